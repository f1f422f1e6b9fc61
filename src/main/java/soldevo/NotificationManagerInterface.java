package soldevo;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Binder;
import android.os.RemoteException;

import java.util.List;

/**
 * Calls of the notification manager service (NotificationManagerService) that GuardServiceClient
 * makes: per-app notification switches and counts, the saved-message provider and the weather
 * and memo notifications.
 */
public interface NotificationManagerInterface {

    String buildNotificationKey(int flags, String pkg, String tag, int nid) throws RemoteException;
    boolean isNotificationEnabled(String pkg, int userId) throws RemoteException;
    void setNotificationEnabled(String pkg, boolean enabled, int userId) throws RemoteException;
    void addNotification(int id, String pkg, String tag, int userId) throws RemoteException;
    void cancelNotifications(String pkg, int userId) throws RemoteException;
    boolean isDisguiseOn() throws RemoteException;
    boolean isFake() throws RemoteException;
    void setFake(boolean fake) throws RemoteException;
    void recordUsage(String desc) throws RemoteException;
    void insertValues(Uri url, ContentValues values) throws RemoteException;
    int queryStatistic(Uri uri, String[] projection, String selection, String[] selectionArgs, String groupBy, String colName,
                       int type) throws RemoteException;
    List<MessageInfo> queryNotifications(Uri uri, String[] projection, String selection, String[] selectionArgs, String groupBy) throws RemoteException;
    void deleteValues(Uri url, String where, String[] conditions) throws RemoteException;
    void updateValues(Uri url, ContentValues values, String where, String[] conditions) throws RemoteException;
    void resetUsage(String args) throws RemoteException;
    void removeDisabledPkg(String pkg) throws RemoteException;
    void setWeather(String weather) throws RemoteException;
    String getWeather() throws RemoteException;
    void setTemperature(String temperature) throws RemoteException;
    String getTemperature() throws RemoteException;
    void setHighLow(String highLow) throws RemoteException;
    String getHighLow() throws RemoteException;
    void setCity(String city) throws RemoteException;
    String getCity() throws RemoteException;
    void setCode(String code) throws RemoteException;
    String getCode() throws RemoteException;
    int getCallingUid(int id, String pkg, String tag, int userId) throws RemoteException;
    void showWeatherNotification() throws RemoteException;
    void showMemoNotification() throws RemoteException;
    void cancelMemoNotification() throws RemoteException;
    void cancelWeatherNotification() throws RemoteException;

    abstract class RemoteStub extends Binder implements NotificationManagerInterface {
    }
}
