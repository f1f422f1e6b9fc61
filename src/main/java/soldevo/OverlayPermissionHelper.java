package soldevo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system screen where the user lets an app draw over other apps.
 */
public class OverlayPermissionHelper {

    public static void openSettings(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
        try {
            // The caller finishes turning its feature on in onActivityResult(defaultRequestCode).
            activity.startActivityForResult(intent, BaseActivity2.defaultRequestCode);
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
