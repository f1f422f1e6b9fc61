/*
 * Logs EventRecord rows in event_table, keyed by the integer s column. queryRecent reads a batch
 * with the lowest s values first, and deleteRange removes a span of s values; bounds given in
 * reverse select the two outer ends instead of the middle. The table name and column names are
 * private, so all access goes through these static methods and the schema from createTableSchema.
 */
package soldevo;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class EventTable {
    private static final String TABLE_NAME = "event_table";

    /**
     * s is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid alias, so its values
     * are unique and inserting a second row with an existing s fails.
     */
    private static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            EventColumns.COLUMN_S+" INTEGER PRIMARY KEY, " +
            EventColumns.COLUMN_TYPE+" INTEGER, " +
            EventColumns.COLUMN_PKG+" TEXT, " +
            EventColumns.COLUMN_EVENT+" TEXT, " +
            EventColumns.COLUMN_EXTRA+" TEXT, " +
            EventColumns.COLUMN_TIME+" INTEGER)";

    private static final String CREATE_SQL_COPY = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME + "(" +
            EventColumns.COLUMN_S+" INTEGER PRIMARY KEY, " +
            EventColumns.COLUMN_TYPE+" INTEGER, " +
            EventColumns.COLUMN_PKG+" TEXT, " +
            EventColumns.COLUMN_EVENT+" TEXT, " +
            EventColumns.COLUMN_EXTRA+" TEXT, " +
            EventColumns.COLUMN_TIME+" INTEGER)";

    static public Long insert(EventRecord eventRecord){
        // The converter writes the record's own s value, so it is the record's s that must not
        // clash with a stored one.
        return DatabaseHelper.getInstance().insert(TABLE_NAME,null,eventRecord);
    }

    static public List<EventRecord> queryRecent(int count){
        // Sorts by s ascending with limit "0, count", which means offset 0 and at most count rows.
        // With stored s values 4, 5, 9 and 12 and a count of 3, the batch is 4, 5 and 9.
        List<Object> eventList = DatabaseHelper.getInstance().query(TABLE_NAME,null,null,null,null,null,EventColumns.COLUMN_S,"0, "+Integer.toString(count));
        // No rows gives null rather than an empty list.
        if(eventList == null || eventList.size() == 0)
            return null;
        List<EventRecord> results = new ArrayList<EventRecord>(eventList.size());
        // The raw double cast is unchecked, so each element is cast to EventRecord only as the
        // loop reads it, and any other type throws ClassCastException there.
        for(EventRecord record : (List<EventRecord>) (List) eventList){
            results.add(record);
        }
        return results;
    }

    static public Integer deleteRange(int minIndex,int maxIndex){
        // Ordered bounds delete the inclusive span: min 3 and max 8 remove s 3 through 8.
        if(minIndex <= maxIndex){
            return DatabaseHelper.getInstance().delete(TABLE_NAME,EventColumns.COLUMN_S + " >= ? and " + EventColumns.COLUMN_S + " <= ?"
                    ,new String[]{Integer.toString(minIndex),Integer.toString(maxIndex)});
        }
        else {
            // Reversed bounds delete both outer ends instead: min 8 and max 3 remove s up to 3 and
            // from 8 on, keeping 4 to 7. The arguments are swapped so that the first placeholder
            // receives maxIndex.
            return DatabaseHelper.getInstance().delete(TABLE_NAME,EventColumns.COLUMN_S + " <= ? or " + EventColumns.COLUMN_S + " >= ?"
                    ,new String[]{Integer.toString(maxIndex),Integer.toString(minIndex)});
        }
    }

    static public EntityTable createTableSchema(){
        return new EntityTable(CREATE_SQL,CREATE_SQL_COPY,TABLE_NAME)
        {
            @Override
            public ContentValues toContentValues(Object obj) {
                return toContentValues((EventRecord)obj);
            }

            @Override
            public Object fromCursor(Cursor cursor) {
                return parseCursor(cursor);
            }

            public ContentValues toContentValues(EventRecord record){
                if(record == null)
                    return null;
                ContentValues values = new ContentValues();
                values.put(EventColumns.COLUMN_S,record.getS());
                values.put(EventColumns.COLUMN_TYPE,record.getType());
                values.put(EventColumns.COLUMN_PKG,record.getPkg());
                values.put(EventColumns.COLUMN_EVENT,record.getEvent());
                values.put(EventColumns.COLUMN_EXTRA,record.getExtra());
                values.put(EventColumns.COLUMN_TIME,record.getTime());
                return values;
            }

            // Reads the cursor's current row, with time read as a long and s and type as ints.
            public EventRecord parseCursor(Cursor cursor){
                if(cursor == null)
                    return null;
                EventRecord eventRecord = new EventRecord();
                eventRecord.setS(cursor.getInt(cursor.getColumnIndex(EventColumns.COLUMN_S)));
                eventRecord.setType(cursor.getInt(cursor.getColumnIndex(EventColumns.COLUMN_TYPE)));
                eventRecord.setPkg(cursor.getString(cursor.getColumnIndex(EventColumns.COLUMN_PKG)));
                eventRecord.setEvent(cursor.getString(cursor.getColumnIndex(EventColumns.COLUMN_EVENT)));
                eventRecord.setExtra(cursor.getString(cursor.getColumnIndex(EventColumns.COLUMN_EXTRA)));
                eventRecord.setTime(cursor.getLong(cursor.getColumnIndex(EventColumns.COLUMN_TIME)));
                return eventRecord;
            }
        };
    }

    /**
     * These column names are visible only inside this class.
     */
    static private class EventColumns{
        public static final String COLUMN_S = "s";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_PKG = "pkg";
        public static final String COLUMN_EVENT = "event";
        public static final String COLUMN_EXTRA = "extra";
        public static final String COLUMN_TIME = "time";
    }
}
