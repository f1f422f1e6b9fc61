package soldevo;

import android.app.Application;

/**
 * Holds the activity lifecycle callbacks that the process shares.
 */
public class ActivityMonitor {
    private static Application.ActivityLifecycleCallbacks callbacks;

    public static void setCallbacks(Application.ActivityLifecycleCallbacks c) {
        callbacks = c;
    }

    public static Application.ActivityLifecycleCallbacks getCallbacks() {
        return callbacks;
    }
}
