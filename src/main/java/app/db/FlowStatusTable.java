package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public abstract class FlowStatusTable{
    // Log tag
    private static final String TAG = "o";

    /**
     * Called during Upgrade. Logic should determine what need to be done
     * depending on current/old version
     *
     * @param database - database handle
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion){
        // Databases from before version 2 never had this table; fresh installs create it directly,
        // and IF NOT EXISTS keeps a repeat call harmless.
        if(oldVersion < 2){
            Log.d(TAG, "Old Version :" + oldVersion +" FlowStatus is creating");
            createTable(database);
        }// end of if ()

    }// end of onUpgrade ()

    /**
     * Create Table
     *
     * @param database - database handle
     */
    public static void createTable(SQLiteDatabase database){

        // Rolled back by endTransaction unless marked successful.
        database.beginTransaction();
        try {

            database.execSQL("CREATE TABLE IF NOT EXISTS flowstatus (" +
                    "flow_id INTEGER PRIMARY KEY, " +
                    "description TEXT, " +
                    "status TEXT, " +
                    "sentdate INTEGER, " +
                    " FOREIGN KEY (flow_id) REFERENCES flow (_id) ON DELETE CASCADE" +
                    ");"
            );
            // Mark the transaction as successful before ending it
            database.setTransactionSuccessful();
            Log.d(TAG, "FlowStatusTable created");

        }finally{
            database.endTransaction();// end transaction
        }
    }// end of createTable() ...

}// end of FlowStatusTable class
