/*
 * Kills other processes listed by the ActivityManager, always skipping the caller's own pid. A
 * process is killed if Analytics reports its pid as managed, or if its name starts with the host
 * package name plus ":x". Process.killProcess only succeeds for processes the caller may signal.
 */
package com.soldevo.soldevo_privace_z_space.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import soldevo.AppContext;
import soldevo.Analytics;

public class ProcessKiller {

    public static final String TAG = "f";

    /**
     * 杀死其他进程
     */
    public static void killOtherProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess) {
            if (amProcess.pid != android.os.Process.myPid()) {
                if (Analytics.getInstance().isManagedProcess(amProcess.pid)) {
                    android.os.Process.killProcess(amProcess.pid);
                    continue;
                }
                // With a host package "host", this matches "host:x" and "host:x1" but not
                // "host:y".
                if (amProcess.processName.startsWith(AppContext.get().getHostPackageName() + ":x")) {
                    android.os.Process.killProcess(amProcess.pid);
                }
            }
        }
    }
}
