/*
 * Keeps a SQLite table of the device's hardware sensors, keyed by numeric type ID and vendor, with
 * each type name unique per vendor. createDatabase builds the table and fills it from the
 * SensorManager list through readSensorTypes and insertSensorTypes. upgradeDatabase rebuilds the
 * table for schemas older than version 2: it reads the rows through SensorTypeTable, drops and
 * recreates the table, then writes the rows back. Type names come from the platform's string type
 * on SDK 20 and later, and from the sensorTypeName switch below that, so both paths yield an
 * upper-case name.
 */
package app.node;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

import com.torlezo.android.dalrerel.enumerations.ThingDataType;
import com.torlezo.android.dalrerel.things.ThingType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.StringUtils;
import app.db.model.SensorType;
import app.log.Logger;
import appcontext.AppContext;

public abstract class SensorTypeTable2 {

	private static final String TAG = "m";

	/**
	 * Runs in its own transaction, and an SQL error propagates after endTransaction rolls back.
	 * Inside upgradeDatabase's transaction it nests, so the outer commit decides whether the new
	 * table is kept.
	 */
	private static void createSensorTypeTable(SQLiteDatabase database) {
		database.beginTransaction();

		try {

			database.execSQL("CREATE TABLE IF NOT EXISTS sensortype ("
					+ "_id INTEGER,"
					+ " type TEXT NOT NULL,"
					+ " vendor TEXT NOT NULL,"
					+ " datatype TEXT NOT NULL," + " custom INTEGER NOT NULL DEFAULT 0, "
					+ " PRIMARY KEY (_id, vendor), "
					+ " UNIQUE ( type, vendor) );");
			database.setTransactionSuccessful();

			Logger.debug(TAG, "SensorTypeTable created");

		} finally {

			database.endTransaction();

		}

	}

	/**
	 * Like createSensorTypeTable, it lets SQL errors propagate and nests inside any transaction
	 * already open.
	 */
	private static void dropSensorTypeTable(SQLiteDatabase database) {
		database.beginTransaction();

		try {

			database.execSQL("DROP TABLE IF EXISTS sensortype");
			database.setTransactionSuccessful();

			Logger.debug(TAG, "SensorTypeTable dropped");

		} finally {

			database.endTransaction();

		}

	}

	/**
	 * Returns the last element StringUtils.split produces, upper-cased with Locale.US so the
	 * result does not change with the device locale. Returns an empty string when the split yields
	 * no elements.
	 */
	public static String lastSegmentUpper(String value) {
		String result = "";

		List<String> list = StringUtils.split(value, "\\.");
		if (list.size() > 0) {
			result = list.get(list.size() - 1);
			result = result.toUpperCase(Locale.US);
		}

		return result;
	}

	/**
	 * Builds one FLOAT ThingType for each sensor SensorManager reports, with the numeric sensor
	 * type as its type ID. Sensors that share type and vendor produce duplicate entries, which
	 * insertSensorTypes absorbs through the table constraints.
	 */
	private static List<ThingType> readSensorTypes(Context context) {
		List<ThingType> result = new ArrayList<ThingType>();

		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

		for (Sensor sensor : sensors) {

			Logger.debug(TAG, "Sensor[" + sensor.getName() + "] ");

			ThingType sensorType;
			// Sensor.getStringType only exists from API 20, so older releases fall back to the
			// fixed name switch.
			if (Build.VERSION.SDK_INT < 20) {

				sensorType = new ThingType(sensorTypeName(sensor.getType()),
						sensor.getVendor(), ThingDataType.FLOAT);

			} else {

				sensorType = new ThingType(lastSegmentUpper(sensor
						.getStringType()), sensor.getVendor(),
						ThingDataType.FLOAT);

			}

			sensorType.setTypeID(sensor.getType());

			result.add(sensorType);
		}

		return result;
	}

	public static void insertSensorTypes(SQLiteDatabase database) {
		// Each sensor fills the placeholders in a fresh copy of this template, while datatype
		// stays fixed to ThingDataType.FLOAT's string form and custom stays 0.
		String INSERT_QUERY = "INSERT INTO sensortype (_id, type, vendor, datatype, custom) VALUES "
				+ "(#typeID#,'#typeString#','#typeVendor#','"
				+ ThingDataType.FLOAT + "',0)";

		database.beginTransaction();

		String temp;
		List<ThingType> sensorTypes = readSensorTypes(AppContext.getContext());
		try {

			for (ThingType t : sensorTypes) {
				temp = INSERT_QUERY.replace("#typeID#", String.valueOf(t.getTypeID()));
				// quotes are doubled so the values stay inside their SQL literals
				temp = temp.replace("#typeString#", t.getThingTypeString().replace("'", "''"));
				temp = temp.replace("#typeVendor#", t.getThingVendor().replace("'", "''"));
				
				// A row that clashes with the (_id, vendor) key or the (type, vendor) unique rule
				// is logged and skipped, so the remaining sensors are still inserted and the
				// transaction still commits. Example: two accelerometers from one vendor share
				// type ID and vendor, so only the first is stored.
				try{
					database.execSQL(temp);
				}catch(SQLiteConstraintException e){
					Log.e(TAG,"SQLiteConstraintException : " + e);
				}
				
				Logger.debug(TAG, "Inserting : " + temp);
			}
			database.setTransactionSuccessful();

			Logger.debug(TAG, "SensorTypeTable initiliazed");

		} finally {

			database.endTransaction();

		}

	}

	public static void createDatabase(SQLiteDatabase database) {
		database.beginTransaction();

		try {

			// The schema matches createSensorTypeTable, but here an SQLException is logged rather
			// than thrown. The sensor rows are then inserted in a separate transaction either way.
			database.execSQL("CREATE TABLE IF NOT EXISTS sensortype ("
					+ "_id INTEGER,"
					+ " type TEXT NOT NULL,"
					+ " vendor TEXT NOT NULL,"
					+ " datatype TEXT NOT NULL," + " custom INTEGER NOT NULL DEFAULT 0, "
					
					+ " PRIMARY KEY (_id, vendor), "
					+ " UNIQUE ( type, vendor) );");
			
			database.setTransactionSuccessful();

			Logger.debug(TAG, "SensorTypeTable created");

		} catch (SQLException e) {

			Log.e(TAG, "onCreate :" + e);

		} finally {

			database.endTransaction();

		}

		insertSensorTypes(database);
	}

	public static void upgradeDatabase(SQLiteDatabase database, int oldVersion,
			int newVersion) {

		// Only schemas below version 2 are rebuilt, and any other version change leaves the table
		// as it is.
		if (oldVersion < 2) {

			database.execSQL("PRAGMA foreign_keys=OFF;");
			database.beginTransaction();

			try {

				Log.d(TAG,"Old Version :" + oldVersion + " SensorTypeTable is upgrading");
				
				// The rows are read before the drop. Drop, create and re-inserts all share this
				// transaction, so a failure rolls back to the old table with its rows.
				List<SensorType> types = SensorTypeTable.getInstance()
						.getSensorTypes(database);

				dropSensorTypeTable(database);
				createSensorTypeTable(database);

				for (SensorType type : types) {
					
					Log.d(TAG,"SensorType " + type.getId()+ " " + type.getType() + " " + type.getVendor());
					
					SensorTypeTable.getInstance().insertSensorType(database, type.getId(), type.getType(),
							type.getVendor(), type.getDataType(), type.getCustom());
					
				}
				
				database.setTransactionSuccessful();

				Logger.debug(TAG, "SensorTypeTable upgraded to version " + newVersion);

			} finally {

				database.endTransaction();
				database.execSQL("PRAGMA foreign_keys=ON;");
				
			}
		}
	}

	/**
	 * Maps a numeric sensor type to a name on releases without getStringType, and returns
	 * UNDEFINED for any type not listed.
	 */
	public static String sensorTypeName(int type) {
		String result = "";

		switch (type) {

		case Sensor.TYPE_ACCELEROMETER:
			result = "ACCELEROMETER";
			break;
		case Sensor.TYPE_AMBIENT_TEMPERATURE:
			result = "AMBIENT_TEMPERATURE";
			break;
		case Sensor.TYPE_GAME_ROTATION_VECTOR:
			result = "GAME_ROTATION_VECTOR";
			break;
		case Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
			result = "GEOMAGNETIC_ROTATION_VECTOR";
			break;
		case Sensor.TYPE_GRAVITY:
			result = "GRAVITY";
			break;
		case Sensor.TYPE_GYROSCOPE:
			result = "GYROSCOPE";
			break;
		case Sensor.TYPE_GYROSCOPE_UNCALIBRATED:
			result = "GYROSCOPE_UNCALIBRATED";
			break;
		case 21: // HEART_RATE:
			result = "HEART_RATE";
			break;
		case Sensor.TYPE_LIGHT:
			result = "LIGHT";
			break;
		case Sensor.TYPE_LINEAR_ACCELERATION:
			result = "LINEAR_ACCELERATION";
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			result = "MAGNETIC_FIELD";
			break;
		case Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED:
			result = "MAGNETIC_FIELD_UNCALIBRATED";
			break;
		case Sensor.TYPE_ORIENTATION:
			result = "ORIENTATION";
			break;
		case Sensor.TYPE_PRESSURE:
			result = "PRESSURE";
			break;
		case Sensor.TYPE_PROXIMITY:
			result = "PROXIMITY";
			break;
		case Sensor.TYPE_RELATIVE_HUMIDITY:
			result = "RELATIVE_HUMIDITY";
			break;
		case Sensor.TYPE_ROTATION_VECTOR:
			result = "ROTATION_VECTOR";
			break;
		case Sensor.TYPE_SIGNIFICANT_MOTION:
			result = "SIGNIFICANT_MOTION";
			break;
		case Sensor.TYPE_STEP_COUNTER:
			result = "STEP_COUNTER";
			break;
		case Sensor.TYPE_STEP_DETECTOR:
			result = "STEP_DETECTOR";
			break;
		case Sensor.TYPE_TEMPERATURE:
			result = "TEMPERATURE";
			break;
		default:
			result = "UNDEFINED";

		}

		return result;
	}

}
