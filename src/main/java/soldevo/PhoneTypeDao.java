package soldevo;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** Table phone_type: the phone models the backend lists (DeviceModel). */
public class PhoneTypeDao {
    public static final String TABLE_NAME = "phone_type";

    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS phone_type(" +
            PhoneTypeColumns.COLUMN_BRAND + " TEXT, " +
            PhoneTypeColumns.COLUMN_MODEL + " TEXT, " +
            PhoneTypeColumns.COLUMN_NAME + " TEXT, " +
            PhoneTypeColumns.COLUMN_MANUFACTURER + " TEXT)";

    static public Long insert(DeviceModel model) {
        return DatabaseHelper.getInstance().insert(TABLE_NAME, null, model);
    }

    static public List<DeviceModel> queryAll() {
        List<Object> list = DatabaseHelper.getInstance().query(TABLE_NAME, null, null, null, null, null, null, null);
        if (list == null || list.size() == 0)
            return null;
        List<DeviceModel> results = new ArrayList<>(list.size());
        for (Object o : list) {
            results.add((DeviceModel) o);
        }
        return results;
    }

    static public EntityTable getAdapter() {
        return new EntityTable(CREATE_SQL, CREATE_SQL, TABLE_NAME) {
            @Override
            public ContentValues toContentValues(Object obj) {
                DeviceModel model = (DeviceModel) obj;
                ContentValues values = new ContentValues();
                values.put(PhoneTypeColumns.COLUMN_BRAND, model.getBrand());
                values.put(PhoneTypeColumns.COLUMN_MODEL, model.getModel());
                values.put(PhoneTypeColumns.COLUMN_NAME, model.getName());
                values.put(PhoneTypeColumns.COLUMN_MANUFACTURER, model.getManufacturer());
                return values;
            }

            @Override
            public Object fromCursor(Cursor cursor) {
                DeviceModel model = new DeviceModel();
                model.setBrand(cursor.getString(cursor.getColumnIndex(PhoneTypeColumns.COLUMN_BRAND)));
                model.setModel(cursor.getString(cursor.getColumnIndex(PhoneTypeColumns.COLUMN_MODEL)));
                model.setName(cursor.getString(cursor.getColumnIndex(PhoneTypeColumns.COLUMN_NAME)));
                model.setManufacturer(cursor.getString(cursor.getColumnIndex(PhoneTypeColumns.COLUMN_MANUFACTURER)));
                return model;
            }
        };
    }

    public static class PhoneTypeColumns {
        public static final String COLUMN_BRAND = "brand";
        public static final String COLUMN_MODEL = "model";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_MANUFACTURER = "manufacturer";
    }
}
