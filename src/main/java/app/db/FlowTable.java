package app.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class FlowTable{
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
        // Rolled back by endTransaction unless marked successful.
        database.beginTransaction();
        try {
            // Table for Flow
            database.execSQL("CREATE TABLE IF NOT EXISTS flow (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "uuid TEXT NOT NULL UNIQUE, " +// unique identifier
                    "name TEXT NOT NULL, " +
                    "description TEXT, " +
                    // a timestamp
                    "createdate INTEGER NOT NULL, " +
                    // a timestamp
                    "updatedate INTEGER, " +
                    "version INTEGER " +
                    ");"
            );
            // Mark the transaction as successful before ending it
            database.setTransactionSuccessful();
        }finally{
            database.endTransaction();
        }
    }// end of createTable()

}// end of FlowTable class
