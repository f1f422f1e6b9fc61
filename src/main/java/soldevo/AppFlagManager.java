package soldevo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import soldevo.engine.VirtualEngine;

/**
 * Per-app flag of the space and the speed-up cleaner.
 * Flag 1: the clone runs from the phone's own APK; flag 2 (uninstall protection, a VIP feature): the space
 * keeps its own copy, so the clone outlives the phone's app. The chosen flag is kept here; the engine holds
 * what is applied. Losing VIP (reset) applies flag 1 to every app, gaining it (refreshFlags) applies the
 * chosen flags again.
 */
public class AppFlagManager {
    private static final String PREFS = "appflag";
    private static final AppFlagManager instance = new AppFlagManager();

    private volatile boolean active;
    private volatile int progress = 100;
    private int killedProcessNum;
    private long releasedMemory;

    public static AppFlagManager getInstance() {
        return instance;
    }

    public static AppFlagManager get() {
        return instance;
    }

    private Context context() {
        return LauncherConfig.getInstance().getContext();
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- per-app flag ----

    public int getFlag(String pkg) {
        return prefs().getInt(pkg, VirtualEngine.get().getInstallType(pkg));
    }

    public int getIntValue(String pkg) {
        return getFlag(pkg);
    }

    public int getPackageType(String pkg) {
        return getFlag(pkg);
    }

    /** Imports the app again with the flag as its type and keeps the flag when that worked. */
    public boolean setBoolValue(String pkg, int flag) {
        if (!apply(pkg, flag)) {
            return false;
        }
        prefs().edit().putInt(pkg, flag).apply();
        return true;
    }

    private boolean apply(String pkg, int flag) {
        if (!VirtualEngine.get().isInstalled(pkg)) {
            return false;
        }
        if (VirtualEngine.get().getInstallType(pkg) == flag) {
            return true;
        }
        try {
            String apk = context().getPackageManager().getApplicationInfo(pkg, 0).publicSourceDir;
            ImportResult result = AppContext.get().installPackage(apk, 36, flag);
            return result != null && result.success;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The VIP has ended: every app runs from the phone's APK again; the chosen flags stay for later. */
    public void reset() {
        for (String pkg : VirtualEngine.get().getInstalledPackages()) {
            apply(pkg, 1);
        }
    }

    /** The user has become VIP: the chosen flags apply again. */
    public void refreshFlags() {
        for (String pkg : VirtualEngine.get().getInstalledPackages()) {
            if (prefs().getInt(pkg, 0) == 2) {
                apply(pkg, 2);
            }
        }
    }

    /** Writes the kept flags out now (the process is about to die). */
    public void saveState() {
        prefs().edit().commit();
    }

    /** 0 when the user asked not to be notified again (the "no notify" box of the new-version dialog). */
    public int getPopupFlag() {
        return Analytics.get().getInt("no_notify", "notify", 1);
    }

    // ---- cleaner ----

    /** Stops the apps running in the space and measures the memory it gave back. */
    public void startClean() {
        active = true;
        progress = 0;
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        long before = availableMemory(am);
        int killed = 0;
        for (String pkg : VirtualEngine.get().getInstalledPackages()) {
            if (VirtualEngine.get().isRunning(pkg)) {
                AppContext.get().stopApp(pkg, 0);
                killed++;
            }
        }
        killedProcessNum = killed;
        releasedMemory = (availableMemory(am) - before) / (1024 * 1024);
        active = false;
        progress = 100;
    }

    private static long availableMemory(ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /** A clean is running. */
    public boolean isActive() {
        return active;
    }

    public int getProgress() {
        return progress;
    }

    public int getCurrentValue() {
        return getProgress();
    }

    public int getKilledProcessNum() {
        return killedProcessNum;
    }

    public long getReleasedMemory() {
        return releasedMemory;
    }
}
