/*
 * Gives content-provider access to the info_private_password table alone. Every operation ignores
 * the URI's path and works on tableName through the private-password helper set in onCreate. Reads
 * open the readable database and writes open the writable one, and each call reassigns the
 * database field.
 */
package com.soldevo.virtual.db.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import soldevo.AppContext;
import soldevo.PrivatePasswordDbHelper;
import soldevo.DeviceInfo2;

public class InfoContentProvider extends ContentProvider {

    private static UriMatcher uriMatcher;

    private static final int INFO_CODE = 2;

    private static String tableName = "info_private_password";
    public static final String AUTHORITY = "InfoContentProvider";

    private PrivatePasswordDbHelper dbHelper;
    private SQLiteDatabase database;


    @Override
    public boolean onCreate() {
        dbHelper = PrivatePasswordDbHelper.getInstance(
                AppContext.getInstance().getContext(), DeviceInfo2.get(AppContext.getInstance().getContext()));
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        database = dbHelper.getReadableDatabase();
        // groupBy and having are always null; projection, selection and sort order pass straight
        // to SQLite.
        return database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        database = dbHelper.getWritableDatabase();
        long rowId = database.insert(tableName, null, values);
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id produces a result
        // URI with that id appended; otherwise the method returns null.
        if (rowId > 0) {
            return ContentUris.withAppendedId(uri, rowId);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        database = dbHelper.getWritableDatabase();

        // Returns the number of rows removed; a null selection removes every row of the table.
        return database.delete(tableName, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        database = dbHelper.getWritableDatabase();
        // The selection is applied: only matching rows of the table are updated.
        return database.update(tableName, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // The same type is returned for any URI.
        return "vnd.android.cursor.item/private_password";
    }
}
