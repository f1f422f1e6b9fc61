package soldevo;

import android.util.ArrayMap;

public class PluginRegistry {

    static final ArrayMap<String, PackageInfoParcel> plugins = new ArrayMap<>();

    public static int pluginCount() {
        synchronized (plugins) {
            return plugins.size();
        }
    }

    public static void register(PackageInfoParcel info, PluginSource ps) {
        synchronized (PluginRegistry.class) {
            PluginPermissions.prepare(ps, info);
            PluginPermissions.attach(ps, info);
            plugins.put(info.packageName, info);
            info.extra = ps;
            NotificationService.getInstance().onPackageAdded(info);
        }
    }

    public static PackageInfoParcel find(String packageName) {
        synchronized (PluginRegistry.class) {
            return plugins.get(packageName);
        }
    }

    public static PluginSource getSource(String packageName) {
        synchronized (PluginRegistry.class) {
            PackageInfoParcel info = plugins.get(packageName);
            return info != null ? (PluginSource) info.extra : null;
        }
    }

    public static PackageInfoParcel unregister(String packageName) {
        synchronized (PluginRegistry.class) {
            NotificationService.getInstance().onPackageRemoved(packageName);
            return plugins.remove(packageName);
        }
    }
}
