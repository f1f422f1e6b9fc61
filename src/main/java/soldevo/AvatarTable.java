/*
 * Stores per-app records in avatar_info. Each record holds the real name and icon bytes, an
 * alternate name and icon bytes, and three flags. insert keeps one row per package name by
 * deleting that package's rows before adding the new one. Lookup and update match on package name
 * through the DatabaseHelper singleton. The anonymous EntityTable from getTable converts between
 * AppInfo2 and rows, storing icons as BLOBs and flags as integers.
 */
package soldevo;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class AvatarTable {

    public static class AvatarColumns {
        public static final String APP_NAME = "app_name";
        public static final String PACKAGE_NAME = "package_name";
        public static final String BYTES = "bytes";
        public static final String FAKE_APP_NAME = "fake_app_name";
        public static final String FAKE_BYTES = "fake_bytes";
        public static final String ISFAKEICON = "isfakeicon";
        public static final String HAS_KJFS = "has_kjfs";
        public static final String ISFAKENAME = "isfakename";
    }

    public static final String TABLE_NAME = "avatar_info";
    /**
     * The two icon columns are BLOBs, read back with getBlob; the three flag columns are INTEGER.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("+
            AvatarColumns.APP_NAME + " TEXT, " +
            AvatarColumns.PACKAGE_NAME + " TEXT, " +
            AvatarColumns.BYTES + " BLOB, " +
            AvatarColumns.FAKE_APP_NAME + " TEXT, " +
            AvatarColumns.FAKE_BYTES + " BLOB, " +
            AvatarColumns.ISFAKEICON + " INTEGER, " +
            AvatarColumns.HAS_KJFS + " INTEGER, " +
            AvatarColumns.ISFAKENAME + " INTEGER )";
    public static final String UPGRADE_TABLE_SQL = CREATE_TABLE_SQL;

    /**
     * Delete-then-insert replaces any existing rows for the package. For example, inserting an app
     * whose package already has one row still leaves exactly one row, holding the new values. info
     * must not be null, because its package name is read first.
     */
    public static Long insert(AppInfo2 info) {
        String[] packageNames = new String[] {info.getPackageName()};
        deleteByPackageName(packageNames);
        return DatabaseHelper.getInstance().insert(TABLE_NAME, null, info);
    }

    /**
     * The array is passed straight through as where arguments, so it must hold exactly one value
     * for the single placeholder.
     */
    public static Integer deleteByPackageName(String[] packageName) {
        String where = AvatarColumns.PACKAGE_NAME + "=?";
        return DatabaseHelper.getInstance().delete(TABLE_NAME, where, packageName);
    }

    /**
     * packageName is the where-args array for the single placeholder, so it must hold one value.
     * The row's package_name is also rewritten from info, so if the two differ, the row moves to
     * info's package.
     */
    public static Integer update(AppInfo2 info, String[] packageName) {
        String where = AvatarColumns.PACKAGE_NAME + "=?";
        return DatabaseHelper.getInstance().update(TABLE_NAME, info, where, packageName);
    }

    public static List<AppInfo2> queryAll() {
        List<Object> list = DatabaseHelper.getInstance().query(TABLE_NAME, null, null, null, null, null, null, null);
        if (list == null || list.size() == 0) {
            return null;
        }
        List<AppInfo2> infos = new ArrayList<>(list.size());
        for (AppInfo2 info : (List<AppInfo2>) (List) list) {
            infos.add(info);
        }
        return infos;
    }

    /**
     * Same one-element array rule as above. Returns the first match, or null.
     */
    public static AppInfo2 findByPackageName(String[] packageName) {
        String where = AvatarColumns.PACKAGE_NAME + "=?";
        List<Object> list = DatabaseHelper.getInstance().query(TABLE_NAME, null, where, packageName, null,null,null,null);
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list != null && list.size() > 0 ? (AppInfo2) list.get(0) : null;
        }
    }

    public static EntityTable getTable() {
        return new EntityTable<AppInfo2>(CREATE_TABLE_SQL, UPGRADE_TABLE_SQL, TABLE_NAME) {
            @Override
            public AppInfo2 fromCursor(Cursor cursor) {
                return readAppInfo(cursor);
            }

            @Override
            public ContentValues toContentValues(AppInfo2 info) {
                if (info == null) {
                    return null;
                }
                ContentValues value = new ContentValues();
                value.put(AvatarColumns.APP_NAME, info.getAppName());
                value.put(AvatarColumns.PACKAGE_NAME, info.getPackageName());
                value.put(AvatarColumns.BYTES, info.getBytes());
                value.put(AvatarColumns.FAKE_APP_NAME, info.getFakeAppName());
                value.put(AvatarColumns.FAKE_BYTES, info.getFakeBytes());
                // Booleans are stored as 1 or 0, and readAppInfo treats only 1 as true, so any
                // other stored value reads back as false.
                value.put(AvatarColumns.ISFAKEICON, info.isFakeIcon() ? 1 : 0);
                value.put(AvatarColumns.HAS_KJFS, info.isHasKJFS()? 1 : 0);
                // The value from isFakeName goes in as is; readAppInfo reads it with getInt and
                // compares it to 1.
                value.put(AvatarColumns.ISFAKENAME, info.isFakeName());
                return value;
            }

            public AppInfo2 readAppInfo(Cursor cursor) {
                if (cursor == null) {
                    return null;
                }
                AppInfo2 info = new AppInfo2();
                info.setAppName(cursor.getString(
                        cursor.getColumnIndex(AvatarColumns.APP_NAME)));
                info.setPackageName(cursor.getString(
                        cursor.getColumnIndex(AvatarColumns.PACKAGE_NAME)));
                info.setBytes(cursor.getBlob(
                        cursor.getColumnIndex(AvatarColumns.BYTES)));
                info.setFakeAppName(cursor.getString(
                        cursor.getColumnIndex(AvatarColumns.FAKE_APP_NAME)));
                info.setFakeBytes(cursor.getBlob(
                        cursor.getColumnIndex(AvatarColumns.FAKE_BYTES)));
                info.setFakeIcon(cursor.getInt(
                        cursor.getColumnIndex(AvatarColumns.ISFAKEICON)) == 1);
                info.setHasKJFS(cursor.getInt(
                        cursor.getColumnIndex(AvatarColumns.HAS_KJFS)) == 1);
                info.setFakeName(cursor.getInt(
                        cursor.getColumnIndex(AvatarColumns.ISFAKENAME))==1);
                return info;
            }
        };
    }

}
