/*
 * Clears every notification this app has posted, and does nothing when the notification service is
 * unavailable.
 */
package soldevo;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationCanceller {
    private static final String TAG = "ul";

    public static void cancelAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        nm.cancelAll();
    }

}
