/*
 * Creates a single Info table the first time the database is opened. onUpgrade does nothing, so
 * raising the version leaves the existing schema and data unchanged.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.infosave;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class InfoDbHelper extends SQLiteOpenHelper {
    /**
     * id is generated by SQLite; star is stored as an integer.
     */
    public static final String CREATE_TABLE_SQL = "create table Info(" +
            "id integer primary key autoincrement," +
            "name text," +
            "time text," +
            "content text," +
            "star integer)";
    private Context context;
    public InfoDbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
