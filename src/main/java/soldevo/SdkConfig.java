package soldevo;

import android.content.Context;

/**
 * Host facts that the engine and the shared preferences read: package, context, version.
 */
public class SdkConfig {
    private static String hostPackageName;
    private static Context context;
    private static int versionCode;

    public static void setHostPackageName(String name) {
        hostPackageName = name;
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static void setVersionCode(int code) {
        versionCode = code;
    }

    /** The main process is named after the host package. */
    public static String getMainProcessName() {
        return hostPackageName;
    }
}
