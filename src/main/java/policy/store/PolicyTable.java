/*
 * Creates the policy table, keyed on product, profile, policy type and policy name, with a
 * required order string. It also rebuilds the table when upgrading from versions before 10.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class PolicyTable {
    public static void createTable(SQLiteDatabase database) {

        database.beginTransaction();
        try {

            // This is the same statement as in upgradeTable. Both must stay identical so that
            // fresh installs and upgraded databases share one schema.
            database.execSQL("CREATE TABLE IF NOT EXISTS policy (productname TEXT NOT NULL, profilename TEXT NOT NULL, policytype TEXT NOT NULL, policyname TEXT NOT NULL, policyorder TEXT NOT NULL, PRIMARY KEY ( productname, profilename, policytype, policyname));");
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
    }

    public static void upgradeTable(SQLiteDatabase database, int oldVers, int newVerion) {

        // Databases before version 10 lose all existing policy rows here. The drop and the
        // recreate run in one transaction, so a failure rolls back both steps.
        if(oldVers < 10){
            database.beginTransaction();
            try {
                database.execSQL("DROP TABLE IF EXISTS policy");
                database.execSQL("CREATE TABLE IF NOT EXISTS policy (productname TEXT NOT NULL, profilename TEXT NOT NULL, policytype TEXT NOT NULL, policyname TEXT NOT NULL, policyorder TEXT NOT NULL, PRIMARY KEY ( productname, profilename, policytype, policyname));");
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

}
