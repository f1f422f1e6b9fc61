package soldevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system screen where the user lets an app keep running in the background.
 */
public class BackgroundRunHelper {
    private static final BackgroundRunHelper instance = new BackgroundRunHelper();

    public static BackgroundRunHelper getInstance() {
        return instance;
    }

    public void openSettings(Activity activity, String packageName) {
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                : NotificationHelper.appDetails(packageName);
        NotificationHelper.start(activity, intent, packageName);
    }
}
