package soldevo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system screens for an app's notifications and for its launcher shortcuts.
 */
public class NotificationHelper {
    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    public void openNotificationSettings(Activity activity, String packageName) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        } else {
            intent = appDetails(packageName);
        }
        start(activity, intent, packageName);
    }

    /** Shortcut permission sits on the app's own settings page. */
    public void openShortcutSettings(Activity activity, String packageName) {
        start(activity, appDetails(packageName), packageName);
    }

    static Intent appDetails(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
    }

    static void start(Activity activity, Intent intent, String packageName) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.startActivity(appDetails(packageName));
        }
    }
}
