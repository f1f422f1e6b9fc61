/*
 * Process-wide registry that maps each CacheType to one ListDataSource. All four caches are
 * created together the first time either accessor is called.
 */
package soldevo;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    public enum CacheType {
        COMMODITY, ORDER, NOTIFY, FEEDBACK
    }

    Map<CacheType, ListDataSource> caches = new HashMap<>();
    private static CacheManager instance;

    private CacheManager() {
        registerCaches();
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }

        return instance;
    }

    /**
     * Returns the same lazily created instance as getInstance; whichever accessor runs first
     * builds it.
     */
    public static CacheManager getSharedInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }

        return instance;
    }

    private void registerCaches() {
        caches.put(CacheType.COMMODITY, new CommodityCache());
        caches.put(CacheType.ORDER, new OrderCache());
        caches.put(CacheType.NOTIFY, new NotifyCache());
        caches.put(CacheType.FEEDBACK, new FeedbackCache());
    }

    /**
     * Returns null only for a type missing from the map, which after registerCaches means a null
     * type.
     */
    public ListDataSource getCache(CacheType type) {
        return caches.get(type);
    }
}
