package soldevo;

import android.os.Build;

/**
 * Differences between Android versions that the package handling must know.
 */
public class SystemCompat {

    /** From Android 8 an app's install directory changes name on every update. */
    public static boolean skipSourceDirCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** From Android 5 compiled code sits in an oat/&lt;isa&gt;/ folder beside the APK. */
    public static boolean hasOatLayout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
