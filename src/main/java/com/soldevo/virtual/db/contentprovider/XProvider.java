/*
 * Serves three tables of the settings database, call_blocker, contacts and calls, under the
 * Z_settings authority, and picks the table from the matched URI code. Query, insert, delete and
 * update each match the URI, fetch the database from the lazily created helper and run one SQLite
 * call. Unmatched URIs make them throw a RuntimeException. Writes to contacts and calls notify
 * observers of the URI through the content resolver, while call_blocker writes send no
 * notification.
 */
package com.soldevo.virtual.db.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import soldevo.AppContext;
import soldevo.SettingsDatabaseHelper;
import soldevo.DeviceInfo2;

public class XProvider extends ContentProvider {
    public static final String AUTHORITY = "Z_settings";
    private SettingsDatabaseHelper dbHelper;
    /**
     * Codes 9, 13 and 14 map to call_blocker, contacts and calls. Every method compares against
     * these literals, so a new path needs its code added in each of them.
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


        uriMatcher.addURI(AUTHORITY, "call_blocker", 9);
        uriMatcher.addURI(AUTHORITY, "contacts", 13);
        uriMatcher.addURI(AUTHORITY, "calls", 14);

    }

    public XProvider() {
    }


    @Override
    public boolean onCreate() {
        initDbHelper();
        // Reports success only when the helper was obtained; the other methods dereference
        // dbHelper, so they depend on this having succeeded.
        return dbHelper == null ? false : true;
    }

    private void initDbHelper() {
        // The guard makes repeated calls keep the first helper instance.
        if (dbHelper == null)
            dbHelper = SettingsDatabaseHelper.getInstance(AppContext.getInstance().getContext(),
                    DeviceInfo2.get(AppContext.getInstance().getContext()));
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        int code = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (code == 9) {
            cursor = db.query("call_blocker", projection, selection,
                    selectionArgs, null, null, sortOrder);
        } else if (code == 13) {
            cursor = db.query("contacts", projection, selection,
                    selectionArgs, null, null, sortOrder);
        } else if (code == 14) {
            cursor = db.query("calls", projection, selection,
                    selectionArgs, null, null, sortOrder);
        } else {
            throw new RuntimeException("uri格式不正确");
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Stays null for unmatched URIs, whereas the data methods throw.
        String type = null;
        if (uriMatcher.match(uri) == 9) {
            type = "vnd.android.cursor.dir/call_blocker";
        } else if (uriMatcher.match(uri) == 13) {
            type = "vnd.android.cursor.dir/contacts";
        } else if (uriMatcher.match(uri) == 14) {
            type = "vnd.android.cursor.dir/calls";
        }
        return type;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        int code = uriMatcher.match(uri);
        if (code == 9) {
            long id = dbHelper.getWritableDatabase().insert("call_blocker", null, values);
            return ContentUris.withAppendedId(uri, id);
        } else if (code == 13) {
            // replace inserts the row or, on a unique-constraint conflict, deletes the old row and
            // inserts the new one; it returns the new row id, or -1 on error.
            long id = dbHelper.getWritableDatabase().replace("contacts", null, values);
            if (id != -1)
                getContext().getContentResolver().notifyChange(uri, null);

            return ContentUris.withAppendedId(uri, id);
        } else if (code == 14) {
            long id = dbHelper.getWritableDatabase().insert("calls", null, values);
            if (id != -1)
                getContext().getContentResolver().notifyChange(uri, null);

            return ContentUris.withAppendedId(uri, id);
        } else {
            throw new RuntimeException("uri格式不正确");
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        // Every matched branch overwrites this and the else throws, so the initial -1 never
        // reaches the caller.
        int count = -1;
        if (code == 9) {
            count = dbHelper.getWritableDatabase().delete("call_blocker",
                    selection, selectionArgs);
        } else if (code == 13) {
            count = dbHelper.getWritableDatabase().delete("contacts",
                    selection, selectionArgs);
            // Observers are notified only when at least one row was removed.
            if (count > 0)
                getContext().getContentResolver().notifyChange(uri, null);
        } else if (code == 14) {
            count = dbHelper.getWritableDatabase().delete("calls",
                    selection, selectionArgs);
            if (count > 0)
                getContext().getContentResolver().notifyChange(uri, null);
        } else {
            throw new RuntimeException("uri格式不正确");
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        int count = -1;
        if (code == 9) {
            count = dbHelper.getWritableDatabase().update("call_blocker", values, selection
                    , selectionArgs);
        } else if (code == 13) {
            count = dbHelper.getWritableDatabase().update("contacts", values, selection
                    , selectionArgs);
            // update returns the count of changed rows, so this test also notifies when zero rows
            // matched.
            if (count != -1)
                getContext().getContentResolver().notifyChange(uri, null);

        } else if (code == 14) {
            count = dbHelper.getWritableDatabase().update("calls", values, selection
                    , selectionArgs);
            if (count != -1)
                getContext().getContentResolver().notifyChange(uri, null);

        } else {
            throw new RuntimeException("uri格式不正确");
        }
        return count;
    }
}
