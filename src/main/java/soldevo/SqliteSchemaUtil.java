/*
 * Checks SQLite's sqlite_master table for a schema entry with an exact name whose CREATE statement
 * contains a given text fragment.
 */
package soldevo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqliteSchemaUtil {
    public static boolean containsSchemaEntry(SQLiteDatabase database, String name, String sqlFragment) {
        boolean found = false;
        Cursor cursor = null;
        try {
            // The fragment is wrapped in % for LIKE, so % or _ inside it also act as wildcards;
            // any query error is printed and yields false.
            cursor = database.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{name, "%" + sqlFragment + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                found = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return found;
    }
}
