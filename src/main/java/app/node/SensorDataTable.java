package app.node;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.model.SensorData;
import app.log.Logger;

import java.util.List;

/**
 *
 * SensorData table is used to store Sensors Data
 */

public abstract class SensorDataTable {

    private static final String TAG = "h";

    /**
     * Table and column names are shared with SensorDataStore. Renaming one here changes both the
     * schema and every query.
     */
    public static final String TABLE_NAME                           = "sensordata";
    // Table columns
    public static final String COLUMN_NAME_ID                       = "_id";
    /**
     * Holds the owning sensor's id and is declared below as a foreign key to sensor._id.
     */
    public static final String COLUMN_NAME_COLLECTOR_ID             = "sensor_id";          //id of the sensor
    public static final String COLUMN_NAME_DATA                     = "data";               // String Data
    public static final String COLUMN_NAME_CREATEDATE               = "createdate";         //Data Sample Collect Date
    public static final String COLUMN_NAME_SENDDATE                 = "sentdate";           //Data Sample Send date to the server
    public static final String COLUMN_NAME_ACCURACY                 = "accuracy";           //sensor accuracy when data Sample Was Collected

    /**
     * Drop Table
     * @param db
     */
    private static void dropTable(final  SQLiteDatabase db) {

        // Runs the drop in a transaction. An exception from execSQL propagates, and endTransaction
        // then rolls it back because it was never marked successful.
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            db.setTransactionSuccessful();
            Logger.log(TAG, TABLE_NAME + " dropped");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Create Table
     * @param db
     */
    public static void createTable(final  SQLiteDatabase db) {
        // Unlike dropTable, an SQLException here is caught and only logged, so callers cannot see
        // a failed create.
        db.beginTransaction();
        try {
            // IF NOT EXISTS makes repeat calls harmless. AUTOINCREMENT keeps _id values from being
            // reused after deletes. The sent date column is nullable, and NULL means not yet sent.
            String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    SensorDataTable.COLUMN_NAME_ID      + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    SensorDataTable.COLUMN_NAME_COLLECTOR_ID  + " INTEGER NOT NULL, " +
                    SensorDataTable.COLUMN_NAME_DATA           + " TEXT NOT NULL, " +
                    SensorDataTable.COLUMN_NAME_CREATEDATE     + " INTEGER NOT NULL, " +
                    SensorDataTable.COLUMN_NAME_SENDDATE       + " INTEGER, " +
                    SensorDataTable.COLUMN_NAME_ACCURACY       + " INTEGER" + ", " +

                    " FOREIGN KEY" +
                    " (" +SensorDataTable.COLUMN_NAME_COLLECTOR_ID + ")" + " REFERENCES " +
                    "sensor" + " (" + SensorDataTable.COLUMN_NAME_ID + ")" +
                    " ON DELETE CASCADE"+
                    ");";
            // ON DELETE CASCADE removes a sensor's data rows when its sensor row is deleted.
            // SQLite applies this only while foreign key enforcement is switched on for the
            // connection.
            db.execSQL(CREATE_TABLE);
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e(TAG, "onCreate :" + ex);
        }
        finally {
            db.endTransaction();
        }
    }


    /**
     * onUpgrade
     *
     * @param db  SqliteDatabase
     * @param oldVersion previous database version
     * @param newVersion current Version
     */
    public static void onUpgrade(final SQLiteDatabase db, int oldVersion , int newVersion ){
        // Only databases below version 5 are rebuilt. newVersion is not consulted, so later schema
        // changes need their own branch.
        if(oldVersion < 5 ) {
            Log.d(TAG, "Old Version :" + oldVersion + " SensorDataTable is upgrading");
            //upgrade current data to Version 5
            //keep a copy of data while upgrading
            List<SensorData> tempList =  SensorDataStore.getInstance().getAllSensorData (db);
            dropTable(db);
            createTable(db);
            //refill with new schema
            for (SensorData data  : tempList){
                // Re-inserted rows get new _id values, and each insert result is ignored, so a
                // failed insert drops that row without notice.
                SensorDataStore.getInstance().insertSensorData(db, data);
            }
        }
    }
}
