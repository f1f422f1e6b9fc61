/*
 * Stores VLocation records in location_info, packing latitude and longitude into one text column
 * formatted as "latitude: A, longitude: B". The converter, deleteByLatLng and update each rebuild
 * that text, and rows are matched on it exactly, so the three must stay in step. parseCursor takes
 * the text apart again by splitting on comma and colon. Address, location name and provider go to
 * the location, des and city columns.
 */
package soldevo;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationInfoTable {
    public static final String TABLE_NAME = "location_info";

    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_LATLNG = "latlng";
    public static final String COLUMN_DES = "des";
    public static final String COLUMN_CITY = "city";

    /**
     * The column list is written out literally, so it must be kept in step with the COLUMN_
     * constants by hand.
     */
    public static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS location_info(location TEXT, latlng TEXT, des TEXT, city TEXT )";

    /**
     * Takes the value CREATE_SQL holds at class initialisation.
     */
    public static final String CREATE_SQL_COPY = CREATE_SQL;

    public static EntityTable createTableSchema() {
        return new EntityTable(CREATE_SQL, CREATE_SQL_COPY, TABLE_NAME) {
            @Override
            public ContentValues toContentValues(Object obj) {
                return toContentValues((VLocation) obj);
            }

            @Override
            public Object fromCursor(Cursor cursor) {
                return parseCursor(cursor);
            }

            public VLocation parseCursor(Cursor cursor) {
                VLocation location = new VLocation();
                // A null or empty latlng reads back as latitude 0 and longitude 0.
                String latlng = cursor.getString(cursor.getColumnIndex(COLUMN_LATLNG));
                if (TextUtils.isEmpty(latlng)) {
                    location.setLatitude(0);
                    location.setLongitude(0);
                } else {
                    // Example: "latitude: 31.2, longitude: 121.5" splits on the comma into
                    // "latitude: 31.2" and " longitude: 121.5". Index 1 after the colon split is "
                    // 31.2", and Double.valueOf trims the surrounding whitespace to give 31.2.
                    // Text without a comma or colon throws ArrayIndexOutOfBoundsException.
                    double lat = Double.valueOf(latlng.split(",")[0].split(":")[1]);
                    double lon = Double.valueOf(latlng.split(",")[1].split(":")[1]);
                    location.setLatitude(lat);
                    location.setLongitude(lon);
                }

                location.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION)));
                location.setLocationName(cursor.getString(cursor.getColumnIndex(COLUMN_DES)));
                location.setProvider(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
                return location;
            }

            public ContentValues toContentValues(VLocation location) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_LOCATION, location.getAddress());
                contentValues.put(COLUMN_DES, location.getLocationName());
                contentValues.put(COLUMN_CITY, location.getProvider());
                Double lat = location.getLatitude();
                Double lon = location.getLongitude();
                // If either coordinate is exactly zero, an empty string is stored, so a location
                // at latitude 0 and longitude 10 reads back as 0, 0.
                if (lat == 0 || lon == 0) {
                    contentValues.put(COLUMN_LATLNG, "");
                } else {
                    // Each double uses its default string form, so 31.2 and 121.5 give "latitude:
                    // 31.2, longitude: 121.5". Tiny values come out in exponent form such as
                    // 1.0E-4, which Double.valueOf still parses.
                    String latlon = new String("latitude: ");
                    latlon = latlon.concat("" + lat);
                    latlon = latlon.concat(", longitude: ");
                    latlon = latlon.concat("" + lon);
                    contentValues.put(COLUMN_LATLNG, latlon);
                }
                return contentValues;
            }
        };
    }


    public static long insert(VLocation location) {
        return DatabaseHelper.getInstance().insert(TABLE_NAME, null, location);
    }

    public static Integer deleteByLatLng(String[] latlng) {
        // latlng must hold at least two elements, the latitude and longitude text, and each must
        // match the stored default string form exactly, so "31.20" does not match a row stored
        // from 31.2.
        String LatLngStr = new String("latitude: ");
        LatLngStr = LatLngStr.concat(latlng[0]);
        LatLngStr = LatLngStr.concat(", longitude: ");
        LatLngStr = LatLngStr.concat(latlng[1]);
        return DatabaseHelper.getInstance().delete(TABLE_NAME, COLUMN_LATLNG + "=?", new String[]{LatLngStr});
    }

    static public Integer deleteAll() {
        return DatabaseHelper.getInstance().delete(TABLE_NAME, null, null);
    }

    public static Integer update(VLocation location) {
        // Builds the same key the converter writes and updates the rows whose stored latlng equals
        // it. A location with a zero coordinate matches the rows stored with an empty latlng.
        String latlng = (location.getLatitude() == 0 || location.getLongitude() == 0) ? ""
                : "latitude: " + location.getLatitude() + ", longitude: " + location.getLongitude();
        return DatabaseHelper.getInstance().update(TABLE_NAME, location, COLUMN_LATLNG + "=?", new String[]{latlng});
    }

    public static List<VLocation> queryAll() {
        List<Object> locationList = DatabaseHelper.getInstance().query(TABLE_NAME, null, null, null, null, null, null, null);
        // Null or empty results give null rather than an empty list.
        if (locationList == null || locationList.size() <= 0) {
            return null;
        }

        List<VLocation> results = new ArrayList<VLocation>(locationList.size());
        // Each element is cast to VLocation as the loop reads it, and any other type throws
        // ClassCastException.
        for (VLocation location : (List<VLocation>) (List) locationList) {
            results.add(location);
        }
        return results;
    }

    public static List<VLocation> queryByLatLng(String[] latlng) {
        // The array is bound to a single placeholder, so it should hold one element containing the
        // full formatted text. deleteByLatLng, by contrast, takes the two numbers separately.
        List<Object> locationList = DatabaseHelper.getInstance().query(TABLE_NAME, null, COLUMN_LATLNG + "=?", latlng, null, null, null, null);
        if (locationList == null || locationList.size() <= 0) {
            return null;
        }

        List<VLocation> results = new ArrayList<VLocation>(locationList.size());
        for (VLocation location : (List<VLocation>) (List) locationList) {
            results.add(location);
        }
        return results;
    }

}
