/*
 * Stores one row per imported media item in album_details_info; rows are matched by encrypted path
 * and grouped by album name. Each static method builds a where clause and passes it to the
 * DatabaseHelper singleton. The singleton looks up the EntityTable registered under TABLE_NAME and
 * runs the SQL. That entry is the anonymous table from getTable, so converting between PhotoItem
 * and rows happens in its toContentValues and readPhotoItem. Lookups return null rather than an
 * empty list when nothing matches.
 */
package soldevo;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsTable {

    /**
     * Column names shared by the CREATE statement, the where clauses and the row mapping, so a
     * rename here changes all three at once.
     */
    public static class AlbumDetailsColumns {
        public static final String ID = "id";
        public static final String PICNAME_ENCRY = "picname_encry";
        public static final String PATH_ENCRY = "path_encry";
        public static final String PICNAME_TRUE = "picname_true";
        public static final String PATH_TRUE = "path_true";
        public static final String ALBUM_NAME = "album_name";
        public static final String TYPE = "type";
        public static final String MEDIA_ID = "media_id";
        public static final String IMPORT_DATE = "import_date";
        public static final String DURATION = "duration";
    }

    public static final String TABLE_NAME = "album_details_info";
    /**
     * Every column is TEXT, including import date and duration, so those values are stored and
     * compared as strings. There is no key or uniqueness constraint, so nothing stops two rows
     * from having the same encrypted path.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("+
            AlbumDetailsColumns.ID+" TEXT, "+
            AlbumDetailsColumns.ALBUM_NAME+" TEXT, "+
            AlbumDetailsColumns.PICNAME_ENCRY+" TEXT, "+
            AlbumDetailsColumns.PATH_ENCRY+" TEXT, "+
            AlbumDetailsColumns.PICNAME_TRUE+" TEXT, "+
            AlbumDetailsColumns.PATH_TRUE+" TEXT, "+
            AlbumDetailsColumns.TYPE+" TEXT, "+
            AlbumDetailsColumns.MEDIA_ID+" TEXT, "+
            AlbumDetailsColumns.IMPORT_DATE+" TEXT, "+
            AlbumDetailsColumns.DURATION+" TEXT )";
    /**
     * Same statement as creation. With IF NOT EXISTS an upgrade creates the table only when it is
     * missing and leaves an existing table's columns as they are, so a column added here does not
     * reach databases that already have the table.
     */
    public static final String UPGRADE_TABLE_SQL = CREATE_TABLE_SQL;

    /**
     * Returns SQLite's new row id, or -1 on an insert error. Returns 0 when photo is null or the
     * table isn't registered.
     */
    public static Long insert(PhotoItem photo) {
        return DatabaseHelper.getInstance().insert(TABLE_NAME, null, photo);
    }

    /**
     * Removes every photo row of the album and returns how many went; the album's own row in
     * AlbumListsTable is untouched.
     */
    public static Integer deleteByName(String albumName) {
        String[] whereArgs = new String[] {albumName};
        String where = AlbumDetailsColumns.ALBUM_NAME + "=?";
        return DatabaseHelper.getInstance().delete(TABLE_NAME, where, whereArgs);
    }

    public static Integer deleteByPath(String path) {
        String[] whereArgs = new String[] {path};
        String where = AlbumDetailsColumns.PATH_ENCRY + "=?";
        return DatabaseHelper.getInstance().delete(TABLE_NAME, where, whereArgs);
    }

    public static Integer deleteAll() {
        return DatabaseHelper.getInstance().delete(TABLE_NAME, null, null);
    }

    /**
     * Overwrites the rows whose encrypted path matches this photo's with its values.
     */
    public static Integer update(PhotoItem photo) {
        // photo must not be null, because its encrypted path is read here before the null check in
        // EntityTable.update. The match value comes from the photo itself, so this method cannot
        // move a row to a different encrypted path.
        String[] whereArgs = new String[] {photo.getPath_encry()};
        String where = AlbumDetailsColumns.PATH_ENCRY + "=?";
        return DatabaseHelper.getInstance().update(TABLE_NAME, photo, where, whereArgs);
    }

    public static List<PhotoItem> queryAll() {
        // Null columns and null selection read every row with every column, which readPhotoItem
        // needs because it looks each column up by name.
        List<Object> list = DatabaseHelper.getInstance().query(TABLE_NAME, null, null, null, null, null, null, null);
        if (list == null || list.size() == 0) {
            return null;
        }
        List<PhotoItem> photos = new ArrayList<>(list.size());
        // The unchecked cast relies on the table registered under TABLE_NAME turning every row
        // into a PhotoItem; the loop copies them into a list typed as PhotoItem.
        for (PhotoItem photo : (List<PhotoItem>) (List) list) {
            photos.add(photo);
        }
        return photos;
    }

    public static List<PhotoItem> queryByName(String albumName) {
        String[] args = new String[] {albumName};
        List<Object> list = DatabaseHelper.getInstance()
                .query(TABLE_NAME, null, AlbumDetailsColumns.ALBUM_NAME + "=?", args, null, null, null, null);
        if (list == null || list.size() == 0) {
            return null;
        }
        List<PhotoItem> photos = new ArrayList<>(list.size());
        for (PhotoItem album : (List<PhotoItem>) (List) list) {
            photos.add(album);
        }
        return photos;
    }

    /**
     * There is no ORDER BY, so the photo returned for an album is whichever matching row SQLite
     * yields first. Returns null when the album has no rows.
     */
    public static PhotoItem findByName(String albumName) {
        String[] args = new String[] {albumName};
        List<Object> list = DatabaseHelper.getInstance()
                .query(TABLE_NAME, null, AlbumDetailsColumns.ALBUM_NAME + "=?", args, null, null, null, null);
        if (list == null || list.size() == 0) {
            return null;
        }
        return list != null && list.size() > 0 ? (PhotoItem) list.get(0) : null;
    }

    public static PhotoItem findByPath(String path) {
        String[] args = new String[] {path};
        List<Object> list = DatabaseHelper.getInstance()
                .query(TABLE_NAME, null, AlbumDetailsColumns.PATH_ENCRY + "=?", args, null, null, null, null);
        if (list == null || list.size() == 0) {
            return null;
        }
        return list != null && list.size() > 0 ? (PhotoItem) list.get(0) : null;
    }


    /**
     * Builds a new EntityTable on each call. DatabaseHelper registers the one built during its
     * construction, and that instance serves every call above.
     */
    public static EntityTable getTable() {
        return new EntityTable<PhotoItem>(CREATE_TABLE_SQL, UPGRADE_TABLE_SQL, TABLE_NAME) {
            @Override
            public PhotoItem fromCursor(Cursor cursor) {
                return readPhotoItem(cursor);
            }

            @Override
            public ContentValues toContentValues(PhotoItem photo) {
                // A null photo yields null. EntityTable.insert and update return 0 for null before
                // they reach this method.
                if (photo == null) {
                    return null;
                }
                ContentValues value = new ContentValues();
                value.put(AlbumDetailsColumns.ALBUM_NAME, photo.getAlbum_name());
                value.put(AlbumDetailsColumns.PICNAME_ENCRY, photo.getPicName_encry());
                value.put(AlbumDetailsColumns.PATH_ENCRY, photo.getPath_encry());
                value.put(AlbumDetailsColumns.PICNAME_TRUE, photo.getPicName_true());
                value.put(AlbumDetailsColumns.PATH_TRUE, photo.getPath_true());
                value.put(AlbumDetailsColumns.TYPE, photo.getMime_type());
                value.put(AlbumDetailsColumns.MEDIA_ID, photo.getMediaId());
                value.put(AlbumDetailsColumns.IMPORT_DATE, photo.getImportDate());
                value.put(AlbumDetailsColumns.DURATION, photo.getDuration());
                return value;
            }

            public PhotoItem readPhotoItem(Cursor cursor) {
                // Reads the row the cursor is already on, since EntityTable.query does the
                // positioning. Columns are found with getColumnIndex, so their order in the table
                // does not matter.
                if (cursor == null) {
                    return null;
                }
                PhotoItem info = new PhotoItem();
                info.setAlbum_name(cursor.getString(
                        cursor.getColumnIndex(AlbumDetailsColumns.ALBUM_NAME)));
                info.setPicName_encry(cursor.getString(
                        cursor.getColumnIndex(AlbumDetailsColumns.PICNAME_ENCRY)));
                info.setPath_encry(cursor.getString(
                        cursor.getColumnIndex(AlbumDetailsColumns.PATH_ENCRY)));
                info.setPicName_true(cursor.getString(
                        cursor.getColumnIndex(AlbumDetailsColumns.PICNAME_TRUE)));
                info.setPath_true(cursor.getString(
                        cursor.getColumnIndex(AlbumDetailsColumns.PATH_TRUE)));
                info.setMime_type(cursor.getString(
                        cursor.getColumnIndex(AlbumDetailsColumns.TYPE)));
                info.setMediaId(cursor.getString(
                        cursor.getColumnIndex(AlbumDetailsColumns.MEDIA_ID)));
                info.setImportDate(cursor.getString(
                        cursor.getColumnIndex(AlbumDetailsColumns.IMPORT_DATE)));
                info.setDuration(cursor.getString(
                        cursor.getColumnIndex(AlbumDetailsColumns.DURATION)));
                return info;
            }
        };
    }
}
