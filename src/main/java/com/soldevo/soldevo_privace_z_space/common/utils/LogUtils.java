package com.soldevo.soldevo_privace_z_space.common.utils;

import android.util.Log;

/** Debug log wrapper (android.util.Log at debug level). */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }
}
