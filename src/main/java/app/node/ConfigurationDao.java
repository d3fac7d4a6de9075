/*
 * Singleton DAO that reads, inserts and clears rows of the configuration table, mapping each row
 * onto a SensorMeta. It holds no database handle, so every call takes the SQLiteDatabase from the
 * caller, and a null database gives an empty list, -1 or false instead of an error. Reads go row
 * by row through cursorToConfiguration, and rows it cannot map are dropped silently. Inserts
 * report failure only through the -1 result and a log entry, never by throwing.
 */
package app.node;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.model.SensorMeta;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ConfigurationDao extends BaseDao {
	private static final String TAG18 = "a";

	private ConfigurationDao() {
	}

	private static ConfigurationDao instance;

	/**
	 * Builds one SensorMeta from the cursor's current row. The caller must have already positioned
	 * the cursor on a row. Any exception during reading makes it return null instead of a partial
	 * object.
	 */
	private static SensorMeta cursorToConfiguration(Cursor cursor) {
        SensorMeta config = null;

        try {
            // getColumnIndex returns -1 for an absent column, and reading index -1 throws, which
            // the catch turns into a null result.
            int uuidColumnIndex = cursor.getColumnIndex(ConfigurationTable.COLUMN_UUID);
            int typeColumnIndex = cursor.getColumnIndex(ConfigurationTable.COLUMN_TYPE);
            int vendorColumnIndex = cursor.getColumnIndex(ConfigurationTable.COLUMN_VENDOR);
            int nodeIdColumnIndex = cursor.getColumnIndex(ConfigurationTable.COLUMN_NODEID);
            int sensorIdColumnIndex = cursor.getColumnIndex(ConfigurationTable.COLUMN_SENSORID);
            int readingFColumnIndex = cursor.getColumnIndex(ConfigurationTable.COLUMN_READINGFREQ);
            int sendingFColumnIndex = cursor.getColumnIndex(ConfigurationTable.COLUMN_SENDINGFREQ);
            int thresholdColumnIndex = cursor.getColumnIndex(ConfigurationTable.COLUMN_THRESHOLD);
            int thresholdTypeColumnIndex = cursor.getColumnIndex(ConfigurationTable.COLUMN_THRESHOLDTYPE);
            int offlineDataColumnIndex = cursor.getColumnIndex(ConfigurationTable.COLUMN_OFFLINEDATA);
            int customConfColumnIndex = cursor.getColumnIndex(ConfigurationTable.COLUMN_CUSTOMCONF);
            int versionColumnIndex = cursor.getColumnIndex(ConfigurationTable.COLUMN_VERSION);

            String uuid 		= cursor.getString(uuidColumnIndex);
            String type 		= cursor.getString(typeColumnIndex);

            String vendor 		= cursor.getString(vendorColumnIndex);
            String nodeid 		= cursor.getString(nodeIdColumnIndex);
            String sensorid 	= cursor.getString(sensorIdColumnIndex);
            long readingFreq 	= cursor.getLong(readingFColumnIndex);

            long sendingFreq 	= cursor.getLong(sendingFColumnIndex);
            float threshold 	= cursor.getFloat(thresholdColumnIndex);
            String threshold_type 	= cursor.getString(thresholdTypeColumnIndex);

            long offlineData 	= cursor.getLong(offlineDataColumnIndex);
            String customconf 	= cursor.getString(customConfColumnIndex);
            long version 		= cursor.getLong(versionColumnIndex);

            // Columns map onto setters as follows: uuid to code, type to unit, vendor to format,
            // nodeid to title, sensorid to key, reading frequency to minValue, sending frequency
            // to maxValue, offline data to startTime, threshold to scale, threshold type to
            // source, custom configuration to label and version to endTime. Any change to the
            // schema or to SensorMeta must keep this pairing in step with insertConfiguration.
            config = new SensorMeta();
            config.setCode(uuid);
            config.setUnit(type);

            config.setFormat(vendor);
            config.setTitle(nodeid);
            config.setKey(sensorid);
            config.setMinValue(readingFreq);

            config.setMaxValue(sendingFreq);
            config.setStartTime(offlineData);
            config.setScale(threshold);
            config.setSource(threshold_type);

            config.setLabel(customconf);

            config.setEndTime(version);

        }  catch (Exception e) {
			Log.e(TAG18, " ERROR in cursorToConfiguration " + e);
			return null;
		}
		return config;
	}

	/**
	 * Synchronized, so concurrent first calls still create just one instance.
	 */
	public static synchronized ConfigurationDao getInstance() {
		if (instance == null) {
            instance = new ConfigurationDao();
        }
        return instance;
	}

	// remove all configuration items from the database
	public boolean clearConfigurations(SQLiteDatabase database) {
		// Passes on flush's result, which is true if the table was already empty or rows were
		// deleted.
		return flush(database, ConfigurationTable.TABLE_NAME);
	}

	// retrieve the configuration items from the database
	public List getConfigurations(SQLiteDatabase database) {
		// Raw list of SensorMeta. It is empty, not null, when the database is null, the query
		// fails or the table has no rows.
		List configList = new ArrayList();
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.query(ConfigurationTable.TABLE_NAME,
						null, null, null, null, null, null);

				if (cursor != null) {
					// moveToNext starts from before the first row, so every row is visited once,
					// and rows that fail to map are skipped.
					while (cursor.moveToNext()) {
						SensorMeta config = cursorToConfiguration(cursor);
						if (config != null) {
                            configList.add(config);
                        }
					}
				}

			} catch (Exception e) {
				Log.e(TAG18, "getConfigurations " + e);
			} finally {
				if (cursor != null) {
                    cursor.close();
                }
			}
		}
		return configList;
	}


	public int insertConfiguration(SQLiteDatabase database, String uuid, String type, String vendor, String nodeid, String sensorid, Long readingFreq, Long sendingFreq,
								   float threshold, String threshold_type, Long offlineData, String customconf, long version) {
		// -1 is the failure sentinel for both a null database and a rejected insert.
		int id = -1;

		if (database != null) {
			ContentValues values = new ContentValues();

			values.put(ConfigurationTable.COLUMN_UUID, uuid);
			values.put(ConfigurationTable.COLUMN_TYPE, type);

			values.put(ConfigurationTable.COLUMN_VENDOR, vendor);
			values.put(ConfigurationTable.COLUMN_NODEID, nodeid);
			values.put(ConfigurationTable.COLUMN_SENSORID, sensorid);
			values.put(ConfigurationTable.COLUMN_READINGFREQ, readingFreq);

			values.put(ConfigurationTable.COLUMN_SENDINGFREQ, sendingFreq);
			values.put(ConfigurationTable.COLUMN_THRESHOLD, threshold);
			values.put(ConfigurationTable.COLUMN_THRESHOLDTYPE, threshold_type);

			values.put(ConfigurationTable.COLUMN_OFFLINEDATA, offlineData);
			values.put(ConfigurationTable.COLUMN_CUSTOMCONF, customconf);
			values.put(ConfigurationTable.COLUMN_VERSION, version);

			try {
				// insertOrThrow returns the new row id. A duplicate uuid, a duplicate (type,
				// vendor) or (nodeid, sensorid) pair, or a null readingFreq, sendingFreq or
				// offlineData against the NOT NULL columns raises SQLException, which becomes -1.
				id = (int) database.insertOrThrow(ConfigurationTable.TABLE_NAME, null, values);

			} catch (SQLException e) {
				Log.e(TAG18, "insertItem : " + e);
				id = -1;
			}

			// This log line only runs with a non-null database, so a null database returns -1
			// without logging.
			if (id == -1) {
                Logger.info(TAG18, " ERROR while inserting new configuration item ");
            }
		}
		return id;
	}

}
