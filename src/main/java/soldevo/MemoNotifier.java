package soldevo;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.soldevo.soldevo_privace_z_space.R;

/**
 * Builds the memo notification shown while the app is disguised as a memo.
 */
public class MemoNotifier {

    private static final MemoNotifier INSTANCE = new MemoNotifier();

    public static MemoNotifier getInstance() {
        return INSTANCE;
    }

    public Notification build(Context context, String channelId) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        return builder.setSmallIcon(R.mipmap.app_memorandum).setContentTitle("备忘录").setOngoing(true).build();
    }
}
