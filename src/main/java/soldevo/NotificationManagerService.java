/*
 * Singleton remote stub that serves notification requests from one process-wide instance. It keeps
 * a list of disabled "pkg:userId" keys, persisted to preferences on every change. It also tracks
 * posted notifications per package so they can be cancelled when that package is disabled. Other
 * calls store weather and display strings in preferences, pass insert, query, update and delete
 * requests to the app context's ContentResolver, and post or cancel the weather and memo
 * notifications. Each shared structure is guarded by its own monitor: disabledKeys,
 * pendingNotifications, and usageLock for the usage counter.
 */
package soldevo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationManagerService extends NotificationManagerInterface.RemoteStub {

    private static final String SERVICE_TAG = "VNotificationService";

    private static final String WEATHER_CHANNEL_ID = "VNotificationManagerService";

    private static final String MEMO_CHANNEL_ID = "VNotificationManagerServiceMemo";

    /**
     * Fixed ids mean a second show call replaces the previous weather or memo notification, and
     * the cancel methods remove it by the same id.
     */
    private static final int WEATHER_NOTIFICATION_ID = 1008;

    private static final int MEMO_NOTIFICATION_ID = 1009;

    /**
     * Entries have the form "pkg:userId", for example "com.x:0"; this list is the in-memory copy
     * of the "disabledPkgs" preference loaded by the constructor.
     */
    private final List<String> disabledKeys = new ArrayList<>();

    /**
     * Keyed by package only; each record carries its userId, so cancelNotifications can pick out
     * one user's notifications within a package.
     */
    private final HashMap<String, List<NotificationRecord>> pendingNotifications = new HashMap<>();

    private final Object usageLock = new Object();

    private NotificationManager notificationManager;

    /**
     * Equality covers all four fields, which lets addNotification skip a record already in its
     * package list.
     */
    private static class NotificationRecord {
        int id;
        String pkg;
        String tag;
        int userId;

        NotificationRecord(int id, String pkg, String tag, int userId) {
            this.id = id;
            this.pkg = pkg;
            this.tag = tag;
            this.userId = userId;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NotificationRecord) {
                NotificationRecord r = (NotificationRecord) obj;
                return r.id == id
                        && TextUtils.equals(r.pkg, pkg)
                        && TextUtils.equals(tag, r.tag)
                        && r.userId == userId;
            }
            // A non-record argument falls back to Object identity, which is false for anything
            // other than this object.
            return super.equals(obj);
        }
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call during class initialization,
     * which the JVM runs once and thread-safely, so AppContext must already be usable by then.
     */
    private static class InstanceHolder {
        public static final NotificationManagerService INSTANCE;
        static {
                  INSTANCE = new NotificationManagerService();
            
        }
    }

    private NotificationManagerService() {
        notificationManager = (NotificationManager) AppContext
                .get().getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // A null default means no stored set; the stored values are copied into the list so later
        // edits don't touch the set returned by preferences.
        Set<String> keys = PrefsHelper
                .getStringSetValue(AppContext.get().getContext(), "Notification", "disabledPkgs", (Set<String>) null);
        if (null != keys && keys.size() > 0) {
            disabledKeys.addAll(new ArrayList<>(keys));
        }
    }

    public static NotificationManagerService getInstance() {
        return InstanceHolder.INSTANCE;
    }



    @Override
    public String buildNotificationKey(int flags, String pkg, String tag, int nid) {
        // The host package's own notifications are keyed by the tag alone. For other packages, pkg
        // "a.b" with nid 3 gives "a.b@3" without a tag and "a.b:t@3" with tag "t".
        if (TextUtils.equals(AppContext.get().getHostPackageName(), pkg)) {
            return tag;
        }
        if (tag == null) {
            return pkg + "@" + nid;
        }
        return pkg + ":" + tag + "@" + nid;
    }

    @Override
    public boolean isNotificationEnabled(String pkg, int userId) {
        // Same key format as setNotificationEnabled and removeDisabledPkg, so a package is enabled
        // unless that exact pkg and user pair was stored.
        String key = pkg + ":" + userId;
        synchronized (disabledKeys) {
            return !disabledKeys.contains(key);
        }
    }

    @Override
    public void setNotificationEnabled(String pkg, boolean enabled, int userId) {
        String key = pkg + ":" + userId;
        synchronized (disabledKeys) {
            // Enabling drops the key. Disabling adds it and cancels that package's tracked
            // notifications for the user while disabledKeys is still held, so the locks nest as
            // disabledKeys then pendingNotifications.
            if (enabled) {
                if (disabledKeys.contains(key)) {
                    disabledKeys.remove(key);
                }
            } else {
                if (!disabledKeys.contains(key)) {
                    disabledKeys.add(key);

                    cancelNotifications(pkg, userId);
                }
            }
            // The analytics event is sent on every call, including when the state did not change:
            // 1 for enabled, 0 for disabled.
            if (enabled){
                Analytics.getInstance().onEvent("rty", 1, PackageNames.getLabel(pkg), null);
            }else {
                Analytics.getInstance().onEvent("rty", 0, PackageNames.getLabel(pkg), null);
            }
            // An empty list removes the preference rather than storing an empty set, so the
            // constructor later reads null and starts empty.
            if (disabledKeys.size() > 0) {
                PrefsHelper.putValue(AppContext.get().getContext(), "Notification", "disabledPkgs", new HashSet<>(disabledKeys));
            } else {
                PrefsHelper.removePref(AppContext.get().getContext(), "Notification", "disabledPkgs");
            }
        }
    }

    @Override
    public void addNotification(int id, String pkg, String tag, int userId) {
        // A record already present with the same id, pkg, tag and userId is not added again, so
        // repeated posts do not pile up.
        NotificationRecord r = new NotificationRecord(id, pkg, tag, userId);
        List<NotificationRecord> list;
        synchronized (pendingNotifications) {
            list = pendingNotifications.get(pkg);
            if (list == null) {
                list = new ArrayList<>();
                // Package lists are created on demand and stay in the map even after
                // cancelNotifications empties them.
                pendingNotifications.put(pkg, list);
            }
            if (!list.contains(r)) {
                list.add(r);
            }
        }
    }

    @Override
    public void cancelNotifications(String pkg, int userId) {
        List<NotificationRecord> list;
        // Matching records are collected under the lock and cancelled after it is released, so the
        // system calls don't hold the pendingNotifications monitor.
        list = new ArrayList<>();
        synchronized (pendingNotifications) {
            List<NotificationRecord> ln;
            ln = pendingNotifications.get(pkg);
            if (ln != null) {
                // Iterating from the end means remove(i) only shifts entries already visited. For
                // example, with records for users [0,1,0] and userId 0, indexes 2 and 0 are
                // removed and the user-1 record stays.
                for (int i = ln.size() - 1; i >= 0; i--) {
                    NotificationRecord ir = ln.get(i);
                    if (ir.userId == userId) {
                        list.add(ir);
                        ln.remove(i);
                    }
                }
            }
        }

        for (NotificationRecord r : list) {
            // Cancels by tag and id only; the userId filter was applied when the records were
            // selected.
            notificationManager.cancel(r.tag, r.id);
        }
    }

    @Override
    public boolean isDisguiseOn() throws RemoteException {
        // The "transform"/"state" preference counts as on only when it equals 1; a missing value
        // defaults to 0.
        return PrefsHelper.getIntValue(AppContext.get().getContext(), "transform", "state", 0) == 1;
    }


    @Override
    public boolean isFake() throws RemoteException {
        // When UserManager reports not enabled, the stored flag is ignored and the result is
        // false.
        if (!UserManager.getInstance().isEnabled()) {
            return false;
        }
        return PrefsHelper.getBooleanValue(AppContext.getDefault().getContext(), "Notification", "isFake", false);
    }

    @Override
    public void setFake(boolean fake) throws RemoteException {
        PrefsHelper.putValue(AppContext.getDefault().getContext(), "Notification", "isFake", Boolean.valueOf(fake));
    }

    @Override
    public void recordUsage(String desc) throws RemoteException {
        // The read, increment and write happen under usageLock so concurrent calls for the same
        // desc don't read the same score. A missing row is inserted with score 1, and an existing
        // score of 4 is written back as 5.
        synchronized (usageLock) {
            SearchResult result;
            result = NotificationCountTable.queryByPkgName(desc);
            SearchResult result1 = new SearchResult();
            result1.setKeyword(desc);
            if (null == result) {
                result1.setScore(1);
                NotificationCountTable.insert(result1);
            } else {
                result1.setScore(result.getScore() + 1);
                NotificationCountTable.update(result1);
            }
        }
    }

    @Override
    public void insertValues(Uri url, ContentValues values) throws RemoteException {
        AppContext.get().getContext().getContentResolver().insert(url, values);
    }

    @Override
    public int queryStatistic(Uri uri, String[] projection, String selection, String[] selectionArgs, String groupBy, String colName,
                              int type) throws RemoteException {
        // The fifth argument fills ContentResolver.query's sort-order position.
        Cursor c = AppContext.get().getContext().getContentResolver().query(uri, projection, selection, selectionArgs, groupBy);
        // Return codes: type 1 sums colName over all rows (rows 3 and 5 give 8) or gives -1 for no
        // rows; type 2 gives the row count; -2 means a null cursor or any other type.
        if (type == 1) {
            if (null != c) {
                int statistic;
                if (c.getCount() == 0) {
                    c.close();
                    return -1;
                } else {
                    statistic = 0;
                    while (c.moveToNext()) {
                        statistic += c.getInt(c.getColumnIndex(colName));
                    }
                    c.close();
                    return statistic;
                }
            }
        } else if (type == 2) {
            if (null != c) {
                int count = c.getCount();
                c.close();
                return count;
            }
        }
        return -2;
    }

    @Override
    public List<MessageInfo> queryNotifications(Uri uri, String[] projection, String selection, String[] selectionArgs, String groupBy) {
        List<MessageInfo> list = new ArrayList<>();
        Cursor c = AppContext.get().getContext().getContentResolver().query(uri, projection, selection, selectionArgs, groupBy);
        if (null != c) {
            while (c.moveToNext()) {
                // Each row is converted at the cursor's current position; a null cursor yields an
                // empty list.
                list.add(MessageInfo.fromCursor(c));
            }
            c.close();
        }
        return list;
    }

    @Override
    public void deleteValues(Uri url, String where, String[] conditions) throws RemoteException {
        AppContext.get().getContext().getContentResolver().delete(url, where, conditions);
    }

    @Override
    public void updateValues(Uri url, ContentValues values, String where, String[] conditions) throws RemoteException {
        AppContext.get().getContext().getContentResolver().update(url, values, where, conditions);
    }

    @Override
    public void resetUsage(String args) throws RemoteException {
        SearchResult result;
        result = NotificationCountTable.queryByPkgName(args);
        // Writes only when a row exists with a positive score; otherwise nothing changes.
        if (result != null) {
            if (result.getScore() > 0) {
                result.setScore(0);
                NotificationCountTable.update(result);
            }
        }
    }

    @Override
    public void removeDisabledPkg(String pkg) throws RemoteException {
        // The user id comes from UserUtils for the current process rather than from an argument.
        // Unlike disabling, this path does not touch tracked notifications.
        String key = pkg + ":" + UserUtils.getUserId();
        synchronized (disabledKeys) {
            if (disabledKeys.size() > 0) {
                if (disabledKeys.contains(key)) {
                    disabledKeys.remove(key);
                }
            }
            // Persisted the same way as setNotificationEnabled: a copy when entries remain,
            // otherwise the preference is removed.
            if (disabledKeys.size() > 0) {
                PrefsHelper.putValue(AppContext.get().getContext(), "Notification", "disabledPkgs", new HashSet<>(disabledKeys));
            } else {
                PrefsHelper.removePref(AppContext.get().getContext(), "Notification", "disabledPkgs");
            }
        }
    }

    @Override
    public void setWeather(String weather) throws RemoteException {
        // The weather fields are plain strings in the "Notification" preferences; each getter
        // returns null until its setter has run.
        PrefsHelper.putValue(AppContext.get().getContext(), "Notification", "weather", weather);
    }

    @Override
    public String getWeather() throws RemoteException {
        return PrefsHelper.getStringValue(AppContext.get().getContext(), "Notification", "weather", null);
    }

    @Override
    public void setTemperature(String temperature) throws RemoteException {
        PrefsHelper.putValue(AppContext.get().getContext(), "Notification", "temperature", temperature);
    }

    @Override
    public String getTemperature() throws RemoteException {
        return PrefsHelper.getStringValue(AppContext.get().getContext(), "Notification", "temperature", null);
    }

    @Override
    public void setHighLow(String highLow) throws RemoteException {
        PrefsHelper.putValue(AppContext.get().getContext(), "Notification", "high_low", highLow);
    }

    @Override
    public String getHighLow() throws RemoteException {
        return PrefsHelper.getStringValue(AppContext.get().getContext(), "Notification", "high_low", null);
    }

    @Override
    public void setCity(String city) throws RemoteException {
        PrefsHelper.putValue(AppContext.get().getContext(), "Notification", "city", city);
    }

    @Override
    public String getCity() throws RemoteException {
        return PrefsHelper.getStringValue(AppContext.get().getContext(), "Notification", "city", null);
    }

    @Override
    public void setCode(String code) throws RemoteException {
        PrefsHelper.putValue(AppContext.get().getContext(), "Notification", "code", code);
    }

    @Override
    public String getCode() throws RemoteException {
        return PrefsHelper.getStringValue(AppContext.get().getContext(), "Notification", "code", null);
    }

    @Override
    public int getCallingUid(int id, String pkg, String tag, int userId) {
        // Returns the id argument unchanged; the other parameters are not read.
        return id;
    }

    @Override
    public void showWeatherNotification() {
        // Channels exist only from API 26 (O). Creating a channel whose id already exists does not
        // add a second one, so this is repeated safely on every show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "天气";
            NotificationChannel channel = new NotificationChannel(WEATHER_CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // The channel id is passed to the builder on every API level, even below O where no
        // channel is created here.
        Notification n = WeatherNotifier.getInstance().build(
                AppContext.get().getContext(), WEATHER_CHANNEL_ID
        );
        // Posted with a null tag, which matches the id-only cancel in cancelWeatherNotification.
        notificationManager.notify(WEATHER_NOTIFICATION_ID, n);
    }

    @Override
    public void showMemoNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "备忘录";
            NotificationChannel channel = new NotificationChannel(MEMO_CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = MemoNotifier.getInstance().build(AppContext.get().getContext(), MEMO_CHANNEL_ID);
        notificationManager.notify(MEMO_NOTIFICATION_ID, notification);
    }

    @Override
    public void cancelMemoNotification() {
        // cancel(int) uses a null tag, matching the id-only notify in showMemoNotification.
        notificationManager.cancel(MEMO_NOTIFICATION_ID);
    }

    @Override
    public void cancelWeatherNotification() {
        notificationManager.cancel(WEATHER_NOTIFICATION_ID);
    }
}
