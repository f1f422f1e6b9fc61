package soldevo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Tells whether an app can run in this 32-bit space: its APK (given by path, or by the package
 * whose installed APK it is) holds 32-bit native libraries or none at all. An APK whose libraries
 * are all 64-bit needs the 64-bit package.
 */
public class AbiChecker {

    /**
     * True when the app runs as 32-bit. ifUnknown is the answer when the APK can't be read.
     */
    public static boolean is32Bit(String apkOrPackage, boolean ifUnknown) {
        File apk = apkFile(apkOrPackage);
        if (apk == null) {
            return ifUnknown;
        }
        boolean has32 = false;
        boolean has64 = false;
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (!name.startsWith("lib/") || !name.endsWith(".so")) {
                    continue;
                }
                if (name.startsWith("lib/arm64-v8a/") || name.startsWith("lib/x86_64/")) {
                    has64 = true;
                } else {
                    has32 = true;
                }
            }
        } catch (IOException e) {
            return ifUnknown;
        }
        return has32 || !has64;
    }

    /** Whether the app can be imported and opened here (see is32Bit). */
    public static boolean isSupported(String apkOrPackage, boolean ifUnknown) {
        return is32Bit(apkOrPackage, ifUnknown);
    }

    private static File apkFile(String apkOrPackage) {
        if (apkOrPackage == null) {
            return null;
        }
        File file = new File(apkOrPackage);
        if (file.isFile()) {
            return file;
        }
        try {
            ApplicationInfo info = AppContext.get().getHostPackageManager().getApplicationInfo(apkOrPackage, 0);
            if (info.sourceDir != null && new File(info.sourceDir).isFile()) {
                return new File(info.sourceDir);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not on the device: nothing to read
        }
        return null;
    }
}
