/*
 * Keeps one row per album in album_lists_info with its name, cover image path and a default flag.
 * The static methods pass where clauses on album name to the DatabaseHelper singleton. Its entry
 * for TABLE_NAME is the anonymous table from getTable, which converts between Album and rows.
 * Lookups return null rather than an empty list when nothing matches.
 */
package soldevo;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class AlbumListsTable {

    public static class AlbumListsColumns {
        public static final String ALBUM_NAME = "album_name";
        public static final String ALBUM_COVER_PATH = "album_cover_path";
        public static final String IS_DEFAULT_ALBUM = "is_default_album";
    }

    public static final String TABLE_NAME = "album_lists_info";
    /**
     * The default flag is an INTEGER column, written from getIsDefault and read back with getInt.
     * album_name has no uniqueness constraint, so inserting an existing name adds a second row.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("+
            AlbumListsColumns.ALBUM_NAME+" TEXT, "+
            AlbumListsColumns.ALBUM_COVER_PATH+" TEXT, "+
            AlbumListsColumns.IS_DEFAULT_ALBUM+" INTEGER )";
    public static final String UPGRADE_TABLE_SQL = CREATE_TABLE_SQL;

    public static Long insert(Album album) {
        return DatabaseHelper.getInstance().insert(TABLE_NAME, null, album);
    }

    public static Integer deleteByName(String albumName) {
        String[] args = new String[] {albumName};
        String where = AlbumListsColumns.ALBUM_NAME + "=?";
        return DatabaseHelper.getInstance().delete(TABLE_NAME, where, args);
    }

    /**
     * Matches on oldName and writes all of album's values, so a rename passes the current name
     * with an Album carrying the new one. For example, oldName "Trips" with an album named "Beach"
     * turns every "Trips" row into "Beach". Rows in AlbumDetailsTable keep the old album name,
     * because this method does not touch them.
     */
    public static Integer update(String oldName, Album album) {
        String[] args = new String[] {oldName};
        String where = AlbumListsColumns.ALBUM_NAME + "=?";
        return DatabaseHelper.getInstance().update(TABLE_NAME, album, where, args);
    }

    /**
     * Returns the first matching row. Returns null when no row matches or the table isn't
     * registered.
     */
    public static Album findByName(String albumName) {
        String[] args = new String[] {albumName};
        List<Object> list = DatabaseHelper.getInstance().
                query(TABLE_NAME, null, AlbumListsColumns.ALBUM_NAME + "=?",
                        args, null, null, null, null);
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list != null && list.size() > 0 ? (Album) list.get(0) : null;
        }
    }

    public static List<Album> queryAll() {
        List<Object> list = DatabaseHelper.getInstance().query(TABLE_NAME, null, null, null, null, null, null, null);
        if (list == null || list.size() == 0) {
            return null;
        }
        List<Album> albums = new ArrayList<>(list.size());
        for (Album album : (List<Album>) (List) list) {
            albums.add(album);
        }
        return albums;
    }

    public static EntityTable getTable() {
        return new EntityTable<Album>(CREATE_TABLE_SQL, UPGRADE_TABLE_SQL, TABLE_NAME) {
            @Override
            public Album fromCursor(Cursor cursor) {
                return readAlbum(cursor);
            }

            @Override
            public ContentValues toContentValues(Album album) {
                if (album == null) {
                    return null;
                }
                ContentValues value = new ContentValues();
                value.put(AlbumListsColumns.ALBUM_NAME, album.getAlbumName());
                value.put(AlbumListsColumns.ALBUM_COVER_PATH, album.getAlbumCoverImagePath());
                value.put(AlbumListsColumns.IS_DEFAULT_ALBUM, album.getIsDefault());
                return value;
            }

            // Reads columns by name from the row the cursor is already on; EntityTable.query moves
            // the cursor between rows.
            public Album readAlbum(Cursor cursor) {
                if (cursor == null) {
                    return null;
                }
                Album info = new Album();
                info.setAlbumName(cursor.getString(
                        cursor.getColumnIndex(AlbumListsColumns.ALBUM_NAME)));
                info.setAlbumCoverImagePath(cursor.getString(
                        cursor.getColumnIndex(AlbumListsColumns.ALBUM_COVER_PATH)));
                info.setIsDefault(cursor.getInt(
                        cursor.getColumnIndex(AlbumListsColumns.IS_DEFAULT_ALBUM)));
                return info;
            }
        };
    }

}
