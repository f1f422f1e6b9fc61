package soldevo;

import java.io.File;

/**
 * Where the space keeps the files of its apps, under the host's data directory.
 */
public class VirtualPaths {

    /** The package files of an app in the space (its own copy is base.apk there). */
    public static File getAppDir(String packageName) {
        return new File(AppContext.getInstance().getContext().getApplicationInfo().dataDir, "plugins/app/" + packageName);
    }

    private static File root() {
        return new File(AppContext.getInstance().getContext().getApplicationInfo().dataDir, "plugins");
    }

    /** The folder that holds the package folders of the space's apps. */
    public static File getAppsRootDir() {
        return new File(root(), "app");
    }

    public static File getAppLibDir(String packageName) {
        return new File(getAppDir(packageName), "lib");
    }

    /** An app's private data for one user of the space. */
    public static File getUserDataDir(int userId, String packageName) {
        return new File(root(), "data/user/" + userId + "/" + packageName);
    }

    public static File getPackageDeDir(String packageName) {
        return new File(root(), "data/user_de/0/" + packageName);
    }

    public static File getPackageDataDir(String packageName) {
        return new File(root(), "data/app/" + packageName);
    }

    public static File getPackageCacheDir(String packageName) {
        return new File(root(), "data/cache/" + packageName);
    }

    /** The installed-package records of the space. */
    public static File getPackageListFile() {
        return new File(root(), "system/packages.json");
    }

    public static File getSettingsFile() {
        return new File(root(), "system/settings.json");
    }

    public static File getUidListFile() {
        return new File(root(), "system/uid-list.json");
    }
}
