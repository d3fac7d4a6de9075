/*
 * Creates and migrates the bookmarks table: four non-null text columns keyed on product, profile
 * and url. Each statement runs in a transaction on the given database.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class BookmarksSchema {

    /**
     * IF NOT EXISTS makes this harmless on a database that already has the table.
     */
    public static void createTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            /**
             * Create bookmarks table
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks (productname TEXT NOT NULL, profilename TEXT NOT NULL, url TEXT NOT NULL, title TEXT NOT NULL, PRIMARY KEY  ( productname,profilename,url));");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * For oldVersion below 10 the drop and create commit as one unit, leaving an empty table; at
     * 10 or above nothing changes.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables from versions before 10 are dropped and recreated
        if (oldVersion < 10) {
            db.beginTransaction();
            try {
                /**
                 * Drop bookmarks table
                 */
                db.execSQL("DROP TABLE IF EXISTS bookmarks");

                /**
                 * Create bookmarks table
                 */
                db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks (productname TEXT NOT NULL, profilename TEXT NOT NULL, url TEXT NOT NULL, title TEXT NOT NULL, PRIMARY KEY  ( productname,profilename,url));");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
