package app.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class FlowLogTable{
    /**
     * Nothing to upgrade for this table.
     *
     * @param database
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion){
    }// end of onUpgrade ()


    /**
     * Create the table
     *
     * @param database
     */
    public static void createTable (SQLiteDatabase database){
        // The transaction makes the create all-or-nothing; endTransaction in the finally rolls
        // back unless setTransactionSuccessful was reached.
        database.beginTransaction();
        try {
            // Table for Flow Log
            database.execSQL("CREATE TABLE IF NOT EXISTS flowlog (" +
                    "flow_id INTEGER NOT NULL, " +
                    // by convention, a timestamp
                    "createdate INTEGER NOT NULL, " +
                    "sentdate INTEGER, " +
                    " FOREIGN KEY (flow_id) REFERENCES flow (_id) ON DELETE CASCADE" +
                    ");"
            );
            // Mark the transaction as successful before ending it
            database.setTransactionSuccessful();
        }finally{
            database.endTransaction();
        }
    }// end of createTable()

}// end of FlowLogTable class
