/*
 * Keeps VersionInfo records in the device_info table, storing the code in device_id and the
 * message in device_md5, through static helpers over the shared DatabaseHelper. createTableSchema
 * builds the EntityTable that converts in both directions, and deleteFirst relies on query to pick
 * which code to remove.
 */
package soldevo;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public class DeviceInfoTable {
    public static final String TABLE_NAME = "device_info";

    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS device_info(" +
            DeviceInfoColumns.COLUMN_DEVICE_ID + " INTEGER, " +
            DeviceInfoColumns.COLUMN_DEVICE_MD5 + " TEXT)";

    public static final String CREATE_SQL_COPY = "CREATE TABLE IF NOT EXISTS device_info(" +
            DeviceInfoColumns.COLUMN_DEVICE_ID + " INTEGER, " +
            DeviceInfoColumns.COLUMN_DEVICE_MD5 + " TEXT)";

    //插入一条记录
    static public Long insert(VersionInfo versionInfo){
        // The object is passed through without a null check, so a null record reaches
        // DatabaseHelper as is.
        return DatabaseHelper.getInstance().insert(TABLE_NAME,null,versionInfo);
    }

    //删除第一条记录
    static public Integer deleteFirst(){
        // Takes the first row an unordered query returns, then deletes by its code. Every row
        // sharing that device_id goes, so with codes 5, 5 and 7 and a first row of 5, two rows are
        // removed.
        VersionInfo versionInfo = query();
        // An empty table returns 0 without issuing a delete.
        if(versionInfo == null)
            return 0;
        return DatabaseHelper.getInstance().delete(TABLE_NAME, DeviceInfoColumns.COLUMN_DEVICE_ID+"=? ",new String[]{Integer.toString(versionInfo.getCode())});
    }

    //更新
    static public Integer update(VersionInfo versionInfo){
        // No where clause is given, so this call does not limit the update to one row.
        return DatabaseHelper.getInstance().update(TABLE_NAME,versionInfo,null,null);
    }

    //查询，返回第一条
    static public VersionInfo query(){
        List<Object> objectList = DatabaseHelper.getInstance().query(TABLE_NAME,null,null,null,null,null,null,null);
        // Null or empty results give null, and rows beyond the first are ignored.
        if(objectList == null || objectList.size() == 0)
            return null;
        return (VersionInfo)objectList.get(0);
    }

    static public EntityTable createTableSchema(){
        return new EntityTable(CREATE_SQL,CREATE_SQL_COPY,TABLE_NAME)
        {
            @Override
            public ContentValues toContentValues(Object obj){
                return toContentValues((VersionInfo)obj);
            }

            @Override
            public Object fromCursor(Cursor cursor){
                return parseCursor(cursor);
            }

            // getCode goes into the INTEGER device_id column and getMessage into device_md5, and
            // parseCursor reads them back the same way.
            public ContentValues toContentValues(VersionInfo versionInfo){
                if(versionInfo == null)
                    return null;
                ContentValues contentValues = new ContentValues();
                contentValues.put(DeviceInfoColumns.COLUMN_DEVICE_ID,versionInfo.getCode());
                contentValues.put(DeviceInfoColumns.COLUMN_DEVICE_MD5,versionInfo.getMessage());
                return contentValues;
            }

            public VersionInfo parseCursor(Cursor cursor){
                if(cursor == null)
                    return null;
                VersionInfo versionInfo = new VersionInfo();
                versionInfo.setCode(cursor.getInt(cursor.getColumnIndex(DeviceInfoColumns.COLUMN_DEVICE_ID)));
                versionInfo.setMessage(cursor.getString(cursor.getColumnIndex(DeviceInfoColumns.COLUMN_DEVICE_MD5)));
                return versionInfo;
            }
        };
    }

    public static class DeviceInfoColumns{
        public static final String COLUMN_DEVICE_ID = "device_id";
        public static final String COLUMN_DEVICE_MD5 = "device_md5";
    }
}
