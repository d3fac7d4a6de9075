/*
 * Defines the SQLite table for mobile APN settings: createTable builds it if it is absent, and
 * upgradeTable drops and rebuilds it for stored schema versions below 10. Rows get an
 * autoincrementing _id key. productname, profilename, name and mnc are required, and every other
 * column may be null. Nothing in the schema makes product, profile and name unique, so several
 * rows can share them.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class MobileApnConfigTable
{
    /**
     * CREATE TABLE
     *
     * @param db SQLiteDatabase
     */
    public static void createTable (final SQLiteDatabase db)
    {
        // A failing execSQL skips setTransactionSuccessful, so endTransaction rolls back instead
        // of committing.
        db.beginTransaction();
        try
        {
            /* mobile apn config table CREATE TABLE query */
            final String queryCreateTable;

            // Next to the settings columns the table has a nullable type column; a row inserted
            // without it stores null there.
            queryCreateTable = "CREATE TABLE IF NOT EXISTS mobileapnconfig"
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "productname TEXT NOT NULL, "
                    + "profilename TEXT NOT NULL, "
                    + "name TEXT NOT NULL, "
                    + "mcc TEXT, "
                    + "mnc TEXT NOT NULL, "
                    + "apn TEXT, "
                    + "user TEXT, "
                    + "server TEXT, "
                    + "passwd TEXT, "
                    + "proxy TEXT, "
                    + "port TEXT, "
                    + "mmsproxy TEXT, "
                    + "mmsport TEXT, "
                    + "mmsc TEXT, "
                    + "authtype TEXT, "
                    + "type TEXT, "
                    + "protocol TEXT, "
                    + "roamingprotocol TEXT, "
                    + "bearer TEXT "

                    + ");";

            db.execSQL(queryCreateTable);

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }

    }

    /**
     * UPGRADE SQLite TABLE
     *
     * @param db         SQLiteDatabase
     * @param oldVersion int
     * @param newVersion int
     */
    public static void upgradeTable (final SQLiteDatabase db,
                                     final int oldVersion,
                                     final int newVersion)
    {
        // From version 10 upward the method does nothing, so existing APN rows survive; below 10
        // they are all discarded.
        if (oldVersion < 10)
        {
            db.beginTransaction();
            try
            {
                /* drop existing table */
                String queryDropTable;

                queryDropTable = "DROP TABLE IF EXISTS mobileapnconfig";

                // Drop and create share one transaction, so if the create fails the drop is undone
                // and the old table remains.
                db.execSQL(queryDropTable);

                /* craete new table */
                String queryCreateTable;

                // Same statement as in createTable; keep the two in step so that rebuilt and
                // freshly created tables share one schema.
                queryCreateTable = "CREATE TABLE IF NOT EXISTS mobileapnconfig"
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "productname TEXT NOT NULL, "
                        + "profilename TEXT NOT NULL, "
                        + "name TEXT NOT NULL, "
                        + "mcc TEXT, "
                        + "mnc TEXT NOT NULL, "
                        + "apn TEXT, "
                        + "user TEXT, "
                        + "server TEXT, "
                        + "passwd TEXT, "
                        + "proxy TEXT, "
                        + "port TEXT, "
                        + "mmsproxy TEXT, "
                        + "mmsport TEXT, "
                        + "mmsc TEXT, "
                        + "authtype TEXT, "
                        + "type TEXT, "
                        + "protocol TEXT, "
                        + "roamingprotocol TEXT, "
                        + "bearer TEXT "

                        + ");";

                db.execSQL(queryCreateTable);

                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
        }

    }

}
