package soldevo;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;
import java.util.List;

/** Table user_info: the one logged-in user (VipInfo) that UserManager keeps on disk. */
public class UserInfoDao {
    public static final String TABLE_NAME = "user_info";

    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS user_info(" +
            UserInfoColumns.COLUMN_COUNT + " INTEGER, " +
            UserInfoColumns.COLUMN_CODE + " TEXT, " +
            UserInfoColumns.COLUMN_VIP_ID + " INTEGER, " +
            UserInfoColumns.COLUMN_TITLE + " TEXT, " +
            UserInfoColumns.COLUMN_TYPE + " INTEGER, " +
            UserInfoColumns.COLUMN_LABEL + " TEXT, " +
            UserInfoColumns.COLUMN_REMARK + " TEXT, " +
            UserInfoColumns.COLUMN_LEVEL + " INTEGER, " +
            UserInfoColumns.COLUMN_START_DATE + " INTEGER, " +
            UserInfoColumns.COLUMN_END_DATE + " INTEGER, " +
            UserInfoColumns.COLUMN_EXPIRE_DATE + " INTEGER)";

    static public Long insert(VipInfo vipInfo) {
        return DatabaseHelper.getInstance().insert(TABLE_NAME, null, vipInfo);
    }

    static public Integer deleteAll() {
        return DatabaseHelper.getInstance().delete(TABLE_NAME, null, null);
    }

    static public VipInfo query() {
        List<Object> objectList = DatabaseHelper.getInstance().query(TABLE_NAME, null, null, null, null, null, null, null);
        if (objectList == null || objectList.size() == 0)
            return null;
        return (VipInfo) objectList.get(0);
    }

    static public EntityTable getAdapter() {
        return new EntityTable(CREATE_SQL, CREATE_SQL, TABLE_NAME) {
            @Override
            public ContentValues toContentValues(Object obj) {
                VipInfo vipInfo = (VipInfo) obj;
                ContentValues values = new ContentValues();
                values.put(UserInfoColumns.COLUMN_COUNT, vipInfo.getCount());
                values.put(UserInfoColumns.COLUMN_CODE, vipInfo.getCode());
                values.put(UserInfoColumns.COLUMN_VIP_ID, vipInfo.getVipId());
                values.put(UserInfoColumns.COLUMN_TITLE, vipInfo.getTitle());
                values.put(UserInfoColumns.COLUMN_TYPE, vipInfo.getType());
                values.put(UserInfoColumns.COLUMN_LABEL, vipInfo.getLabel());
                values.put(UserInfoColumns.COLUMN_REMARK, vipInfo.getRemark());
                values.put(UserInfoColumns.COLUMN_LEVEL, vipInfo.getLevel().ordinal());
                values.put(UserInfoColumns.COLUMN_START_DATE, toMillis(vipInfo.getStartDate()));
                values.put(UserInfoColumns.COLUMN_END_DATE, toMillis(vipInfo.getEndDate()));
                values.put(UserInfoColumns.COLUMN_EXPIRE_DATE, toMillis(vipInfo.getExpireDate()));
                return values;
            }

            @Override
            public Object fromCursor(Cursor cursor) {
                VipInfo vipInfo = new VipInfo();
                vipInfo.setCount(cursor.getInt(cursor.getColumnIndex(UserInfoColumns.COLUMN_COUNT)));
                vipInfo.setCode(cursor.getString(cursor.getColumnIndex(UserInfoColumns.COLUMN_CODE)));
                vipInfo.setVipId(cursor.getInt(cursor.getColumnIndex(UserInfoColumns.COLUMN_VIP_ID)));
                vipInfo.setTitle(cursor.getString(cursor.getColumnIndex(UserInfoColumns.COLUMN_TITLE)));
                vipInfo.setType(cursor.getInt(cursor.getColumnIndex(UserInfoColumns.COLUMN_TYPE)));
                vipInfo.setLabel(cursor.getString(cursor.getColumnIndex(UserInfoColumns.COLUMN_LABEL)));
                vipInfo.setRemark(cursor.getString(cursor.getColumnIndex(UserInfoColumns.COLUMN_REMARK)));
                vipInfo.setLevel(VipInfo.VipLevel.values()[cursor.getInt(cursor.getColumnIndex(UserInfoColumns.COLUMN_LEVEL))]);
                vipInfo.setStartDate(toDate(cursor, UserInfoColumns.COLUMN_START_DATE));
                vipInfo.setEndDate(toDate(cursor, UserInfoColumns.COLUMN_END_DATE));
                vipInfo.setExpireDate(toDate(cursor, UserInfoColumns.COLUMN_EXPIRE_DATE));
                return vipInfo;
            }
        };
    }

    private static Long toMillis(Date date) {
        return date == null ? null : date.getTime();
    }

    private static Date toDate(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }

    public static class UserInfoColumns {
        public static final String COLUMN_COUNT = "count";
        public static final String COLUMN_CODE = "code";
        public static final String COLUMN_VIP_ID = "vip_id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_LABEL = "label";
        public static final String COLUMN_REMARK = "remark";
        public static final String COLUMN_LEVEL = "level";
        public static final String COLUMN_START_DATE = "start_date";
        public static final String COLUMN_END_DATE = "end_date";
        public static final String COLUMN_EXPIRE_DATE = "expire_date";
    }
}
