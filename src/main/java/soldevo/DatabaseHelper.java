/*
 * Owns the app's SQLite database and routes each table operation by table name. The singleton
 * registers each table's EntityTable in a map during construction. insert, delete, update and
 * query look up that entry and delegate to it with the writable database. An unregistered name
 * returns 0 or null instead. onCreate and onUpgrade run each registered table's create or upgrade
 * SQL.
 */
package soldevo;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "zfs_database";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade when an older database is next opened.
     * Lowering it falls to SQLiteOpenHelper's default onDowngrade, which throws.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Keyed by table name, so a later table with the same name replaces an earlier one. HashMap
     * order decides the order in which tables are created.
     */
    private Map<String, EntityTable> tables = new HashMap<>();
    private static DatabaseHelper instance;

    private DatabaseHelper() {
        // The context comes from LauncherConfig, which must be ready before the first getInstance
        // call.
        super(LauncherConfig.getInstance().getContext(), DATABASE_NAME, null, DATABASE_VERSION);
        // Runs before any database is opened, so onCreate and onUpgrade see every registered
        // table.
        registerTables();
    }

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    public void registerTables() {
        addTable(AlbumListsTable.getTable());
        addTable(AlbumDetailsTable.getTable());
        addTable(NotificationCountTable.createTableSchema());
        addTable(ConfigInfoTable.createTableSchema());
        addTable(DeviceInfoTable.createTableSchema());
        addTable(UserInfoDao.getAdapter());
        addTable(LocationInfoTable.createTableSchema());
        addTable(AvatarTable.getTable());
        addTable(PluginTableDao.getAdapter());
        addTable(PageTableDao.getAdapter());
        addTable(OrderInfoTable.createTableSchema());
        addTable(NotifyInfoTable.createTableSchema());
        addTable(EventTable.createTableSchema());
        addTable(PhoneTypeDao.getAdapter());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        for (Map.Entry<String, EntityTable> entry : tables.entrySet()) {
            sqLiteDatabase.execSQL(entry.getValue().getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        for (Map.Entry<String, EntityTable> entry : tables.entrySet()) {
            sqLiteDatabase.execSQL(entry.getValue().getUpgradeSql());
        }
    }

    private void addTable(EntityTable table) {
        if (table == null) {
            return;
        }
        tables.put(table.getTableName(), table);
    }

    private void removeTable(String tableName) {
        if (tables.containsKey(tableName)) {
            tables.remove(tableName);
        }
    }

    /**
     * Returns 0 for an unregistered table; otherwise returns the EntityTable's result, the new row
     * id.
     */
    public Long insert(String tableName, String nullColumnHack, Object o) {
        if (!tables.containsKey(tableName)) {
            return 0L;
        }
        return tables.get(tableName).insert(getWritableDatabase(), nullColumnHack, o);
    }

    public Integer delete(String tableName, String whereClause, String[] whereArgs) {
        if (!tables.containsKey(tableName)) {
            return 0;
        }
        return tables.get(tableName).delete(getWritableDatabase(), whereClause, whereArgs);
    }

    public Integer update(String tableName, Object o, String whereClause, String[] whereArgs) {
        if (!tables.containsKey(tableName)) {
            return 0;
        }
        return tables.get(tableName).update(getWritableDatabase(), o, whereClause, whereArgs);
    }

    /**
     * Uses the writable database even for reads. Returns null for an unregistered table or when no
     * rows match.
     */
    public List<Object> query(String tableName, String[] columns, String selection,
                              String[] selectionArgs, String groupBy, String having,
                              String orderBy, String limit) {
        if (!tables.containsKey(tableName)) {
            return null;
        }
        return tables.get(tableName).query(getWritableDatabase(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

}
