/*
 * SQLiteOpenHelper for deva.db. It defines the names of three tables and their columns, creates
 * the tables when the database is first opened, and can empty all of them on request. AppDataWiper
 * builds its queries from the public constants and judges write results by DB_FAIL.
 */
package deva.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DevaDatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = DevaDatabaseHelper.class.getSimpleName() + "======================>";

    /**
     * Raising this number makes the framework call onUpgrade the next time an older database file
     * is opened.
     */
    private static final int DATABASE_VERSION = 3;
    //DATABASE NAME
    private static final String DATABASE_NAME = "deva.db";

    //Binding TABLE info
    public static final String TABLE_BINDING = "DEVA_BIND";
    public static final String BINDING_C_PACKAGE_NAME = "PACKAGE_NAME";          //constraint
    public static final String BINDING_C_APP_KEY = "APP_KEY";


    //SESSION TABLE
    public static final String TABLE_SESSION = "DEVA_SESSION";
    public static final String SESSION_C_ID = "SESSION_ID";
    public static final String SESSION_C_KEY = "SESSION_KEY";


    //APP TO SESSION KEY BINDINGS
    public static final String TABLE_APP_SESSION = "APP_SESSION";
    public static final String APP_SESSION_C_APP_KEY = "APP_SESSION_APP_KEY";
    public static final String APP_SESSION_C_SESSION_KEY = "APP_SESSION_SESSION_KEY";
    /**
     * Matches the -1 that SQLiteDatabase.insert returns when the insert fails.
     */
    public static final int DB_FAIL = -1;

    public DevaDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The three deletes share one transaction. If any of them throws, the message is logged,
     * setTransactionSuccessful is skipped, and endTransaction rolls all of them back. The database
     * is closed afterwards in every case.
     */
    public void clearTables() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        try {
            database.delete(TABLE_BINDING, null, null);
            database.delete(TABLE_SESSION, null, null);
            database.delete(TABLE_APP_SESSION, null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.w(LOG_TAG, e.getMessage());
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.w(LOG_TAG, "Creating DEVA database...");
        // The package name is the primary key, so each package has exactly one binding row.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BINDING + " (" + BINDING_C_PACKAGE_NAME
                + "  TEXT NOT NULL PRIMARY KEY," + BINDING_C_APP_KEY + " TEXT );");

        // Session rows get an auto-increment id, but the key text has no uniqueness constraint, so
        // AppDataWiper.addSessionKey checks for duplicates itself.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SESSION + " (" + SESSION_C_ID
                + "  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + SESSION_C_KEY + " TEXT);");


        //Create the application to session key bind table
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_SESSION + " (" +
                APP_SESSION_C_APP_KEY + "  TEXT NOT NULL PRIMARY KEY," +
                APP_SESSION_C_SESSION_KEY + " TEXT);");

        Log.w(LOG_TAG, "DEVA database created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading DEVA database from version " + oldVersion + " to " + newVersion);
        if (oldVersion == newVersion) return;
        Log.w(LOG_TAG, "Got stuck trying to upgrade from version " + oldVersion + ", must wipe the DEVA DB");
        onCreate(database);
    }
}
