package app.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class FlowRuleTable{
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
            // Table for Flow Rule
            database.execSQL("CREATE TABLE IF NOT EXISTS flowrule (" +
                    "flow_id INTEGER NOT NULL, " +
                    "rule_id INTEGER NOT NULL, " +
                    "priority INTEGER, " +
                    " UNIQUE (flow_id, rule_id), " +
                    " FOREIGN KEY (flow_id) REFERENCES flow (_id) ON DELETE CASCADE, " +
                    " FOREIGN KEY (rule_id) REFERENCES rule (_id) ON DELETE CASCADE" +
                    ");"
            );
            // Mark the transaction as successful before ending it
            database.setTransactionSuccessful();
        }finally{
            database.endTransaction();
        }
    }// end of createTable()

}// end of FlowRuleTable class
