/*
 * Keeps a per-package count in notification_count and uses SearchResult to carry it: the keyword
 * holds the package name and the score holds the count. The static helpers select rows by package
 * name through the shared DatabaseHelper, and createTableSchema supplies the conversion both ways.
 */
package soldevo;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public class NotificationCountTable {

    public static final String COLUMN_PKG_NAME = "pkg_name";
    public static final String COLUMN_COUNT = "count";

    public static final String TABLE_NAME = "notification_count";

    /**
     * count is declared TEXT, so an integer written there is stored under text affinity, and
     * parseCursor reads it back with getInt.
     */
    public static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS notification_count(" +
            NotificationCountTable.COLUMN_PKG_NAME + " TEXT, " +
            NotificationCountTable.COLUMN_COUNT + " TEXT )";


    public static final String CREATE_SQL_COPY = CREATE_SQL;

    public static EntityTable createTableSchema() {
        return new EntityTable(CREATE_SQL, CREATE_SQL_COPY, TABLE_NAME) {
            @Override
            public ContentValues toContentValues(Object obj) {
                return toContentValues((SearchResult) obj);
            }

            @Override
            public Object fromCursor(Cursor cursor) {
                return parseCursor(cursor);
            }

            // Reads the cursor's current row; there is no null check, so a null cursor throws
            // NullPointerException.
            public SearchResult parseCursor(Cursor cursor) {
                SearchResult result = new SearchResult();
                String pkgName = cursor.getString(cursor.getColumnIndex(COLUMN_PKG_NAME));
                result.setKeyword(pkgName);
                int count = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT));
                result.setScore(count);
                return result;
            }

            public ContentValues toContentValues(SearchResult searchResult) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_PKG_NAME, searchResult.getKeyword());
                contentValues.put(COLUMN_COUNT, searchResult.getScore());
                return contentValues;
            }

        };
    }


    /**
     * Nothing checks for an existing row with the same package, so repeated inserts create
     * duplicates, and duplicates make queryByPkgName return null.
     */
    public static long insert(SearchResult searchResult) {
        return DatabaseHelper.getInstance().insert(TABLE_NAME, null, searchResult);
    }

    public static Integer update(SearchResult searchResult) {
        // Rows are matched on the keyword, so this call rewrites the count while the package name
        // stays the same.
        return DatabaseHelper.getInstance().update(TABLE_NAME, searchResult, COLUMN_PKG_NAME + "=?", new String[]{searchResult.getKeyword()});
    }

    public static SearchResult queryByPkgName(String pkgName) {
        // String.valueOf turns a null name into the text "null", so a package literally named that
        // is what gets matched.
        List<Object> appInfoList = DatabaseHelper.getInstance().query(TABLE_NAME, null, COLUMN_PKG_NAME + "= ?", new String[]{String.valueOf(pkgName)}, null, null, null, null);
        // Returns null unless exactly one row matches, so both zero matches and duplicates give
        // null.
        if (appInfoList == null || appInfoList.size() != 1) {
            return null;
        }

        return (SearchResult) appInfoList.get(0);
    }

    public static Integer deleteByPkgName(String pkgName) {
        return DatabaseHelper.getInstance().delete(TABLE_NAME, COLUMN_PKG_NAME + "=?", new String[]{pkgName});
    }
}
