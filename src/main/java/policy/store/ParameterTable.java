package policy.store;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema helper for the key-value parameter table. paramName is the primary key, so each name
 * holds one value.
 */
public abstract class ParameterTable
{

	/**
     * CREATE TABLE
     *
     * @param db SQLiteDatabase
     */
    public static void createTable (final SQLiteDatabase db)
    {
    	// Creation is transactional, so a failure leaves nothing partly created.
    	db.beginTransaction();
        try
        {
            /* product parameters table CREATE TABLE query */
            final String queryCreateTable;

            queryCreateTable = "CREATE TABLE IF NOT EXISTS parameter" +
                    " (paramName TEXT PRIMARY KEY, "
                    + "paramValue TEXT NOT NULL "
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
     *
     * @param db         SQLiteDatabase
     * @param oldVersion int
     * @param newVersion int
     */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {

		// Versions before 10 discard all parameters. The table is rebuilt empty with the current
		// schema.
		if (oldVersion < 10) {
			db.beginTransaction();
			try
			{
				/* drop existing table */
				String queryDropTable;

				// The drop must precede the IF NOT EXISTS create, or the old layout would survive.
				queryDropTable = "DROP TABLE IF EXISTS parameter";

				db.execSQL(queryDropTable);

				/* craete new table */
				String queryCreateTable;

				queryCreateTable = "CREATE TABLE IF NOT EXISTS parameter" +
						" (paramName TEXT PRIMARY KEY, "
						+ "paramValue TEXT NOT NULL "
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
