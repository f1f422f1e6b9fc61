/*
 * Collects service binders by tag in a server-process singleton and copies them into BinderCache
 * when publishBinders runs. At construction it compares a stored mode value with the current
 * DeviceInfo2 mode to set needsUpdate, and reportVersion stores the current mode so later
 * comparisons see it.
 */
package soldevo;

import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存一些服务的 Binder，需要时统一发布到 BinderCache。
 */
public class BinderRegistry {

    private static BinderRegistry instance;

    static {
        instance = new BinderRegistry();
    }

    /**
     * True when the stored mode is below the current one; with nothing stored, the default -1
     * makes any higher mode count.
     */
    boolean needsUpdate;

    private BinderRegistry() {
        binders = new HashMap<Integer, IBinder>();

        needsUpdate = checkNeedsUpdate();
    }

    public static BinderRegistry getInstance() {
        if (!AppContext.getCore().isServerProcess()) {
            return null;
        }

        return instance;
    }

    public void publishBinders() {
        
        for (Integer tag : binders.keySet()) {
            BinderCache.putBinder(tag, binders.get(tag));
        }
    }

    public void addBinder(int tag, IBinder binder) {
        if (!binders.containsKey(tag)) {
            binders.put(tag, binder);
        }
    }

    private Map<Integer, IBinder> binders;

    public void reportVersion() {
        PrefsHelper.putValue(
                AppContext.getApp().getContext(), "service", "ul", Integer.valueOf(DeviceInfo2.getMode(AppContext.getCore().getContext())) );
    }

    private boolean checkNeedsUpdate() {
        int newMode = DeviceInfo2.getMode(AppContext.getCore().getContext());
        int currentMode = PrefsHelper.getIntValue(AppContext.getApp().getContext(), "service", "ul", -1);

        if (currentMode < newMode) {
            return true;
        }

        return false;
    }
}
