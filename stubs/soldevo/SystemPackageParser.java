// Stand-in for the virtual-app engine's use of the framework package parser: parse gives the
// framework parser for an APK that exists, and bindApkPath points the imported package at the APK
// it runs from.
package soldevo;

import android.content.pm.PackageParser;

import java.io.File;
import java.io.FileNotFoundException;

public class SystemPackageParser {
    public static PackageParser parse(File apk) throws Exception {
        if (!apk.isFile()) {
            throw new FileNotFoundException(apk.getPath());
        }
        return new PackageParser();
    }

    public static void bindApkPath(PluginPackage pkg, PackageParser parser, String apkPath) {
        if (pkg.applicationInfo != null) {
            pkg.applicationInfo.sourceDir = apkPath;
            pkg.applicationInfo.publicSourceDir = apkPath;
        }
    }
}
