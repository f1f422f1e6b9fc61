package soldevo;

import android.content.ContentValues;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * App-side client of the notification manager service (NotificationManagerService): per-app
 * notification switches and counts, the saved messages in NotificationContentProvider and the
 * weather values of the disguise notification.
 */
public class GuardServiceClient {

    private static final GuardServiceClient INSTANCE = new GuardServiceClient();

    private GuardServiceClient() {
    }

    public static GuardServiceClient getInstance() {
        return INSTANCE;
    }

    public static GuardServiceClient get() {
        return INSTANCE;
    }

    private NotificationManagerInterface getService() {
        return NotificationManagerService.getInstance();
    }

    public boolean isEnabled() {
        try {
            return getService().isDisguiseOn();
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean isFake() {
        try {
            return getService().isFake();
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean isNotificationEnabled(String pkg, int userId) {
        try {
            return getService().isNotificationEnabled(pkg, userId);
        } catch (RemoteException e) {
            return true;
        }
    }

    public void setNotificationEnabled(String pkg, boolean enabled, int userId) {
        try {
            getService().setNotificationEnabled(pkg, enabled, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Clears the package's notification count, as when the app is opened. */
    public void resetUsage(String pkg) {
        try {
            getService().resetUsage(pkg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Forgets the package's notification switch, as when the app is removed. */
    public void removeDisabledPkg(String pkg) {
        try {
            getService().removeDisabledPkg(pkg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 2 gives the number of matching rows, mode 1 the sum of column col (-1 when no row
     * matches); -2 when the provider gives no cursor.
     */
    public int queryStatistic(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String col, int mode) {
        try {
            return getService().queryStatistic(uri, projection, selection, selectionArgs, sortOrder, col, mode);
        } catch (RemoteException e) {
            return -2;
        }
    }

    public List<MessageInfo> queryMessages(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            return getService().queryNotifications(uri, projection, selection, selectionArgs, sortOrder);
        } catch (RemoteException e) {
            return new ArrayList<>();
        }
    }

    public void updateValues(Uri uri, ContentValues values, String where, String[] args) {
        try {
            getService().updateValues(uri, values, where, args);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void deleteValues(Uri uri, String where, String[] args) {
        try {
            getService().deleteValues(uri, where, args);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void delete(Uri uri, String where, String[] args) {
        deleteValues(uri, where, args);
    }

    /** The city the weather is asked for. */
    public String getCity() {
        try {
            return getService().getCity();
        } catch (RemoteException e) {
            return null;
        }
    }

    /** The day's "high / low" temperature text. */
    public String getHighLow() {
        try {
            return getService().getHighLow();
        } catch (RemoteException e) {
            return null;
        }
    }

    public void setHighLow(String highLow) {
        try {
            getService().setHighLow(highLow);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Stores the current temperature. */
    public void setTemperature(String temperature) {
        try {
            getService().setTemperature(temperature);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Stores the current weather text. */
    public void setWeather(String weather) {
        try {
            getService().setWeather(weather);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Stores the weather code. */
    public void setWeatherCode(String code) {
        try {
            getService().setCode(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
