/*
 * Opens ola.db at schema version 14 through SQLiteOpenHelper, which calls onCreate when the file
 * is new and onUpgrade when the stored version is lower. Any upgrade discards every stored row:
 * the four tables are dropped and recreated inside one transaction.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class OlaDatabaseHelper extends SQLiteOpenHelper {
    private final static String   TAG = OlaDatabaseHelper.class.getSimpleName() + "======================>";

    private static final String DATABASE_NAME = "ola.db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes every table.
     */
    private static final int DATABASE_VERSION = 14;

    /**
     * Creates a new helper class for the ola database.
     *
     * @param context used to open or create the database
     */
    public OlaDatabaseHelper(Context context) {
        // A null CursorFactory gives the default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.w(TAG, "Creating OLA database...");
        // IF NOT EXISTS lets onUpgrade reuse this method after dropping tables. LONG is not a
        // built-in SQLite type, so by SQLite's affinity rules these columns get NUMERIC affinity.
        database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_SIM (COL_SIM_IMSI TEXT PRIMARY KEY NOT NULL,COL_SIM_APPROVED INTEGER NOT NULL,COL_SIM_INSERT_DATE LONG NOT NULL );");
        database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_DEVICE (COL_DEVICE_UUID TEXT PRIMARY KEY NOT NULL, COL_DEVICE_IMEI TEXT NOT NULL, COL_DEVICE_IMEI_STATUS INTEGER NOT NULL, COL_DEVICE_APP_KEY TEXT NOT NULL, COL_DEVICE_SESSION_ID TEXT , COL_DEVICE_FIRST_USAGE_DATE LONG NOT NULL);");
        // The insert date is the primary key, so only one event can exist per timestamp value.
        database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_EVENT_LOG (COL_EVENT_LOG_INSERT_DATE LONG PRIMARY KEY NOT NULL, COL_EVENT_LOG_EVENT_CODE TEXT NOT NULL, COL_EVENT_LOG_EVENT_IMSI TEXT NOT NULL,COL_EVENT_LOG_EVENT_IMEI TEXT NOT NULL);");
        database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_EVENT_TYPE (COL_EVENT_TYPE_CODE TEXT PRIMARY KEY NOT NULL, COL_EVENT_TYPE_MESSAGE TEXT NOT NULL );");
        Log.w(TAG, "OLA database created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading OLA database from version " + oldVersion + " to " + newVersion);

        // SQLiteOpenHelper calls this only when the versions differ, so this guard only returns
        // early on equal versions.
        if (oldVersion == newVersion)
        {
            return;
        }

        Log.w(TAG, "Got stuck trying to upgrade from version " + oldVersion + ", must wipe the OLA DB");

        // Without setTransactionSuccessful, endTransaction rolls back, so an exception from any
        // DROP or CREATE leaves the old tables in place.
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS TABLE_DEVICE");
            db.execSQL("DROP TABLE IF EXISTS TABLE_EVENT_LOG");
            db.execSQL("DROP TABLE IF EXISTS TABLE_SIM");
            db.execSQL("DROP TABLE IF EXISTS TABLE_EVENT_TYPE");

            onCreate(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
