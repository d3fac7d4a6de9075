/*
 * Creates the afexfailures SQLite table and rebuilds it on upgrades from schema versions below 10,
 * each inside its own transaction.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class AfexFailureTable {

    public static void createTable(SQLiteDatabase db) {
        // If execSQL throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the work back.
        db.beginTransaction();
        try {
            final String CREATE_TABLE_FAILURES = "CREATE TABLE IF NOT EXISTS afexfailures ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "productname TEXT NOT NULL, "
                    + "profilename TEXT NOT NULL, "
                    + "reason TEXT NOT NULL, "
                    + "time TEXT NOT NULL "
                    + ");";

            db.execSQL(CREATE_TABLE_FAILURES);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades from version 9 or earlier drop the table, discarding every stored failure, then
        // recreate it with the current columns; versions 10 and up are left untouched.
        if (oldVersion < 10) {
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS afexfailures");
                db.execSQL("CREATE TABLE IF NOT EXISTS afexfailures (_id INTEGER PRIMARY KEY, productname TEXT NOT NULL, profilename TEXT NOT NULL, reason TEXT NOT NULL, time TEXT NOT NULL );");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
