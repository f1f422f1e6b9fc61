package soldevo;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import com.soldevo.soldevo_privace_z_space.R;

/**
 * Builds the weather notification of the notification disguise from the weather values that the
 * notification manager service keeps (city, weather text, temperature, high / low).
 */
public class WeatherNotifier {

    private static final WeatherNotifier INSTANCE = new WeatherNotifier();

    public static WeatherNotifier getInstance() {
        return INSTANCE;
    }

    public Notification build(Context context, String channelId) {
        NotificationManagerService service = NotificationManagerService.getInstance();
        String title;
        String text;
        try {
            title = orEmpty(service.getCity()) + "  " + orEmpty(service.getTemperature());
            text = orEmpty(service.getWeather()) + "  " + orEmpty(service.getHighLow());
        } catch (RemoteException e) {
            return null;
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        return builder.setSmallIcon(R.mipmap.syn).setContentTitle(title).setContentText(text).setOngoing(true).build();
    }

    /** A value not stored yet shows as empty, as on the disguise screen. */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
