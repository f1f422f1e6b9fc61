/*
 * Routes content-provider calls on the notification database to one of two tables, timekey or
 * packagekey, chosen by the URI's path under AUTHORITY. Each operation matches the URI first,
 * opens the database from the helper set in onCreate, then runs the same SQLite call on the
 * matched table. A URI that matches neither path makes insert, delete, query and update throw a
 * RuntimeException, while getType returns null.
 */
package com.soldevo.virtual.db.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import soldevo.AppContext;
import soldevo.NotificationDbHelper;
import soldevo.DeviceInfo2;

public class NotificationContentProvider extends ContentProvider {
    private NotificationDbHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Code 1 stands for the timekey path and 2 for packagekey; both are registered in the static
     * block below.
     */
    private static final UriMatcher uriMatcher;
    public static final String AUTHORITY = "NotificationContentProvider";
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY,"timekey",1);
        uriMatcher.addURI(AUTHORITY,"packagekey",2);
    }
    private static String tableName = "notification";

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // The row id returned by insert is discarded, and the method returns null on every path
        // that does not throw.
        int code =uriMatcher.match(uri);
        database = dbHelper.getWritableDatabase();
        if (code == 1) {
            database.insert("timekey",null,values);
        } else if (code == 2) {
            database.insert("packagekey",null,values);
        } else {
            throw new RuntimeException("uri格式不正确");
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = NotificationDbHelper.getInstance(AppContext.getInstance().getContext(),
                DeviceInfo2.get(AppContext.getInstance().getContext()));
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int code =uriMatcher.match(uri);
        database = dbHelper.getWritableDatabase();
        // Every matched branch overwrites this and an unmatched URI throws, so 0 comes back only
        // when the delete removed no rows.
        int result = 0;
        if (code == 1) {
            result = database.delete("timekey",selection,selectionArgs);
        } else if (code ==2) {
            result = database.delete("packagekey",selection,selectionArgs);
        } else {
            throw new RuntimeException("uri格式不正确");
        }
        return result;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Needs no initial value because the final else throws, so every path that reaches the
        // return has assigned it.
        Cursor cursor;
        int code =uriMatcher.match(uri);
        database = dbHelper.getReadableDatabase();
        if (code == 1) {
            cursor = database.query("timekey",
                    projection,selection,selectionArgs,null,null,sortOrder);
        } else if (code ==2) {
            cursor = database.query("packagekey",
                    projection,selection,selectionArgs,null,null,sortOrder);
        } else {
            throw new RuntimeException("uri格式不正确");
        }
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        int code =uriMatcher.match(uri);
        database = dbHelper.getWritableDatabase();
        int result = 0;
        if (code == 1) {
            result = database.update("timekey",values,selection,selectionArgs);
        } else if (code ==2) {
            result = database.update("packagekey",values,selection,selectionArgs);
        } else {
            throw new RuntimeException("uri格式不正确");
        }
        return result;
    }
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        if (uriMatcher.match(uri)==1) {
            // Directory types are built from AUTHORITY, for example
            // vnd.android.cursor.dir/vnd.NotificationContentProvider.timekey for code 1.
            return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".timekey";
        } else if (uriMatcher.match(uri) == 2) {
            return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".packagekey";
        }
        return null;
    }
}
