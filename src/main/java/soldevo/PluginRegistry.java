/*
 * Process-wide registry of plugin packages keyed by package name, with every access synchronized
 * on the class. Registration prepares and attaches permissions, stores the package, keeps its
 * PackageSetting in extras for getSource, and tells NotificationService. Unregistration tells
 * NotificationService before removing the entry.
 */
package soldevo;

import android.util.ArrayMap;

public class PluginRegistry {

    static final ArrayMap<String, PluginPackage> plugins = new ArrayMap<>();

    public static int pluginCount() {
        synchronized (PluginRegistry.class) {
            return plugins.size();
        }
    }

    /**
     * Runs under the class lock, so readers never see a package before its permissions are
     * prepared and attached and its extras are set; a second register with the same name replaces
     * the entry.
     */
    public static void register(PluginPackage info, PackageSetting ps) {
        synchronized (PluginRegistry.class) {
            PluginPermissions.prepare(ps, info);
            PluginPermissions.attach(ps, info);
            plugins.put(info.packageName, info);
            info.extras = ps;
            NotificationService.getInstance().onPackageAdded(info);
        }
    }

    public static PluginPackage find(String packageName) {
        synchronized (PluginRegistry.class) {
            return plugins.get(packageName);
        }
    }

    /**
     * Returns null for an unregistered name; otherwise casts extras back to the PackageSetting
     * stored by register.
     */
    public static PackageSetting getSource(String packageName) {
        synchronized (PluginRegistry.class) {
            PluginPackage info = plugins.get(packageName);
            return info != null ? (PackageSetting) info.extras : null;
        }
    }

    public static PluginPackage unregister(String packageName) {
        synchronized (PluginRegistry.class) {
            // The removal notice is sent even when no package with this name is registered; the
            // return value is the removed package or null.
            NotificationService.getInstance().onPackageRemoved(packageName);
            return plugins.remove(packageName);
        }
    }
}
