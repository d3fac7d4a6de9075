/*
 * Process-wide SQLiteOpenHelper for the iotagent.db database at schema version 8. On first
 * creation it asks each table helper to create its table and creates the sensor view last. On
 * upgrade it passes the old and new versions to each helper, which decides for itself what to
 * change. Each opening of a writable connection turns on foreign key checks.
 */
package app.node;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.Logger;

public  class IoTDbHelper extends SQLiteOpenHelper {

	private static final String TAG = "s4.d";
	/**
	 * Captured on the first getInstance call and passed to the superclass constructor.
	 */
	private static Context appContext = null;
	private static final int DATABASE_VERSION = 8;
	private static final String DATABASE_NAME = "iotagent.db";

	private IoTDbHelper() {
		super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static IoTDbHelper getInstance(Context context) {

		// Only the first non-null context is kept, and later contexts are ignored.
		if (appContext == null)
			appContext = context;
		return IoTDbHelper.SingletonHolder.INSTANCE;
	}

	// Holder class for lazy initialisation of the singleton
	private abstract static class SingletonHolder {
		/**
		 * Built on first access to INSTANCE, which happens inside getInstance after appContext is
		 * assigned.
		 */
		private static final IoTDbHelper INSTANCE = new IoTDbHelper();
	}

	//------------------------------------------
	// SQLiteOpenHelper implementation
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if ( !db.isReadOnly() ) {
			// Enable foreign key constraints
			db.execSQL("PRAGMA foreign_keys=ON;");
		}

	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Logger.info(TAG, "IoTDbHelper-onCreate");

		NodeTableHelper.createNodeTable(database);
		SensorTypeTable2.createDatabase(database);
		SensorSchema.createSensorTable(database);

		// create sensordata table
		SensorDataTable.createTable(database);
		ConfigurationTable.createTable(database);

		// create sensorview
		SensorSchema.createSensorView(database);


	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

		Logger.info(TAG, "IoTDbHelper-onUpgrade");

		// The calls run in this order within the same upgrade, with NodeTableHelper also receiving
		// the stored context.
		NodeTableHelper.upgrade(database, appContext, oldVersion, newVersion);
		SensorTypeTable2.upgradeDatabase(database, oldVersion, newVersion);
		SensorSchema.onUpgrade(database, oldVersion, newVersion);
		SensorDataTable.onUpgrade(database, oldVersion, newVersion);
		ConfigurationTable.upgradeTable( database, oldVersion, newVersion);

	}

	
}
