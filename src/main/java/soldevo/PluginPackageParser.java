package soldevo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads the package of an APK for the space, and keeps what was read beside the app's files so
 * that it can be loaded again without the APK being parsed.
 */
public class PluginPackageParser {

    /**
     * Reads the APK; an APK that the system parser can't read is matched with the phone's
     * installed package whose APK it is. Throws when neither gives a package.
     */
    public static PluginPackage parse(File apk) throws Exception {
        PackageManager pm = AppContext.get().getHostPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
        if (info == null) {
            for (PackageInfo pi : pm.getInstalledPackages(0)) {
                ApplicationInfo ai = pi.applicationInfo;
                if (ai != null && (apk.getPath().equals(ai.publicSourceDir) || apk.getPath().equals(ai.sourceDir))) {
                    info = pi;
                    break;
                }
            }
        }
        if (info == null || info.packageName == null) {
            throw new IOException("Unable to parse " + apk);
        }
        PluginPackage pkg = new PluginPackage();
        pkg.packageName = info.packageName;
        pkg.versionCode = info.versionCode;
        pkg.versionName = info.versionName;
        pkg.applicationInfo = info.applicationInfo != null ? new ApplicationInfo(info.applicationInfo) : new ApplicationInfo();
        pkg.applicationInfo.packageName = info.packageName;
        if (pkg.applicationInfo.sharedLibraryFiles != null) {
            pkg.usesLibraries = new ArrayList<>(Arrays.asList(pkg.applicationInfo.sharedLibraryFiles));
        }
        return pkg;
    }

    private static File savedFile(String packageName) {
        return new File(VirtualPaths.getAppDir(packageName), "package.json");
    }

    public static void save(PluginPackage pkg) {
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", pkg.packageName);
            json.put("versionCode", pkg.versionCode);
            json.put("versionName", pkg.versionName);
            File file = savedFile(pkg.packageName);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /** The package saved for packageName, or null when none was saved. */
    public static PluginPackage load(String packageName) throws Exception {
        File file = savedFile(packageName);
        if (!file.isFile()) {
            return null;
        }
        byte[] data;
        try (FileInputStream in = new FileInputStream(file)) {
            data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
        }
        JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        PluginPackage pkg = new PluginPackage();
        pkg.packageName = json.getString("packageName");
        pkg.versionCode = json.optInt("versionCode");
        pkg.versionName = json.optString("versionName", null);
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        return pkg;
    }
}
