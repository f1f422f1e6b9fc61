// Stand-in for the virtual-app engine's rewrite of an imported app's ApplicationInfo to the space's
// paths: its APK, native libraries and data folder.
package soldevo;

import android.content.pm.ApplicationInfo;

public class AppInfoFixer {
    public static void fix(PackageSetting setting, ApplicationInfo info, int userId) {
        if (info == null) {
            return;
        }
        info.sourceDir = setting.apkPath;
        info.publicSourceDir = setting.apkPath;
        info.nativeLibraryDir = setting.libPath;
        info.dataDir = VirtualPaths.getUserDataDir(userId, setting.packageName).getPath();
        info.sharedLibraryFiles = setting.sharedLibraryFiles;
    }
}
