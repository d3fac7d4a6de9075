/*
 * Creates and migrates the trustedstore table, three non-null text columns that together form the
 * primary key. Statements run in a transaction on the given database.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class TrustedStoreSchema {

    /**
     * IF NOT EXISTS makes a second call a no-op rather than an error.
     */
    public static void createTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            /**
             * Create trustedstore table
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS trustedstore (productname TEXT NOT NULL, profilename TEXT NOT NULL, package TEXT NOT NULL, PRIMARY KEY  ( productname, profilename, package));");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Below oldVersion 10 all trusted packages are lost, because the table is dropped and
     * recreated empty in one transaction. At 10 or above nothing runs.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables from versions before 10 are dropped and recreated
        if (oldVersion < 10) {
            db.beginTransaction();
            try {
                /**
                 * Drop trustedstore table
                 */
                db.execSQL("DROP TABLE IF EXISTS trustedstore");

                /**
                 * Create trustedstore table
                 */
                db.execSQL("CREATE TABLE IF NOT EXISTS trustedstore (productname TEXT NOT NULL, profilename TEXT NOT NULL, package TEXT NOT NULL, PRIMARY KEY  ( productname, profilename, package));");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
