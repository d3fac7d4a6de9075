package app.node;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.model.SensorData;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * SensorData Store
 * Data Access Object for Collected Sensors Data
 */
public final class SensorDataStore extends BaseDao
{

    /**
     * Singleton reference, created lazily and only under the class lock in getInstance.
     */
    private static final String TAG = "g";
    private static SensorDataStore instance = null;


    /**
     * Maps the cursor's current row to a SensorData. Any exception while reading, such as a wrong
     * type or a bad column index, is logged and turns into null. The list readers skip null rows
     * instead of failing the whole query.
     */
    private SensorData cursorToSensorData(Cursor c){
        SensorData row = null;
        try {
            // Column indexes are looked up by name on every call, so this works with any
            // projection as long as the named columns are present.
            final int COLUMN_ID_INDEX = c.getColumnIndex(SensorDataTable.COLUMN_NAME_ID /* Id */);
            final int COLUMN_SENSOR_ID_INDEX = c.getColumnIndex(SensorDataTable.COLUMN_NAME_COLLECTOR_ID /* Collector Id  */);
            final int COLUMN_DATA_INDEX = c.getColumnIndex(SensorDataTable.COLUMN_NAME_DATA /* Data */);
            final int COLUMN_ACCURACY_INDEX = c.getColumnIndex(SensorDataTable.COLUMN_NAME_ACCURACY /* Accuracy */);
            final int COLUMN_CREATE_DATE_INDEX = c.getColumnIndex(SensorDataTable.COLUMN_NAME_CREATEDATE /* Create Date */);
            final int COLUMN_SENT_DATE_INDEX = c.getColumnIndex(SensorDataTable.COLUMN_NAME_CREATEDATE /* Sent Date */);

            // Only the id is guarded against a missing column. It becomes -1, so a row read
            // without _id still maps, but that id cannot be passed to updateSensorDataSentTime.
            int id                      = (COLUMN_ID_INDEX != -1)? c.getInt(COLUMN_ID_INDEX):-1;
            int sensorId                = c.getInt(COLUMN_SENSOR_ID_INDEX);
            String data                 = c.getString(COLUMN_DATA_INDEX);
            int accuracy                = c.getInt(COLUMN_ACCURACY_INDEX);
            long createDate             = c.getLong(COLUMN_CREATE_DATE_INDEX);
            long sentDate               = c.getLong(COLUMN_SENT_DATE_INDEX);
            row = new SensorData();
            row.setId(id);
            row.setSensorId(sensorId);
            row.setData(data);
            row.setAccuracy(accuracy);
            row.setCreateDate(createDate);
            row.setSentDate(sentDate);
        } catch (Exception e) {
            Log.e(TAG, " ERROR in cursorToSensorData "+ e);
            row = null;
        }
        return row;
    }

    /**
     * Synchronized so two threads calling this for the first time cannot each build their own
     * store.
     */
    public static synchronized SensorDataStore getInstance() {
        if (instance == null) {
            instance = new SensorDataStore();
        }
        return instance;
    }

    private SensorDataStore() {

    }

    /**
     * Insert new SensorData into our SQLITE database
     * @param db SQLite Database, must already be open
     * @param sensor sensor New Item
     * @return success
     */
    public boolean insertSensorData(final SQLiteDatabase db, final SensorData sensor) {
        // Stays false when db or sensor is null, so a caller cannot tell bad arguments from a
        // failed insert.
        boolean result = false;
        if(db != null && sensor != null) {
            // The item's own id is never put into the values, so SQLite assigns a fresh _id. The
            // onUpgrade copy relies on this, and re-inserted rows get new ids.
            final ContentValues values = new ContentValues();
            values.put(SensorDataTable.COLUMN_NAME_COLLECTOR_ID, sensor.getSensorId());
            values.put(SensorDataTable.COLUMN_NAME_DATA, sensor.getData());
            values.put(SensorDataTable.COLUMN_NAME_CREATEDATE, sensor.getCreateDate());
            values.put(SensorDataTable.COLUMN_NAME_SENDDATE, sensor.getSentDate());
            values.put(SensorDataTable.COLUMN_NAME_ACCURACY, sensor.getAccuracy());
            long row = db.insert(SensorDataTable.TABLE_NAME /* table */,
                    null,
                    values);
            // SQLiteDatabase.insert reports a failure by returning -1 instead of throwing.
            if(row != -1){
                result = true ;
            } else {
                Logger.log(TAG, " ERROR while inserting new sensor data item ");
            }
        }
        return result;
    }

    /**
     * Delete All sensor Data
     * @param db SQLite Database, must already be open
     * @param sensorId sensor Id To Delete
     * @return success
     */
    public boolean deleteSensorData(final SQLiteDatabase db, int sensorId) {

        // result only says the delete ran without throwing. Removing zero rows still returns true,
        // and row holds the real count for the log.
        boolean result = false;
        int row = -1;
        if(db != null) {
            // The sensor id is bound as a '?' argument rather than concatenated into the where
            // clause.
            final String[] selectArgs = {String.valueOf(sensorId)};
            try {
                row = db.delete(SensorDataTable.TABLE_NAME,
                        SensorDataTable.COLUMN_NAME_COLLECTOR_ID + "=?" /*where*/, selectArgs);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "deleteSensorData " + e);
            }
        }
        Logger.log(TAG, " deleteSensorData ["+sensorId+"] returns ["+result+"] delete row number "+row);
        return result;
    }

    /**
     * Delete sensor Data created more than the given age ago
     * @param db SQLite Database, must already be open
     * @param sensorId sensor Id To Delete
     * @param date age in milliseconds
     * @return success
     */
    public boolean deleteSensorDataOlderThan(final SQLiteDatabase db, int sensorId, long date) {

        boolean result = false;
        int row = -1;
        // The parameter is an age, not a date; it becomes a cutoff timestamp here. For example,
        // now = 1,000,000 and age 60,000 give a cutoff of 940,000, so rows created before 940,000
        // are deleted.
        date = System.currentTimeMillis() - date;
        final ContentValues values = new ContentValues();
        values.put(SensorDataTable.COLUMN_NAME_SENDDATE, date);
        //sensors data older that given date with matching sensorId
        if(db != null) {
            final String[] selectArgs = {String.valueOf(sensorId), String.valueOf(date)};
            try {
                // The strict '<' keeps a row whose createdate equals the cutoff. Both values are
                // bound as strings.
                row = db.delete(SensorDataTable.TABLE_NAME,
                        SensorDataTable.COLUMN_NAME_COLLECTOR_ID + "=? AND " + SensorDataTable.COLUMN_NAME_CREATEDATE + "< ? " , selectArgs);
                // As with deleteSensorData, true means no exception was thrown, whatever the
                // number of rows removed.
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "deleteSensorData " + e);
            }
        }
        Logger.log(TAG, " deleteSensorData [" + sensorId + "] returns [" + result + "] delete row number " + row);
        return result;
    }

    /**
     * Returns all stored sensor data
     * @param db SQLite Database, must already be open
     * @return list of sensor data, empty on error
     */
    public List getAllSensorData(final SQLiteDatabase db) {
        // Never returns null. Errors and a null db both give an empty or partly filled list.
        List<SensorData> sensors = new ArrayList<SensorData>();
        if(db != null) {
            Cursor c = null;
            try {
                // if null it will return all Columns
                String[] projection = null;
                //null where clause and selection Args
                //the query method will join all query where arguments
                //no need to add "WHERE" in this string
                final String selection = null;
                final String[] selectionArgs = null;
                //do not use Group by
                final String groupBy = null;
                //do not use have
                final String having = null;
                //no sort order
                final String sortOrder = null;
                //datalimit of database, null mean all data
                final String limit = null;
                // Reads every row with no limit and no order, so the whole table is held in
                // memory. onUpgrade uses this to copy the table before dropping it.
                c = db.query(SensorDataTable.TABLE_NAME, // The table to query
                        projection, selection,selectionArgs,
                        groupBy, having,
                        sortOrder, limit);
                if (null != c) {
                    // Rows that cursorToSensorData cannot map are dropped silently, so the result
                    // may be shorter than the table.
                    while (c.moveToNext()) {
                        final SensorData sensor = cursorToSensorData(c);
                        if(sensor != null) {
                            sensors.add(sensor);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                Log.e(TAG,"getSensorData "+e);
            }
            finally
            {
                // Closed in finally so the cursor is released even when mapping throws partway
                // through.
                if(c != null)
                    c.close();
            }
        }
        return sensors;


    }

    /**
     * Returns up to 50 data items of a sensor, oldest first
     * @param db SQLite Database, must already be open
     * @param sensorId sensor id
     * @param unsentOnly only return items without a sent date
     * @return list of sensor data, empty on error
     */
    public List getSensorData(final SQLiteDatabase db, int sensorId, boolean unsentOnly ) {
        List<SensorData> sensors = new ArrayList<SensorData>();
        if(db != null) {
            final String[] selectArgs = {String.valueOf(sensorId)};
            // With unsentOnly set, only rows whose sent date was never set match.
            // updateSensorDataSentTime is what fills that column, so marking a row sent removes it
            // from later unsent reads.
            final String where =
                    (unsentOnly)? SensorDataTable.COLUMN_NAME_COLLECTOR_ID + "=?"
                                + " AND " + SensorDataTable.COLUMN_NAME_SENDDATE+  " IS NULL "
                                :SensorDataTable.COLUMN_NAME_COLLECTOR_ID + "=?";
            Cursor c = null;
            try {
                // if null it will return all Columns
                String[] projection = null;
                //null where clause and selection Args
                //the query method will join all query where arguments
                //no need to add "WHERE" in this string
                final String selection = where;
                final String[] selectionArgs = selectArgs;
                //do not use Group by
                final String groupBy = null;
                //do not use have
                final String having = null;
                //sort order is older first
                final String sortOrder = SensorDataTable.COLUMN_NAME_CREATEDATE + " asc ";
                //datalimit of database, null mean all data
                final String limit = "50";
                c = db.query(SensorDataTable.TABLE_NAME, // The table to query
                        projection, selection,selectionArgs,
                        groupBy, having,
                        sortOrder, limit);
                if (null != c) {
                    while (c.moveToNext()) {
                        final SensorData sensor = cursorToSensorData(c);
                        if(sensor != null) {
                            sensors.add(sensor);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                Log.e(TAG,"getSensorData "+e);
            }
            finally
            {
                if(c != null)
                    c.close();
            }
        }
        return sensors;
    }

    /** Returns a sensor last data
     *
     * @param db              database to insert new measure
     * @param sensorId        sensor id
     * @return SensorData          last Sensor Data , return Null if no result
     */
    public SensorData getSensorLastData( final SQLiteDatabase db, final int sensorId ){
        SensorData sensor = null;
        if(db != null) {
            final String[] selectArgs = {String.valueOf(sensorId)};
            Cursor c = null;
            try {
                // if null it returns all Columns
                String[] projection = null;
                //null where clause and selection Args
                //the query method will join all query where arguments
                //no need to add "WHERE" in this string
                final String selection =  SensorDataTable.COLUMN_NAME_COLLECTOR_ID + "=?";
                final String[] selectionArgs = selectArgs;
                //do not use Group by
                final String groupBy = null;
                //do not use have
                final String having = null;
                //sort order latest  first
                final String sortOrder = SensorDataTable.COLUMN_NAME_CREATEDATE + " desc ";
                //data limit of database, null mean all data
                final String limit = "1";
                c = db.query(SensorDataTable.TABLE_NAME, // The table to query
                        projection, selection, selectionArgs,
                        groupBy, having,
                        sortOrder, limit);
                // moveToNext on a fresh cursor moves to the first row. It is false for an empty
                // result, which leaves sensor null.
                if (null != c && c.moveToNext()) {
                    sensor = cursorToSensorData(c);
                }
            } catch (Exception e) {
                Log.e(TAG, "getSensorLastData " + e);
            } finally {
                if (c != null)
                    c.close();
            }
        }
        return sensor;
    }


    /**
     * Add New Sensor Item
     * @param db                database to insert new measure
     * @param sensorId          sensor id
     * @param data              string data
     * @param accuracy          sensor accuracy when the sample was made
     * @param collectDate       The Date When the Sample Was Made
     * @return int              id of the new item     -1 mean an error
     */
    public int addItem(final SQLiteDatabase db,
                       final int sensorId,
                       final String data,
                       final int accuracy,
                       long collectDate){
        // -1 is returned both for a null db and for a failed insert.
        int id = -1;
        if(db != null) {
            final ContentValues values = new ContentValues();
            values.put(SensorDataTable.COLUMN_NAME_COLLECTOR_ID, sensorId);
            values.put(SensorDataTable.COLUMN_NAME_DATA, data);
            values.put(SensorDataTable.COLUMN_NAME_ACCURACY, accuracy);
            // The sent date is left unset, so a new item counts as unsent for getSensorData.
            values.put(SensorDataTable.COLUMN_NAME_CREATEDATE, collectDate);

            // The rowid is a long and is narrowed to int here. Ids above Integer.MAX_VALUE would
            // wrap.
            id = (int) db.insert(SensorDataTable.TABLE_NAME /* table */,
                    null,
                    values);
            Logger.log(TAG, "SensorId: "+sensorId+" Data in addItem \n:" + data + "\n Inserted : \n"+id);
            if (id == -1) {
                Logger.log(TAG, " ERROR while inserting new sensor data item ");
            }
        }
        return id;
    }

    /**
     * Stamps a single row, matched by _id, with the current time as its sent date. Calling it
     * again moves the stamp forward.
     */
    public boolean updateSensorDataSentTime(final SQLiteDatabase db, final int lineId) {
        boolean result = false;
        if(db != null) {
            final long currentTime = System.currentTimeMillis();
            final ContentValues values = new ContentValues();
            values.put(SensorDataTable.COLUMN_NAME_SENDDATE, currentTime);
            final String selection = SensorDataTable.COLUMN_NAME_ID + "=?";
            final String[] selectionArgs = {String.valueOf(lineId)};
            try {
                final int count = db.update(
                        SensorDataTable.TABLE_NAME,
                        values,
                        selection,
                        selectionArgs);
                // Zero rows updated means no row has that id. It is logged and returns false
                // rather than throwing.
                if (count >= 1) {
                    result = true;
                } else {
                    Logger.log(TAG, "updateSensorDataSentTime Failed");
                }
            }
            catch(Exception e)
            {
                Log.e(TAG, "updateSensorDataSentTime "+e);
            }
        }
        return result;
    }
}
