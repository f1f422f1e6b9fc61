package soldevo;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** Table page_table: page-usage records (AppUsageRecord) waiting for upload, keyed by sequence number s. */
public class PageTableDao {
    public static final String TABLE_NAME = "page_table";

    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS page_table(" +
            PageColumns.COLUMN_S + " INTEGER PRIMARY KEY, " +
            PageColumns.COLUMN_NICK + " INTEGER, " +
            PageColumns.COLUMN_PKG + " TEXT)";

    static public Long insert(AppUsageRecord record) {
        return DatabaseHelper.getInstance().insert(TABLE_NAME, null, record);
    }

    /** The count records with the smallest s, or null when none is stored. */
    static public List<AppUsageRecord> queryLatest(int count) {
        List<Object> list = DatabaseHelper.getInstance().query(TABLE_NAME, null, null, null, null, null, PageColumns.COLUMN_S, "0, " + count);
        if (list == null || list.size() == 0)
            return null;
        List<AppUsageRecord> results = new ArrayList<>(list.size());
        for (Object o : list) {
            results.add((AppUsageRecord) o);
        }
        return results;
    }

    /** Deletes an inclusive range of s; when minIndex is greater than maxIndex the range wraps, as in EventTable. */
    static public Integer deleteRange(int minIndex, int maxIndex) {
        if (minIndex <= maxIndex) {
            return DatabaseHelper.getInstance().delete(TABLE_NAME, PageColumns.COLUMN_S + " >= ? and " + PageColumns.COLUMN_S + " <= ?",
                    new String[]{Integer.toString(minIndex), Integer.toString(maxIndex)});
        }
        return DatabaseHelper.getInstance().delete(TABLE_NAME, PageColumns.COLUMN_S + " <= ? or " + PageColumns.COLUMN_S + " >= ?",
                new String[]{Integer.toString(maxIndex), Integer.toString(minIndex)});
    }

    static public EntityTable getAdapter() {
        return new EntityTable(CREATE_SQL, CREATE_SQL, TABLE_NAME) {
            @Override
            public ContentValues toContentValues(Object obj) {
                AppUsageRecord record = (AppUsageRecord) obj;
                ContentValues values = new ContentValues();
                values.put(PageColumns.COLUMN_S, record.getS());
                values.put(PageColumns.COLUMN_NICK, record.getNick());
                values.put(PageColumns.COLUMN_PKG, record.getPkg());
                return values;
            }

            @Override
            public Object fromCursor(Cursor cursor) {
                AppUsageRecord record = new AppUsageRecord();
                record.setS(cursor.getInt(cursor.getColumnIndex(PageColumns.COLUMN_S)));
                record.setNick(cursor.getInt(cursor.getColumnIndex(PageColumns.COLUMN_NICK)));
                record.setPkg(cursor.getString(cursor.getColumnIndex(PageColumns.COLUMN_PKG)));
                return record;
            }
        };
    }

    public static class PageColumns {
        public static final String COLUMN_S = "s";
        public static final String COLUMN_NICK = "nick";
        public static final String COLUMN_PKG = "pkg";
    }
}
