package soldevo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database behind NotificationContentProvider: timekey holds one saved message per row, packagekey
 * holds the per-app count of messages not yet seen (new_add).
 */
public class NotificationDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "notification.db";

    public static final String CREATE_TIMEKEY_SQL = "CREATE TABLE IF NOT EXISTS timekey(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "pkg_name TEXT," +
            "name TEXT," +
            "content TEXT," +
            "time TEXT," +
            "star INTEGER DEFAULT 0)";

    public static final String CREATE_PACKAGEKEY_SQL = "CREATE TABLE IF NOT EXISTS packagekey(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "pkg_name TEXT," +
            "new_add INTEGER DEFAULT 0)";

    private static NotificationDbHelper instance;

    private NotificationDbHelper(Context context, int version) {
        super(context, DATABASE_NAME, null, version);
    }

    public static synchronized NotificationDbHelper getInstance(Context context, int version) {
        if (instance == null) {
            instance = new NotificationDbHelper(context, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TIMEKEY_SQL);
        db.execSQL(CREATE_PACKAGEKEY_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
