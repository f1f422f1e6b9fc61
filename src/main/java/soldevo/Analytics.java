package soldevo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

import soldevo.engine.VirtualEngine;

/**
 * Two things under one name: the event report (name, type, info, extra), handed on to the app's
 * statistics service (NotifyService), which queues it for upload; and a small store of flags that
 * every process reads and writes (file, key, value), such as the "saveData" switches, the current
 * activity record, the window-hide mode and the share choice.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public static Analytics get() {
        return instance;
    }

    // ---- event report ----

    public void onEvent(String event, int type, String info, String extra) {
        try {
            NotifyService.getInstance().recordEvent(event, type, info, extra);
        } catch (RemoteException | RuntimeException e) {
            Log.w(TAG, "event " + event + " not recorded", e);
        }
    }

    public void logEvent(String event, int type, String info, String extra) {
        onEvent(event, type, info, extra);
    }

    public void trackEvent(String event, int type, String info, String extra) {
        onEvent(event, type, info, extra);
    }

    public void report(String event, int type, String info, String extra) {
        onEvent(event, type, info, extra);
    }

    public void reportEvent(String event, int type, String info, String extra) {
        onEvent(event, type, info, extra);
    }

    public void track(String event, int type, String info, String extra) {
        onEvent(event, type, info, extra);
    }

    // ---- store ----

    private SharedPreferences prefs(String file) {
        return LauncherConfig.getInstance().getContext().getSharedPreferences(file, Context.MODE_MULTI_PROCESS);
    }

    public boolean getBoolean(String file, String key, boolean def) {
        return prefs(file).getBoolean(key, def);
    }

    public void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).commit();
    }

    public void putInt(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).commit();
    }

    public int getInt(String file, String key, int def) {
        return prefs(file).getInt(key, def);
    }

    public void track(String file, String key, int value) {
        putInt(file, key, value);
    }

    public void logLoad(String file, String key, int value) {
        putInt(file, key, value);
    }

    public String getString(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).commit();
    }

    public long getLong(String file, String key, long def) {
        return prefs(file).getLong(key, def);
    }

    /** 1: window hiding off, 0: on. */
    public int getWindowHideMode() {
        return prefs(PrefKeys.WindowHideKeys.windowHideKey).getInt("mode", 1);
    }

    public void setWindowHideMode(int mode, int userId) {
        prefs(PrefKeys.WindowHideKeys.windowHideKey).edit().putInt("mode", mode).commit();
        VirtualEngine.get().setWindowHidden(mode == 0);
    }

    // ---- share choice: the app outside the space, or the one in the space ----

    public void setShareExternal(boolean external) {
        putBoolean("share", "external", external);
    }

    public void setUseSystemApp(boolean useSystemApp) {
        setShareExternal(useSystemApp);
    }

    /** A share from the space to WeChat/QQ/Weibo is kept in the space unless the user chose the app outside. */
    public boolean shouldIntercept() {
        return !getBoolean("share", "external", false);
    }

    /** Starts the intent with the app in the space. */
    public void startActivity(Intent intent, int userId) {
        String pkg = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        VirtualEngine.get().launch(pkg, intent);
    }

    /** The engine's record of the activity with this token (its virtual activity manager). */
    public ActivityRecord findActivityRecord(android.os.IBinder token) {
        return VirtualEngine.get().findActivityRecord(token);
    }

    public void onActivityResumed(android.app.Activity activity) {
        VirtualEngine.get().onActivityResumed(activity);
    }

    /** Whether the process is one the engine runs an app of the space in. */
    public boolean isManagedProcess(int pid) {
        ActivityManager am = (ActivityManager) LauncherConfig.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return VirtualEngine.get().isRunning(info.processName);
                }
            }
        }
        return false;
    }
}
