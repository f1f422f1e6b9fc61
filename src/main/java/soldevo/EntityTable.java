/*
 * Base for a table adapter. It holds the table name with its create and upgrade SQL and runs
 * insert, delete, update and query on a database it is given. Row conversion is left to subclasses
 * through toContentValues and fromCursor. DatabaseHelper keeps one adapter per table and passes in
 * the database on each call.
 */
package soldevo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class EntityTable<R> {

    private String tableName;
    private String createSql;
    private String upgradeSql;

    protected EntityTable(String create, String upgrade, String name) {
        createSql = create;
        upgradeSql = upgrade;
        tableName = name;
    }

    public String getTableName() {
        return tableName;
    }

    public String getCreateSql() {
        return createSql;
    }

    public String getUpgradeSql() {
        return upgradeSql;
    }

    /**
     * A null r returns 0 without touching the database. Otherwise returns SQLiteDatabase.insert's
     * result, the new row id or -1 on error.
     */
    public Long insert(SQLiteDatabase db, String nullColumnHack, R r) {
        if (r == null) {
            return 0L;
        }
        return db.insert(tableName, nullColumnHack, toContentValues(r));
    }

    public Integer delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        return db.delete(tableName, whereClause, whereArgs);
    }

    public Integer update(SQLiteDatabase db, R r, String whereClause, String[] whereArgs) {
        if (r == null) {
            return 0;
        }
        return db.update(tableName, toContentValues(r),whereClause, whereArgs);
    }

    public List<R> query(SQLiteDatabase db, String[] columns, String selection,
                         String[] selectionArgs, String groupBy, String having,
                         String orderBy, String limit) {
        // An empty result closes the cursor and returns null, so callers test for null rather than
        // for an empty list.
        Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        List<R> r = new ArrayList<>();
        // The count check above guarantees at least one row, so moveToFirst lands on a row and the
        // do-while reads it before advancing.
        cursor.moveToFirst();
        if (cursor != null) {
            do {
                r.add(fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return r;
    }

    public abstract R fromCursor(Cursor cursor);

    public abstract ContentValues toContentValues(R r);
}
