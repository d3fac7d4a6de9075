/*
 * Creates and migrates the appcontrol table, whose nine non-null text columns match the values
 * AppControlDao writes. The table has a composite primary key on product, profile and package.
 * Both methods run their SQL inside a transaction on the given database.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class AppControlSchema {

    /**
     * IF NOT EXISTS makes a repeat call on an existing table do nothing. The transaction commits
     * only if execSQL returns without throwing.
     */
    public static void createTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            /**
             * Create AppControl table
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS appcontrol (productname TEXT NOT NULL, profilename TEXT NOT NULL, package TEXT NOT NULL, packageblocked TEXT NOT NULL, networkblocked TEXT NOT NULL, forcestopblocked TEXT NOT NULL, uninstallblocked TEXT NOT NULL, cleardatablocked TEXT NOT NULL,blockedpermissions TEXT NOT NULL, PRIMARY KEY  ( productname, profilename, package));");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * oldVersion 9 drops the table and recreates it empty, so every stored rule is lost;
     * oldVersion 10 or above leaves it as is. Drop and create share one transaction, so a failed
     * create rolls the drop back.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables from versions before 10 are dropped and recreated
        if (oldVersion < 10) {
            db.beginTransaction();
            try {
                /**
                 * Drop appcontrol table
                 */
                db.execSQL("DROP TABLE IF EXISTS appcontrol");

                /**
                 * Create AppControl table
                 */
                db.execSQL("CREATE TABLE IF NOT EXISTS appcontrol (productname TEXT NOT NULL, profilename TEXT NOT NULL, package TEXT NOT NULL, packageblocked TEXT NOT NULL, networkblocked TEXT NOT NULL, forcestopblocked TEXT NOT NULL, uninstallblocked TEXT NOT NULL, cleardatablocked TEXT NOT NULL,blockedpermissions TEXT NOT NULL, PRIMARY KEY  ( productname, profilename, package));");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
