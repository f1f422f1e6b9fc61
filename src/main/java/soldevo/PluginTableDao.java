package soldevo;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/** Table plugin_table: the latest version of each plugin the backend offers (AccountInfo), one row a package. */
public class PluginTableDao {
    public static final String TABLE_NAME = "plugin_table";

    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS plugin_table(" +
            PluginColumns.COLUMN_PKG + " TEXT PRIMARY KEY, " +
            PluginColumns.COLUMN_URL + " TEXT, " +
            PluginColumns.COLUMN_VERSION + " INTEGER, " +
            PluginColumns.COLUMN_MD5 + " TEXT)";

    static public Long insert(AccountInfo info) {
        return DatabaseHelper.getInstance().insert(TABLE_NAME, null, info);
    }

    static public Integer update(AccountInfo info) {
        return DatabaseHelper.getInstance().update(TABLE_NAME, info, PluginColumns.COLUMN_PKG + "=?", new String[]{info.getUsername()});
    }

    static public AccountInfo queryByPackage(String pkg) {
        List<Object> list = DatabaseHelper.getInstance().query(TABLE_NAME, null, PluginColumns.COLUMN_PKG + "=?", new String[]{pkg}, null, null, null, null);
        if (list == null || list.size() == 0)
            return null;
        return (AccountInfo) list.get(0);
    }

    static public EntityTable getAdapter() {
        return new EntityTable(CREATE_SQL, CREATE_SQL, TABLE_NAME) {
            @Override
            public ContentValues toContentValues(Object obj) {
                AccountInfo info = (AccountInfo) obj;
                ContentValues values = new ContentValues();
                values.put(PluginColumns.COLUMN_PKG, info.getUsername());
                values.put(PluginColumns.COLUMN_URL, info.getAvatarUrl());
                values.put(PluginColumns.COLUMN_VERSION, info.getAge());
                values.put(PluginColumns.COLUMN_MD5, info.getSignature());
                return values;
            }

            @Override
            public Object fromCursor(Cursor cursor) {
                AccountInfo info = new AccountInfo();
                info.setUsername(cursor.getString(cursor.getColumnIndex(PluginColumns.COLUMN_PKG)));
                info.setAvatarUrl(cursor.getString(cursor.getColumnIndex(PluginColumns.COLUMN_URL)));
                info.setAge(cursor.getInt(cursor.getColumnIndex(PluginColumns.COLUMN_VERSION)));
                info.setSignature(cursor.getString(cursor.getColumnIndex(PluginColumns.COLUMN_MD5)));
                return info;
            }
        };
    }

    public static class PluginColumns {
        public static final String COLUMN_PKG = "pkg";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_VERSION = "version";
        public static final String COLUMN_MD5 = "md5";
    }
}
