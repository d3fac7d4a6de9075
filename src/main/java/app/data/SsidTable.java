/*
 * Static helpers over the SSID table, which stores one password per network name, with the name as
 * primary key. saveSsid is the public write path: it updates the password of an existing name or
 * inserts a new row, and existsSsid decides which. The database helper creates the table on first
 * creation; upgradeTable makes no changes, so the schema is kept across versions.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public abstract class SsidTable {

    private final static String tag = "c";

    /**
     * Refuses duplicates by name before inserting; PASSWORD is declared NOT NULL, so a null
     * password makes insert return -1 and the method return false.
     */
    private static boolean insertSsid(SQLiteDatabase database, String name, String password) {
        if (database == null) {
            return false;
        }

        // dont insert if SSID exists
        if (existsSsid(database, name)) {
            return false;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(NAME, name);
        contentValues.put(PASSWORD, password);
        long rowInserted = database.insert(TABLE_NAME, null, contentValues);
        Log.d(tag, "add rowInserted " + rowInserted);
        return (rowInserted != -1);
    }

    /**
     * Changes only the password of an existing name and returns true when at least one row was
     * updated; an unknown name returns false without writing.
     */
    private static boolean updatePassword(SQLiteDatabase database, String name, String password) {
        if (database == null) {
            return false;
        }

        if (!existsSsid(database, name)) {
            return false;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(PASSWORD, password);
        int rowsUpdated = database.update(TABLE_NAME, contentValues, NAME + "=?", new String[]{name});
        Log.d(tag, "update rowsUpdated " + rowsUpdated);
        return (rowsUpdated > 0);
    }

    /**
     * The name is checked here and again inside the chosen helper, so each save runs two existence
     * queries. With a null database existsSsid returns false and insertSsid then returns false.
     */
    public static boolean saveSsid(SQLiteDatabase database, String name, String password) {
        if (existsSsid(database, name)) {
            return updatePassword(database, name, password);
        }
        return insertSsid(database, name, password);
    }

    /**
     * Returns true only when a row with that name was removed.
     */
    public static boolean deleteSsid(SQLiteDatabase database, String name) {
        if (database == null) {
            return false;
        }

        int result = database.delete(TABLE_NAME, NAME + "=?", new String[]{name});
        boolean ret = result > 0;
        Log.d(tag, "delete result " + ret);
        return ret;
    }

    public static void logAllSsids(SQLiteDatabase database) {
        if (database == null) {
            return;
        }
        try {
            Cursor cursor = database.rawQuery("select * from " + TABLE_NAME, null);
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex(NAME);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    Log.d(tag, "name: " + name);
                }
                cursor.close();
            }

        } catch (Exception e) {
            Log.w(tag, "Error: " + e.getMessage());
        }
    }

    /**
     * The name is embedded as a quoted SQL literal by sqlEscapeString, which wraps it in single
     * quotes and doubles inner ones, e.g. O'Net becomes 'O''Net'; the count of matching rows is
     * then read as a single long.
     */
    public static boolean existsSsid(SQLiteDatabase database, String name) {
        if (database == null) {
            return false;
        }
        SQLiteStatement stmt = database.compileStatement("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + NAME + "=" + DatabaseUtils.sqlEscapeString(name) + ";");
        if (stmt != null) {
            long count = stmt.simpleQueryForLong();
            stmt.close();
            Log.d(tag, "exist count " + count);
            return count > 0;
        }
        return false;
    }

    /**
     * Returns null when the database is null, no row has that name or reading the column throws;
     * otherwise the stored password.
     */
    public static String getPassword(SQLiteDatabase database, String name) {
        String password = null;
        if (database == null) {
            return password;
        }

        Cursor cursor = database.rawQuery("SELECT " + PASSWORD + " FROM " + TABLE_NAME + " WHERE " + NAME + "= ?", new String[] {name});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(PASSWORD);
                    password = cursor.getString(idx);
                }
            } catch (Exception e) {
                Log.w(tag, "Error getting setting value: " + e);
            } finally {
                cursor.close();
            }
        }
        return password;
    }

    public static void createTable(Context context, SQLiteDatabase database) {
        database.beginTransaction();
        try {
            database.execSQL(SQL_INIT);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        logAllSsids(database);
    }

    public static void upgradeTable(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {

    }


    private static final String TABLE_NAME = "SSID";
    private static final String NAME = "name";
    private static final String PASSWORD = "password";

    /**
     * The primary key on name makes the schema itself reject a second row for the same network,
     * matching the check in insertSsid.
     */
    private static final String SQL_INIT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + NAME + " TEXT PRIMARY KEY NOT NULL, "
            + PASSWORD + " TEXT NOT NULL"
            + ");";
}
