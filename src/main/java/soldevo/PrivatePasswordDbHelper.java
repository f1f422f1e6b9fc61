package soldevo;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database behind FloatContentProvider and InfoContentProvider: private_password holds the memo
 * password (ChangeToMemoActivity inserts its first row), info_private_password the message-box
 * password, which starts as "查看消息".
 */
public class PrivatePasswordDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "private_password.db";

    public static final String DEFAULT_INFO_PASSWORD = "查看消息";

    private static PrivatePasswordDbHelper instance;

    private PrivatePasswordDbHelper(Context context, int version) {
        super(context, DATABASE_NAME, null, version);
    }

    public static synchronized PrivatePasswordDbHelper getInstance(Context context, int version) {
        if (instance == null) {
            instance = new PrivatePasswordDbHelper(context, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS private_password(id INTEGER PRIMARY KEY AUTOINCREMENT, password TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS info_private_password(id INTEGER PRIMARY KEY AUTOINCREMENT, info_password TEXT)");
        ContentValues values = new ContentValues();
        values.put("info_password", DEFAULT_INFO_PASSWORD);
        db.insert("info_private_password", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
