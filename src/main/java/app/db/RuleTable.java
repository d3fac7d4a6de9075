package app.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.logging2.CommonHelper;

public abstract class RuleTable {
    // Log tag
    private static final String TAG = "r";

    /**
     * Create the table
     *
     * @param database
     */

    public static void createTable(SQLiteDatabase database) {
        // Rolled back by endTransaction unless marked successful.
        database.beginTransaction();
        try {
            // create Sensor Rule table
            database.execSQL("CREATE TABLE IF NOT EXISTS rule (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "name TEXT NOT NULL, " +
                    "sensorId TEXT NOT NULL, " +
                    "nodeId TEXT NOT NULL, " +
                    "operation TEXT NOT NULL, " +
                    "vals TEXT NOT NULL, " +
                    "enabled INTEGER NOT NULL, " +
                    "publish INTEGER NOT NULL, " +
                    "expireDuration INTEGER NOT NULL, " +
                    "schedule INTEGER NOT NULL DEFAULT 0, " +
                    " UNIQUE (nodeId, sensorId, name) " +
                    ");"
            );
            // Mark the transaction as successful before ending it
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }// end of createTable() ...

    private static void addScheduleColumn(SQLiteDatabase database) {
        // Start a transaction
        database.beginTransaction();
        try {
            // SQLite only allows adding a NOT NULL column when a default is given; existing rows
            // take 0.
            database.execSQL("ALTER TABLE rule ADD COLUMN schedule INTEGER NOT NULL DEFAULT 0");
            // Mark the transaction as successful before ending it
            database.setTransactionSuccessful();
            CommonHelper.log(TAG, "RuleTable schedule column added");
        } catch (SQLException e) {
            Log.e(TAG, "Add schedule column Error:" + e);
        } finally {
            database.endTransaction();
        }
    }// end of addScheduleColumn ()

    /**
     * Adds the schedule column when upgrading from a version before 3.
     *
     * @param database
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only databases older than version 3 lack the schedule column; createTable already
        // includes it for new installs.
        if(oldVersion < 3) {
            addScheduleColumn(database);
        }
    }// end of onUpgrade ()
}// end of RuleTable class
