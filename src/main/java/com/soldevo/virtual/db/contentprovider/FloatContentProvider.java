/*
 * Exposes two tables of the private-password database through one content provider. A URI path of
 * private_password maps to code 1 and the table of that name, and info_private_password maps to
 * INFO_CODE and its table. Query, insert, delete and update each open the database from the shared
 * helper, match the URI and run the same operation on the chosen table. A URI that matches neither
 * path yields null from query, insert and getType, and 0 from delete and update.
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

public class FloatContentProvider extends ContentProvider {

    /**
     * Built once in the static block; match returns the registered code or NO_MATCH, which falls
     * through every branch below.
     */
    private static final UriMatcher uriMatcher;

    private static final int INFO_CODE = 2;

    private static String tableName = "private_password";
    public static final String AUTHORITY = "FloatContentProvider";

    /**
     * Set in onCreate from the helper singleton obtained with the app context and device info;
     * every other method needs it to be set first.
     */
    private PrivatePasswordDbHelper dbHelper;
    /**
     * Reassigned at the start of each operation, so it holds the handle opened by the latest call.
     */
    private SQLiteDatabase database;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "private_password", 1);
        uriMatcher.addURI(AUTHORITY, "info_private_password", INFO_CODE);

    }

    @Override
    public boolean onCreate() {
        dbHelper = PrivatePasswordDbHelper.getInstance(AppContext.getInstance().getContext(),
                DeviceInfo2.get(AppContext.getInstance().getContext()));
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {


        uriMatcher.match(uri);
        database = dbHelper.getReadableDatabase();


        // Code 1 queries private_password, INFO_CODE queries info_private_password, and anything
        // else returns null; groupBy and having are always null.
        return uriMatcher.match(uri) == 1 ? database.query("private_password",
                projection, selection, selectionArgs, null, null, sortOrder)
                : uriMatcher.match(uri) == INFO_CODE ? database.query("info_private_password",
                projection,
                selection, selectionArgs, null, null, sortOrder) : null;
    }

    @Override
    public String getType(Uri uri) {

        if (uriMatcher.match(uri) == 1) {
            return "vnd.android.cursor.item/private_password";
        }
        if (uriMatcher.match(uri) == INFO_CODE) {
            return "vnd.android.cursor.item/info_private_password";
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {


        database = dbHelper.getWritableDatabase();
        // Stays -1 when the URI matches neither path, and SQLiteDatabase.insert also returns -1 on
        // failure, so both end in a null result.
        long insertRowId = -1;

        if (uriMatcher.match(uri) == 1) {
            insertRowId = database.insert("private_password",
                    null, values);
        } else if (uriMatcher.match(uri) == INFO_CODE) {
            insertRowId = database.insert("info_private_password", null, values);
        }
        if (insertRowId > 0) {
            return ContentUris.withAppendedId(uri, insertRowId);
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {


        database = dbHelper.getWritableDatabase();
        // Returned unchanged for an unmatched URI, the same value as a delete that removed no
        // rows.
        int count = 0;
        if (uriMatcher.match(uri) == 1) {
            count = database.delete("private_password",
                    selection, selectionArgs);
        } else if (uriMatcher.match(uri) == INFO_CODE) {
            count = database.delete(
                    "info_private_password", selection,
                    selectionArgs);
        }
        return count;


    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {


        database = dbHelper.getWritableDatabase();
        // The selection decides which rows of the table are updated.
        int count = 0;
        if (uriMatcher.match(uri) == 1) {
            count = database.update("private_password", values,
                    selection, selectionArgs);
        } else if (uriMatcher.match(uri) == INFO_CODE) {
            count = database.update(
                    "info_private_password", values, selection,
                    selectionArgs);
        }
        return count;


    }
}
