/*
 * In-memory AppEntry list that is handed back only while fresh. fetchItems returns null for an
 * empty list or for one saved more than a minute ago, which tells the caller to load again.
 */
package soldevo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommodityCache extends ListDataSource<AppEntry> {
    private Date lastUpdate = null;

    public CommodityCache() {
        items = new ArrayList<>();
    }

    @Override
    public List<AppEntry> fetchItems() {
        if (items == null || items.size() == 0) {
            return null;
        }

        // Saved items are only handed out within a minute of the last save.
        if (!DateUtils2.isWithinMillis(lastUpdate, new Date(), 60 * 1000)) {
            return null;
        }

        return items;
    }

    @Override
    public void saveItems(List<AppEntry> appEntries) {
        if (items != null) {
            items.clear();
        }
        items.addAll(appEntries);
        // The time is stamped on every save, including an empty one, which fetchItems still
        // rejects as empty.
        lastUpdate = new Date();
    }
}
