/*
 * Creates the appshortcutitems table, keyed on product, profile and package name, and rebuilds it
 * when upgrading from a schema version below 10.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class AppShortcutTable {
    public static void createTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // The composite primary key allows one activity per package within each product and
            // profile pair; SQLite rejects a second row with the same three names.
            final String CREATE_TABLE_APP_SHORTCUTS = "CREATE TABLE IF NOT EXISTS appshortcutitems ("
                    + "productname TEXT NOT NULL, "
                    + "profilename TEXT NOT NULL, "
                    + "packagename TEXT NOT NULL, "
                    + "activityname TEXT NOT NULL, "
                    + "PRIMARY KEY  ( productname, profilename, packagename)"
                    + ");";

            db.execSQL(CREATE_TABLE_APP_SHORTCUTS);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop-and-recreate loses every stored shortcut for databases older than version 10; newer
        // versions keep their rows.
        if (oldVersion < 10) {
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS appshortcutitems");
                db.execSQL("CREATE TABLE IF NOT EXISTS appshortcutitems (productname TEXT NOT NULL, profilename TEXT NOT NULL, packagename TEXT NOT NULL, activityname TEXT NOT NULL, PRIMARY KEY  ( productname, profilename, packagename));");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
