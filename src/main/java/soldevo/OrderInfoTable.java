/*
 * Stores TaskInfo records in order_info under column names unlike the fields: page index in type,
 * page size in pay_type, path in name, name in number, version in time and md5 in price.
 * replaceAll clears the table and then inserts the given list, update matches rows by the number
 * column, which holds the task name, and queryAll reads them all back. createTableSchema holds the
 * conversion both ways.
 */
package soldevo;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoTable {
    public static final String TABLE_NAME = "order_info";
    /**
     * type and pay_type are INTEGER and hold the page index and page size, while the other four
     * columns are TEXT.
     */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            OrderInfoColumns.COLUMN_TYPE + " INTEGER, " +
            OrderInfoColumns.COLUMN_PAY_TYPE + " INTEGER, " +
            OrderInfoColumns.COLUMN_NAME + " TEXT, " +
            OrderInfoColumns.COLUMN_NUMBER + " TEXT, " +
            OrderInfoColumns.COLUMN_TIME + " TEXT, " +
            OrderInfoColumns.COLUMN_PRICE + " TEXT )";
    public static final String CREATE_SQL_COPY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            OrderInfoColumns.COLUMN_TYPE + " INTEGER, " +
            OrderInfoColumns.COLUMN_PAY_TYPE + " INTEGER, " +
            OrderInfoColumns.COLUMN_NAME + " TEXT, " +
            OrderInfoColumns.COLUMN_NUMBER + " TEXT, " +
            OrderInfoColumns.COLUMN_TIME + " TEXT, " +
            OrderInfoColumns.COLUMN_PRICE + " TEXT )";

    //替换所有订单
    static public Long replaceAll(List<TaskInfo> orderInfoList) {
        // The table is cleared before the null check, so passing null or an empty list empties the
        // table and returns 0.
        deleteAll();
        if (orderInfoList == null || orderInfoList.size() == 0)
            return 0L;
        Long count = 0L;
        for (TaskInfo orderInfo : orderInfoList)
            count += DatabaseHelper.getInstance().insert(TABLE_NAME, null, orderInfo);
        return count;
    }

    //删除所有记录
    static public Integer deleteAll() {
        return DatabaseHelper.getInstance().delete(TABLE_NAME, null, null);
    }

    //更新
    static public Integer update(TaskInfo orderInfo) {
        // getName is the value the converter stores in the number column, so rows are matched by
        // task name, and every row with that name is updated.
        return DatabaseHelper.getInstance().update(TABLE_NAME, orderInfo, OrderInfoColumns.COLUMN_NUMBER + "=?", new String[]{orderInfo.getName()});
    }

    //查询所有
    static public List<TaskInfo> queryAll() {
        // No ordering is requested, so the rows come back in whatever order the database yields.
        List<Object> objectList = DatabaseHelper.getInstance().query(TABLE_NAME, null, null, null, null, null, null, null);
        // An empty table gives null rather than an empty list.
        if (objectList == null || objectList.size() == 0)
            return null;
        List<TaskInfo> orderInfoList = new ArrayList<TaskInfo>(objectList.size());
        for (Object object : objectList) {
            // Each element is cast to TaskInfo, and any other type throws ClassCastException.
            orderInfoList.add((TaskInfo) object);
        }
        return orderInfoList;
    }

    static public EntityTable createTableSchema() {
        return new EntityTable(CREATE_SQL, CREATE_SQL_COPY, TABLE_NAME) {
            @Override
            public ContentValues toContentValues(Object obj) {
                return toContentValues((TaskInfo) obj);
            }

            @Override
            public Object fromCursor(Cursor cursor) {
                return parseCursor(cursor);
            }

            // A null record gives null ContentValues, and the six puts follow the column mapping
            // described above.
            public ContentValues toContentValues(TaskInfo TaskInfo) {
                if (TaskInfo == null)
                    return null;
                ContentValues contentValues = new ContentValues();
                contentValues.put(OrderInfoColumns.COLUMN_TYPE, TaskInfo.getPageIndex());
                contentValues.put(OrderInfoColumns.COLUMN_PAY_TYPE, TaskInfo.getPageSize());
                contentValues.put(OrderInfoColumns.COLUMN_NAME, TaskInfo.getPath());
                contentValues.put(OrderInfoColumns.COLUMN_NUMBER, TaskInfo.getName());
                contentValues.put(OrderInfoColumns.COLUMN_TIME, TaskInfo.getVersion());
                contentValues.put(OrderInfoColumns.COLUMN_PRICE, TaskInfo.getMd5());
                return contentValues;
            }

            public TaskInfo parseCursor(Cursor cursor) {
                if (cursor == null)
                    return null;
                // The local variable shares the class name, so inside this method TaskInfo refers
                // to the instance, and calls such as TaskInfo.setPath are instance calls.
                TaskInfo TaskInfo = new TaskInfo();
                // The two INTEGER columns are read with getInt and the four TEXT columns with
                // getString.
                TaskInfo.setPageIndex(cursor.getInt(cursor.getColumnIndex(OrderInfoColumns.COLUMN_TYPE)));
                TaskInfo.setPageSize(cursor.getInt(cursor.getColumnIndex(OrderInfoColumns.COLUMN_PAY_TYPE)));
                TaskInfo.setPath(cursor.getString(cursor.getColumnIndex(OrderInfoColumns.COLUMN_NAME)));
                TaskInfo.setName(cursor.getString(cursor.getColumnIndex(OrderInfoColumns.COLUMN_NUMBER)));
                TaskInfo.setVersion(cursor.getString(cursor.getColumnIndex(OrderInfoColumns.COLUMN_TIME)));
                TaskInfo.setMd5(cursor.getString(cursor.getColumnIndex(OrderInfoColumns.COLUMN_PRICE)));
                return TaskInfo;
            }
        };
    }

    public static class OrderInfoColumns {
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_PAY_TYPE = "pay_type";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_NUMBER = "number";
        public static final String COLUMN_TIME = "time";
        public static final String COLUMN_PRICE = "price";
    }
}
