package soldevo;

import android.util.ArrayMap;

/**
 * The packages imported into the space, by package name; each carries its PackageSetting in
 * extras.
 */
public class PackageCache {

    public static final ArrayMap<String, PluginPackage> packages = new ArrayMap<>();

    public static PluginPackage get(String packageName) {
        synchronized (packages) {
            return packages.get(packageName);
        }
    }

    public static void put(PluginPackage pkg, PackageSetting setting) {
        pkg.extras = setting;
        synchronized (packages) {
            packages.put(pkg.packageName, pkg);
        }
    }

    public static PluginPackage remove(String packageName) {
        synchronized (packages) {
            return packages.remove(packageName);
        }
    }

    public static PackageSetting getSetting(String packageName) {
        PluginPackage pkg = get(packageName);
        return pkg == null ? null : (PackageSetting) pkg.extras;
    }
}
