package com.soldevo.soldevo_privace_z_space.common.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * Which phone system the app runs on, for the status bar icon colour.
 */
public class RomUtils {

    /** 1: MIUI, 2: Flyme, 3: any other. */
    public static int getRomType() {
        if (!TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"))) {
            return 1;
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return 2;
        }
        return 3;
    }

    /** MIUI 9 and later take the system's light status bar flag. */
    public static boolean isLightStatusBarSupported() {
        String name = getProperty("ro.miui.ui.version.name");
        try {
            return name != null && Integer.parseInt(name.replaceAll("\\D", "")) >= 9;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String getProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
