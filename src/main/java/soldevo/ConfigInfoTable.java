/*
 * Stores one ChannelInfo record in the config_info table and reads it back through static helpers
 * that call the shared DatabaseHelper instance. createTableSchema supplies the EntityTable that
 * pairs the create statements with conversion between ChannelInfo fields and columns, and
 * ConfigInfoColumns holds the column names used in both directions. The helpers pass whole
 * ChannelInfo objects to DatabaseHelper rather than ContentValues, so the column mapping lives
 * only in the schema object. query reads only the first row returned.
 */
package soldevo;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public class ConfigInfoTable {
    public static final String TABLE_NAME = "config_info";

    /**
     * The five columns have no key or unique constraint, so duplicate rows are allowed, and each
     * column name comes from ConfigInfoColumns.
     */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS config_info(" +
            ConfigInfoColumns.COLUMN_CONFIG_INDEX +" INTEGER, " +
            ConfigInfoColumns.COLUMN_PROBLEM_URL +" TEXT, " +
            ConfigInfoColumns.COLUMN_PROTOCOL_URL +" TEXT, " +
            ConfigInfoColumns.COLUMN_VIP_PROTOCOL_URL +" TEXT, " +
            ConfigInfoColumns.COLUMN_PRIVATE_PROTOCOL_URL +" TEXT )";

    /**
     * Holds the same text as CREATE_SQL, and both go to the EntityTable constructor as its first
     * two arguments.
     */
    public static final String CREATE_SQL_COPY = "CREATE TABLE IF NOT EXISTS config_info(" +
            ConfigInfoColumns.COLUMN_CONFIG_INDEX +" INTEGER, " +
            ConfigInfoColumns.COLUMN_PROBLEM_URL +" TEXT, " +
            ConfigInfoColumns.COLUMN_PROTOCOL_URL +" TEXT, " +
            ConfigInfoColumns.COLUMN_VIP_PROTOCOL_URL +" TEXT, " +
            ConfigInfoColumns.COLUMN_PRIVATE_PROTOCOL_URL +" TEXT )";

    //插入一条记录
    static public Long insert(ChannelInfo channelInfo){
        // A null record returns 0L without reaching the database.
        if(channelInfo == null)
            return 0L;
        return DatabaseHelper.getInstance().insert(TABLE_NAME,null,channelInfo);
    }

    //删除所有配置信息
    static public Integer deleteAll(){
        // Null selection and arguments, so this call applies no row filter.
        return DatabaseHelper.getInstance().delete(TABLE_NAME,null,null);
    }

    //更新
    static public Integer update(ChannelInfo channelInfo){
        // No where clause or arguments are given, so this method does not narrow the update to any
        // particular row.
        return DatabaseHelper.getInstance().update(TABLE_NAME,channelInfo,null,null);
    }

    //查询
    static public ChannelInfo query(){
        // Every selection, grouping, ordering and limit argument is null, and with no ordering
        // requested the rows come back in whatever order the database yields.
        List<Object> objectList = DatabaseHelper.getInstance().query(TABLE_NAME,null,null,null,null,null,null,null);
        // A null list and an empty one both mean there is no stored record and yield null;
        // otherwise only the first element is used and any further rows are ignored.
        if(objectList == null || objectList.size() == 0)
            return null;
        return (ChannelInfo)objectList.get(0);
    }

    static public EntityTable createTableSchema(){
        return new EntityTable(CREATE_SQL,CREATE_SQL_COPY,TABLE_NAME)
        {
            @Override
            public ContentValues toContentValues(Object obj){
                // Casts to ChannelInfo, so any other type throws ClassCastException, while null
                // passes the cast and reaches the null check of the typed overload.
                return toContentValues((ChannelInfo)obj);
            }

            @Override
            public Object fromCursor(Cursor cursor){
                return parseCursor(cursor);
            }

            // Fields land in columns with different names: channel id to config_index, name to
            // problem_url, label to protocol_url, url to vip_protocol_url and icon url to
            // private_protocol_url. parseCursor reverses exactly this mapping.
            public ContentValues toContentValues(ChannelInfo channelInfo){
                if(channelInfo == null)
                    return null;
                ContentValues contentValues = new ContentValues();
                contentValues.put(ConfigInfoColumns.COLUMN_CONFIG_INDEX,channelInfo.getChannelId());
                contentValues.put(ConfigInfoColumns.COLUMN_PROBLEM_URL,channelInfo.getName());
                contentValues.put(ConfigInfoColumns.COLUMN_PROTOCOL_URL,channelInfo.getLabel());
                contentValues.put(ConfigInfoColumns.COLUMN_VIP_PROTOCOL_URL,channelInfo.getUrl());
                contentValues.put(ConfigInfoColumns.COLUMN_PRIVATE_PROTOCOL_URL,channelInfo.getIconUrl());
                return contentValues;
            }

            public ChannelInfo parseCursor(Cursor cursor){
                // Reads only the row the cursor is currently on, so the caller must have moved it
                // to a valid row first.
                if(cursor == null)
                    return null;
                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.setChannelId(cursor.getInt(cursor.getColumnIndex(ConfigInfoColumns.COLUMN_CONFIG_INDEX)));
                channelInfo.setName(cursor.getString(cursor.getColumnIndex(ConfigInfoColumns.COLUMN_PROBLEM_URL)));
                channelInfo.setLabel(cursor.getString(cursor.getColumnIndex(ConfigInfoColumns.COLUMN_PROTOCOL_URL)));
                channelInfo.setUrl(cursor.getString(cursor.getColumnIndex(ConfigInfoColumns.COLUMN_VIP_PROTOCOL_URL)));
                channelInfo.setIconUrl(cursor.getString(cursor.getColumnIndex(ConfigInfoColumns.COLUMN_PRIVATE_PROTOCOL_URL)));
                return channelInfo;
            }
        };
    }

    public static class ConfigInfoColumns{
        public static final String COLUMN_CONFIG_INDEX = "config_index";
        public static final String COLUMN_PROBLEM_URL = "problem_url";
        public static final String COLUMN_PROTOCOL_URL = "protocol_url";
        public static final String COLUMN_VIP_PROTOCOL_URL = "vip_protocol_url";
        public static final String COLUMN_PRIVATE_PROTOCOL_URL = "private_protocol_url";
    }
}
