/*
 * Creates and migrates the blackwhite table. It holds one bwvalue per (productname, profilename,
 * bwtype, bwtag, bwkey) key, and all six columns are non-null text. Each method runs its SQL in a
 * transaction on the given database.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class BlackWhiteSchema {

    /**
     * IF NOT EXISTS lets this run again on an existing table without error or data loss.
     */
    public static void createTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            /**
             * Create blackwhite table
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS blackwhite (productname TEXT NOT NULL, profilename TEXT NOT NULL, bwtype TEXT NOT NULL, bwtag TEXT NOT NULL, bwkey TEXT NOT NULL, bwvalue TEXT NOT NULL, PRIMARY KEY  (productname, profilename, bwtype, bwtag, bwkey));");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * From oldVersion 10 on nothing runs. Below it, the drop and recreate commit together and
     * leave an empty table, and a failure in either rolls both back.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables from versions before 10 are dropped and recreated
        if (oldVersion < 10) {
            db.beginTransaction();
            try {
                /**
                 * Drop blackwhite table
                 */
                db.execSQL("DROP TABLE IF EXISTS blackwhite");

                /**
                 * Create blackwhite table
                 */
                db.execSQL("CREATE TABLE IF NOT EXISTS blackwhite (productname TEXT NOT NULL, profilename TEXT NOT NULL, bwtype TEXT NOT NULL, bwtag TEXT NOT NULL, bwkey TEXT NOT NULL, bwvalue TEXT NOT NULL, PRIMARY KEY  (productname, profilename, bwtype, bwtag, bwkey));");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
