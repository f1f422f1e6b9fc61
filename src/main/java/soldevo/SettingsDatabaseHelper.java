package soldevo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database behind XProvider ("Z_settings"): blocked numbers, contacts (inserted with replace, so
 * the number is unique) and the call log.
 */
public class SettingsDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "z_settings.db";

    private static SettingsDatabaseHelper instance;

    private SettingsDatabaseHelper(Context context, int version) {
        super(context, DATABASE_NAME, null, version);
    }

    public static synchronized SettingsDatabaseHelper getInstance(Context context, int version) {
        if (instance == null) {
            instance = new SettingsDatabaseHelper(context, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS call_blocker(_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT UNIQUE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS calls(_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, type INTEGER, date INTEGER, duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
