/*
 * Defines the configuration table's name, columns and schema, creates it, and migrates older
 * databases to it. The migration copies every row into a constraint-free temporary table, drops
 * and recreates the real table, then copies the rows back, all inside one transaction. Column
 * constants are shared with ConfigurationDao, which reads and writes rows by these names.
 */
package app.node;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.log.Logger;

// creates and upgrades the configuration table
public abstract class ConfigurationTable {
	public static final String TAG = "b";

	/**
	 * Column and table names are protected so that ConfigurationDao in the same package can use
	 * them.
	 */
	protected static final String TABLE_NAME = "configuration";

	protected static final String COLUMN_UUID = "uuid";
	protected static final String COLUMN_TYPE = "type";
	protected static final String COLUMN_VENDOR = "vendor";
	protected static final String COLUMN_NODEID = "nodeid";
	protected static final String COLUMN_SENSORID = "sensorid";
	protected static final String COLUMN_READINGFREQ = "readingfrequency";
	protected static final String COLUMN_SENDINGFREQ = "sendingfrequency";
	protected static final String COLUMN_THRESHOLD = "threshold";
	protected static final String COLUMN_THRESHOLDTYPE = "thresholdtype";
	protected static final String COLUMN_OFFLINEDATA = "offlinedata";
	protected static final String COLUMN_CUSTOMCONF = "customconfiguration";

	protected static final String COLUMN_VERSION = "version";

	/**
	 * uuid is the primary key, and the (type, vendor) and (nodeid, sensorid) pairs must each be
	 * unique. The two frequencies and offline data may not be null. IF NOT EXISTS makes repeated
	 * calls a no-op.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_UUID 			+ " TEXT PRIMARY KEY, "
			+ COLUMN_TYPE 			+ " TEXT, "
			+ COLUMN_VENDOR 		+ " TEXT, "
			+ COLUMN_NODEID 		+ " TEXT, "

			+ COLUMN_SENSORID 		+ " TEXT, "
			+ COLUMN_READINGFREQ 	+ " INTEGER NOT NULL, "
			+ COLUMN_SENDINGFREQ 	+ " INTEGER NOT NULL, "
			+ COLUMN_THRESHOLD 		+ " REAL, "

			+ COLUMN_THRESHOLDTYPE 	+ " TEXT, "
			+ COLUMN_OFFLINEDATA 	+ " INTEGER NOT NULL, "
			+ COLUMN_CUSTOMCONF 	+ " TEXT, "
			+ COLUMN_VERSION 		+ " INTEGER, "

			+ " UNIQUE ( " + COLUMN_TYPE 	+ ", " + COLUMN_VENDOR  + "), "
			+ " UNIQUE ( " + COLUMN_NODEID 	+ ", " + COLUMN_SENSORID + ")"
			+ " );";
	
	public static void createTable(SQLiteDatabase database) {
		// If execSQL throws, success is never marked, so endTransaction rolls back. The error is
		// only logged, never thrown.
		database.beginTransaction();

		try {
			database.execSQL(SQL_CREATE_TABLE);
			database.setTransactionSuccessful();

			Logger.info(TAG, "ConfigurationTable created");
		} catch (SQLException e) {
			Log.e(TAG, "onCreate :" + e); 
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * The temporary copy has no keys, unique or NOT NULL rules, so every existing row can be saved
	 * before the real table is dropped.
	 */
	private final static String SQL_CREATE_CONFIGTEMP_TABLE = "CREATE TEMPORARY TABLE IF NOT EXISTS " + TABLE_NAME + "temp" + " ("
			+ COLUMN_UUID 			+ " TEXT, "
			+ COLUMN_TYPE 			+ " TEXT, "
			+ COLUMN_VENDOR 		+ " TEXT, "
			+ COLUMN_NODEID 		+ " TEXT, "

			+ COLUMN_SENSORID 		+ " TEXT, "
			+ COLUMN_READINGFREQ 	+ " INTEGER, "
			+ COLUMN_SENDINGFREQ 	+ " INTEGER, "
			+ COLUMN_THRESHOLD 		+ " INTEGER, "

			+ COLUMN_THRESHOLDTYPE 	+ " TEXT, "
			+ COLUMN_OFFLINEDATA 	+ " INTEGER, "
			+ COLUMN_CUSTOMCONF 	+ " TEXT, "
			+ COLUMN_VERSION 		+ " INTEGER"
			+ " );";

	public static void upgradeTable(SQLiteDatabase database , int oldVersion, int newVersion ){
		// Runs only for databases older than version 8, the DATABASE_VERSION in IoTDbHelper, so a
		// database already at 8 skips the rebuild.
		if ( oldVersion < 8 ) {
			database.beginTransaction();
			try {
				Logger.info(TAG, "Old Version :" + oldVersion + " ConfigurationTable is upgrading");
				// Both INSERT ... SELECT statements give no target column list, so the SELECT
				// order must match the column order in both CREATE statements. Adding a column
				// means updating all four.
				database.execSQL(SQL_CREATE_CONFIGTEMP_TABLE);
				// save the data into a temp table
				database.execSQL("INSERT INTO " + TABLE_NAME + "temp"+ " SELECT " +
						COLUMN_UUID + ", " + COLUMN_TYPE + ", "+ COLUMN_VENDOR+ ", " +
						COLUMN_NODEID + " , " + COLUMN_SENSORID + ", " +
						COLUMN_READINGFREQ + ", " + COLUMN_SENDINGFREQ + ", "+
						COLUMN_THRESHOLD + ", " + COLUMN_THRESHOLDTYPE + ", "+
						COLUMN_OFFLINEDATA + ", " + COLUMN_CUSTOMCONF + ", " +
						COLUMN_VERSION +
						" FROM " + TABLE_NAME
				);
				// drop the original table
				database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
				// recreate it
				database.execSQL(SQL_CREATE_TABLE);

				// insert all the data from the temp table into the new table
				database.execSQL("INSERT INTO "+ TABLE_NAME + " SELECT " +
						COLUMN_UUID + ", " + COLUMN_TYPE + ", "+ COLUMN_VENDOR+ ", " +
						COLUMN_NODEID + " , " + COLUMN_SENSORID + ", " +
						COLUMN_READINGFREQ + ", " + COLUMN_SENDINGFREQ + ", "+
						COLUMN_THRESHOLD + ", " + COLUMN_THRESHOLDTYPE + ", "+
						COLUMN_OFFLINEDATA + ", " + COLUMN_CUSTOMCONF + ", " +
						COLUMN_VERSION +
						" FROM " + TABLE_NAME + "temp"
				);
				// Reached only when all the statements succeed. Otherwise endTransaction rolls
				// everything back, including the drop, leaving the old table as it was.
				database.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e(TAG, "Change threshold type Error:" + e);
				// Rethrown after the rollback, so rows that break the new table's constraints make
				// the whole upgrade fail instead of losing data.
				throw e;
			} finally {
				database.endTransaction();
			}
		}

	}
}
