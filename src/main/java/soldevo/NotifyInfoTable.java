/*
 * Stores NotifyInfo records in notify_info, with static helpers over the shared DatabaseHelper for
 * bulk insert, clearing, update by notice id and reading every row. createTableSchema returns the
 * EntityTable that converts between NotifyInfo and eleven columns, with the notice id as INTEGER
 * and the rest as TEXT. The helpers hand whole NotifyInfo objects to DatabaseHelper, so changing a
 * column means editing both create statements, the converter and parseCursor together.
 */
package soldevo;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class NotifyInfoTable {
    public static final String TABLE_NAME = "notify_info";
    /**
     * There is no primary key or unique constraint, so several rows may share a notice id, and an
     * update by id then touches all of them.
     */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            NotifyInfoColumns.COLUMN_NOTICE_ID + " INTEGER, " +
            NotifyInfoColumns.COLUMN_TYPE + " TEXT, " +
            NotifyInfoColumns.COLUMN_TITLE + " TEXT, " +
            NotifyInfoColumns.COLUMN_TEXT + " TEXT, " +
            NotifyInfoColumns.COLUMN_SHOW_TIME + " TEXT, " +
            NotifyInfoColumns.COLUMN_END_SHOW_TIME + " TEXT, " +
            NotifyInfoColumns.COLUMN_START_TIME + " TEXT, " +
            NotifyInfoColumns.COLUMN_END_TIME + " TEXT, " +
            NotifyInfoColumns.COLUMN_URL + " TEXT, " +
            NotifyInfoColumns.COLUMN_PIC_URL + " TEXT, " +
            NotifyInfoColumns.COLUMN_PIC_PATH + " TEXT )";

    /**
     * Holds the same text as CREATE_SQL, and both are handed to the EntityTable constructor.
     */
    public static final String CREATE_SQL_COPY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            NotifyInfoColumns.COLUMN_NOTICE_ID + " INTEGER, " +
            NotifyInfoColumns.COLUMN_TYPE + " TEXT, " +
            NotifyInfoColumns.COLUMN_TITLE + " TEXT, " +
            NotifyInfoColumns.COLUMN_TEXT + " TEXT, " +
            NotifyInfoColumns.COLUMN_SHOW_TIME + " TEXT, " +
            NotifyInfoColumns.COLUMN_END_SHOW_TIME + " TEXT, " +
            NotifyInfoColumns.COLUMN_START_TIME + " TEXT, " +
            NotifyInfoColumns.COLUMN_END_TIME + " TEXT, " +
            NotifyInfoColumns.COLUMN_URL + " TEXT, " +
            NotifyInfoColumns.COLUMN_PIC_URL + " TEXT, " +
            NotifyInfoColumns.COLUMN_PIC_PATH + " TEXT )";

    //插入所有传进来的notify信息
    static public Long insertAll(List<NotifyInfo> infoList) {
        // A null or empty list returns 0 without any database call.
        if (infoList == null || infoList.size() == 0)
            return 0L;
        // Counts the inserts that succeeded; a failed insert returns -1 and is not counted.
        Long count = 0L;
        // Each item is inserted with its own call, and the loop goes on past failures. Three items
        // where the second insert returns -1 give 2, with the first and third rows stored.
        for (NotifyInfo notifyInfo : infoList)
            if (DatabaseHelper.getInstance().insert(TABLE_NAME, null, notifyInfo) != -1)
                count++;
        return count;
    }

    //删除所有记录
    static public Integer deleteAll() {
        // No selection is passed, so this call applies no row filter.
        return DatabaseHelper.getInstance().delete(TABLE_NAME, null, null);
    }

    //更新
    static public Integer update(NotifyInfo notifyInfo) {
        // Updates the rows whose notice id matches the given notice.
        return DatabaseHelper.getInstance().update(TABLE_NAME, notifyInfo,
                NotifyInfoColumns.COLUMN_NOTICE_ID + " = ?",
                new String[]{String.valueOf(notifyInfo.getNotifyId())});
    }

    //查询所有
    static public List<NotifyInfo> queryAll() {
        // No ordering is requested, so the rows come back in the order the database yields them.
        List<Object> objectList = DatabaseHelper.getInstance().query(TABLE_NAME, null, null, null, null, null, null, null);
        // An empty table gives null rather than an empty list.
        if (objectList == null || objectList.size() == 0)
            return null;
        List<NotifyInfo> notifyInfGetAddressTaskos = new ArrayList<NotifyInfo>(objectList.size());
        for (Object object : objectList) {
            // Each element is cast to NotifyInfo, and any other type throws ClassCastException.
            notifyInfGetAddressTaskos.add((NotifyInfo) object);
        }
        return notifyInfGetAddressTaskos;
    }

    static public EntityTable createTableSchema() {
        return new EntityTable(CREATE_SQL, CREATE_SQL_COPY, TABLE_NAME) {
            @Override
            public ContentValues toContentValues(Object obj) {
                return toContentValues((NotifyInfo) obj);
            }

            @Override
            public Object fromCursor(Cursor cursor) {
                return parseCursor(cursor);
            }

            // Writes all eleven fields. The type goes into a TEXT column, and parseCursor reads it
            // back with getInt.
            public ContentValues toContentValues(NotifyInfo notifyInfo) {
                if (notifyInfo == null)
                    return null;
                ContentValues contentValues = new ContentValues();
                contentValues.put(NotifyInfoColumns.COLUMN_NOTICE_ID, notifyInfo.getNotifyId());
                contentValues.put(NotifyInfoColumns.COLUMN_TYPE, notifyInfo.getType());
                contentValues.put(NotifyInfoColumns.COLUMN_TITLE, notifyInfo.getTitle());
                contentValues.put(NotifyInfoColumns.COLUMN_TEXT, notifyInfo.getText());
                contentValues.put(NotifyInfoColumns.COLUMN_SHOW_TIME, notifyInfo.getShowTime());
                contentValues.put(NotifyInfoColumns.COLUMN_END_SHOW_TIME, notifyInfo.getEndShowTime());
                contentValues.put(NotifyInfoColumns.COLUMN_START_TIME, notifyInfo.getStartTime());
                contentValues.put(NotifyInfoColumns.COLUMN_END_TIME, notifyInfo.getEndTime());
                contentValues.put(NotifyInfoColumns.COLUMN_URL, notifyInfo.getUrl());
                contentValues.put(NotifyInfoColumns.COLUMN_PIC_URL, notifyInfo.getPicUrl());
                contentValues.put(NotifyInfoColumns.COLUMN_PIC_PATH, notifyInfo.getPicPath());
                return contentValues;
            }

            // Reads the cursor's current row and looks up each column index by name, so the column
            // order in the table does not matter.
            public NotifyInfo parseCursor(Cursor cursor) {
                if (cursor == null)
                    return null;
                NotifyInfo notifyInfo = new NotifyInfo();
                // getColumnIndex is called once per field on every row, so reading many rows
                // repeats these name lookups each time.
                notifyInfo.setNotifyId(cursor.getInt(cursor.getColumnIndex(NotifyInfoColumns.COLUMN_NOTICE_ID)));
                notifyInfo.setType(cursor.getInt(cursor.getColumnIndex(NotifyInfoColumns.COLUMN_TYPE)));
                notifyInfo.setTitle(cursor.getString(cursor.getColumnIndex(NotifyInfoColumns.COLUMN_TITLE)));
                notifyInfo.setText(cursor.getString(cursor.getColumnIndex(NotifyInfoColumns.COLUMN_TEXT)));
                notifyInfo.setShowTime(cursor.getString(cursor.getColumnIndex(NotifyInfoColumns.COLUMN_SHOW_TIME)));
                notifyInfo.setEndShowTime(cursor.getString(cursor.getColumnIndex(NotifyInfoColumns.COLUMN_END_SHOW_TIME)));
                notifyInfo.setStartTime(cursor.getString(cursor.getColumnIndex(NotifyInfoColumns.COLUMN_START_TIME)));
                notifyInfo.setEndTime(cursor.getString(cursor.getColumnIndex(NotifyInfoColumns.COLUMN_END_TIME)));
                notifyInfo.setUrl(cursor.getString(cursor.getColumnIndex(NotifyInfoColumns.COLUMN_URL)));
                notifyInfo.setPicUrl(cursor.getString(cursor.getColumnIndex(NotifyInfoColumns.COLUMN_PIC_URL)));
                notifyInfo.setPicPath(cursor.getString(cursor.getColumnIndex(NotifyInfoColumns.COLUMN_PIC_PATH)));
                return notifyInfo;
            }
        };
    }

    /**
     * Column names shared by the create statements, the converter, parseCursor and the update
     * selection.
     */
    public static class NotifyInfoColumns {
        public static final String COLUMN_NOTICE_ID = "notice_id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_TEXT = "text";
        public static final String COLUMN_SHOW_TIME = "show_time";
        public static final String COLUMN_END_SHOW_TIME = "end_show_time";
        public static final String COLUMN_START_TIME = "start_time";
        public static final String COLUMN_END_TIME = "end_time";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_PIC_URL = "pic_url";
        public static final String COLUMN_PIC_PATH = "pic_path";

    }
}
