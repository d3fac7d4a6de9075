/*
 * Defines the SQLite table that lists SSIDs per product and profile: createTable builds it if it
 * is absent, and upgradeTable drops and rebuilds it for stored schema versions below 10. All three
 * columns are required text and together form the primary key, so the same product, profile and
 * SSID can appear only once.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class WifiUnconfigurableApnTable
{
    /**
     * CREATE TABLE
     *
     * @param db SQLiteDatabase
     */
    public static void createTable (final SQLiteDatabase db)
    {
        // If execSQL throws, setTransactionSuccessful never runs and endTransaction rolls back.
        db.beginTransaction();
        try
        {
            /* wifi unconfigurable apn table CREATE TABLE query */
            final String queryCreateTable;

            queryCreateTable = "CREATE TABLE IF NOT EXISTS wifiunconfigurableapn"
                    + " (productname TEXT NOT NULL, "
                    + "profilename TEXT NOT NULL, "
                    + "ssid TEXT NOT NULL, "

                    + "PRIMARY KEY  ( "
                    + "productname, "
                    + "profilename, "
                    + "ssid)"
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
        // Versions 10 and up leave the table and its rows as they are; lower versions lose all
        // rows.
        if (oldVersion < 10)
        {
            db.beginTransaction();
            try
            {
                /* drop existing table */
                String queryDropTable;

                queryDropTable = "DROP TABLE IF EXISTS wifiunconfigurableapn";

                // Drop and create run in one transaction, so a failed create restores the dropped
                // table.
                db.execSQL(queryDropTable);

                /* craete new table */
                String queryCreateTable;

                queryCreateTable = "CREATE TABLE IF NOT EXISTS wifiunconfigurableapn"
                        + " (productname TEXT NOT NULL, "
                        + "profilename TEXT NOT NULL, "
                        + "ssid TEXT NOT NULL, "

                        + "PRIMARY KEY  ( "
                        + "productname, "
                        + "profilename, "
                        + "ssid)"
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
