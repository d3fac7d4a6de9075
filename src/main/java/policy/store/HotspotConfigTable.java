/*
 * Defines the SQLite table for hotspot settings: createTable builds it if it is absent, and
 * upgradeTable rebuilds it from scratch when the stored schema version is below 10. Every column
 * is required text. productname, profilename and ssid together form the primary key, so one such
 * triple can hold only one psk/security row.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class HotspotConfigTable
{
    /**
     * CREATE TABLE
     *
     * @param db SQLiteDatabase
     */
    public static void createTable (final SQLiteDatabase db)
    {
        // If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the work
        // back instead of committing it.
        db.beginTransaction();
        try
        {
            /* product hotspot table CREATE TABLE query */
            final String queryCreateTable;

            queryCreateTable = "CREATE TABLE IF NOT EXISTS hotspotconfig"
                    + " (productname TEXT NOT NULL, "
                    + "profilename TEXT NOT NULL, "
                    + "ssid TEXT NOT NULL, "
                    + "psk TEXT NOT NULL, "
                    + "security TEXT NOT NULL, "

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
        // From version 10 upward the table and its rows are left untouched; below 10, all stored
        // hotspot rows are discarded.
        if (oldVersion < 10)
        {
            db.beginTransaction();
            try
            {
                /* drop existing table */
                String queryDropTable;

                queryDropTable = "DROP TABLE IF EXISTS hotspotconfig";

                // Drop and create run in one transaction, so a failing create rolls back the drop
                // and the old table stays in place.
                db.execSQL(queryDropTable);

                /* craete new table */
                String queryCreateTable;

                queryCreateTable = "CREATE TABLE IF NOT EXISTS hotspotconfig"
                        + " (productname TEXT NOT NULL, "
                        + "profilename TEXT NOT NULL, "
                        + "ssid TEXT NOT NULL, "
                        + "psk TEXT NOT NULL, "
                        + "security TEXT NOT NULL, "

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
