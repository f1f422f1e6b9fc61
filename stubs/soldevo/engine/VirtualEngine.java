// Stand-in for the virtual-app engine (the host that runs other apps inside this one, in their own
// processes, with framework hooks). That engine can't run here; this plain replacement runs in the
// one process of the host app: startup runs both the server-process and the main-process setup,
// install/uninstall keep records of the packages in the space (kept in preferences, and shown to
// the app's code in PackageCache, as the engine does), and a launch starts the app's own launch
// intent through the host (for an app that the phone doesn't have, the launcher activity read from
// the space's copy of its APK).
package soldevo.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import soldevo.AbiChecker;
import soldevo.PackageCache;
import soldevo.PackageSetting;
import soldevo.PluginPackage;
import soldevo.VirtualPaths;

public class VirtualEngine {

    /** The setup steps that the host runs for each kind of process. */
    public interface ProcessSetup {
        void onServerProcess();

        void onMainProcess();
    }

    private static final String PREFS = "virtual_engine_packages";
    private static final VirtualEngine instance = new VirtualEngine();

    private Context context;
    private boolean started;
    private boolean pluginConnected;
    private boolean windowHidden;
    private final Set<String> running = new HashSet<>();

    public static VirtualEngine get() {
        return instance;
    }

    /** A (re)start of the host process: nothing runs yet, the records are read back. */
    public void init(Context context) {
        this.context = context;
        started = false;
        running.clear();
        PackageCache.packages.clear();
        for (String pkg : getInstalledPackages()) {
            cache(pkg, record(pkg));
        }
    }

    /** One process holds everything here, so both setups run, the server's first. */
    public void startup(ProcessSetup setup) {
        if (started) {
            return;
        }
        started = true;
        setup.onServerProcess();
        setup.onMainProcess();
    }

    public boolean isStarted() {
        return started;
    }

    /** No host hooks are set round guest lifecycle calls here. */
    public soldevo.ComponentDelegate getComponentDelegate() {
        return null;
    }

    public soldevo.ActivityObserver getActivityObserver() {
        return soldevo.ActivityObserver.NONE;
    }

    /** The engine starts no guest activity here, so it holds no record for any token. */
    public soldevo.ActivityRecord findActivityRecord(android.os.IBinder token) {
        return null;
    }

    public void onActivityResumed(android.app.Activity activity) {
    }

    private SharedPreferences records() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** type|abi|versionCode|versionName|apkPath */
    private String[] record(String pkg) {
        String value = records().getString(pkg, null);
        return value == null ? null : value.split("\\|", 5);
    }

    private static void cache(String pkg, String[] rec) {
        PluginPackage p = new PluginPackage();
        p.packageName = pkg;
        p.versionCode = Integer.parseInt(rec[2]);
        p.versionName = rec[3];
        PackageSetting setting = new PackageSetting();
        setting.packageName = pkg;
        setting.installMode = Integer.parseInt(rec[0]);
        setting.abiBit = Integer.parseInt(rec[1]);
        setting.apkPath = rec[4];
        PackageCache.put(p, setting);
    }

    /**
     * Records the package of the APK at apkPath: read from the archive, or else from the host's
     * installed package whose APK it is. Type 2 keeps the space's own copy of the APK. Returns null
     * when no package can be read.
     */
    public PackageInfo install(String apkPath, int flags, int type) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = apkPath == null ? null : pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null && apkPath != null) {
            for (PackageInfo pi : pm.getInstalledPackages(0)) {
                ApplicationInfo ai = pi.applicationInfo;
                if (ai != null && (apkPath.equals(ai.publicSourceDir) || apkPath.equals(ai.sourceDir))) {
                    info = pi;
                    break;
                }
            }
        }
        if (info == null) {
            return null;
        }
        String apk = apkPath;
        if (type == 2) {
            File own = new File(VirtualPaths.getAppDir(info.packageName), "base.apk");
            if (!own.getPath().equals(apkPath) && !copy(new File(apkPath), own)) {
                return null;
            }
            apk = own.getPath();
        }
        String value = type + "|" + (AbiChecker.is32Bit(apkPath, true) ? 32 : 64) + "|" + info.versionCode + "|" + info.versionName + "|" + apk;
        records().edit().putString(info.packageName, value).apply();
        cache(info.packageName, value.split("\\|", 5));
        return info;
    }

    private static boolean copy(File from, File to) {
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean uninstall(String pkg) {
        if (!isInstalled(pkg)) {
            return false;
        }
        stop(pkg);
        records().edit().remove(pkg).apply();
        PackageCache.remove(pkg);
        return true;
    }

    public boolean isInstalled(String pkg) {
        return pkg != null && records().contains(pkg);
    }

    public List<String> getInstalledPackages() {
        return new ArrayList<>(records().getAll().keySet());
    }

    /** How the package was installed (1: runs the device's APK, 2: own copy); 0 when it isn't. */
    public int getInstallType(String pkg) {
        String[] rec = record(pkg);
        return rec == null ? 0 : Integer.parseInt(rec[0]);
    }

    public List<String> getPackagesOfAbi(int abi) {
        List<String> result = new ArrayList<>();
        for (String pkg : getInstalledPackages()) {
            if (Integer.parseInt(record(pkg)[1]) == abi) {
                result.add(pkg);
            }
        }
        return result;
    }

    /** Packages whose host copy is newer than the one in the space. */
    public List<String> getOutdatedPackages() {
        List<String> result = new ArrayList<>();
        for (String pkg : getInstalledPackages()) {
            PackageInfo host = hostPackage(pkg);
            if (host != null && host.versionCode > Integer.parseInt(record(pkg)[2])) {
                result.add(pkg);
            }
        }
        return result;
    }

    /** Installs the package again from the host's copy, or else from the APK it came from. */
    public boolean reinstall(String pkg) {
        String[] rec = record(pkg);
        if (rec == null) {
            return false;
        }
        PackageInfo host = hostPackage(pkg);
        String apk = host != null && host.applicationInfo != null ? host.applicationInfo.publicSourceDir : rec[4];
        stop(pkg);
        return install(apk, 36, Integer.parseInt(rec[0])) != null;
    }

    private PackageInfo hostPackage(String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Starts the app's launch intent (or the given one) through the host and records it as running. */
    public boolean launch(String pkg, Intent intent) {
        if (!isInstalled(pkg)) {
            return false;
        }
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        }
        if (intent == null) {
            intent = launcherOfApk(pkg, record(pkg)[4]);
        }
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (windowHidden) {
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        context.startActivity(intent);
        running.add(pkg);
        return true;
    }

    /** The launcher activity of the package as read from its APK in the space (a package the phone doesn't have). */
    private static Intent launcherOfApk(String pkg, String apkPath) {
        try {
            for (PackageParser.Activity activity : new PackageParser().parsePackage(new File(apkPath), 0).activities) {
                for (PackageParser.ActivityIntentInfo filter : activity.intents) {
                    if (filter.hasAction(Intent.ACTION_MAIN) && filter.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, activity.className);
                    }
                }
            }
        } catch (PackageParser.PackageParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isRunning(String pkg) {
        return running.contains(pkg);
    }

    public void stop(String pkg) {
        running.remove(pkg);
    }

    /** The engine lives in the host's own process here, so it is alive while the host is. */
    public void keepAlive() {
    }

    public void setPluginConnected(boolean connected) {
        pluginConnected = connected;
    }

    /** While on, a launched app stays out of the recent-apps list. */
    public void setWindowHidden(boolean hidden) {
        windowHidden = hidden;
    }

    public boolean isLowOnMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.lowMemory;
    }
}
