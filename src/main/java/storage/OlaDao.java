/*
 * Reads and writes the device, SIM and event tables that OlaDatabaseHelper creates, turning rows
 * into DeviceInfo, SimInfo and EventLog objects. Callers construct it, call open() before any
 * query because every method uses the database field open() sets, and call close() when done. SIM
 * rows are upserted by IMSI. Once a device row exists, each later device write updates every row
 * rather than adding one.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import entity.DeviceInfo;
import entity.EventLog;
import entity.SimInfo;

public class OlaDao {

    private static final String TAG = "v6.a";

    // Database fields
    private SQLiteDatabase database;
    private OlaDatabaseHelper dbHelper;

    private String[] deviceColumns = {
            "COL_DEVICE_UUID",
            "COL_DEVICE_IMEI",
            "COL_DEVICE_IMEI_STATUS",
            "COL_DEVICE_APP_KEY",
            "COL_DEVICE_SESSION_ID",
            "COL_DEVICE_FIRST_USAGE_DATE"
    };

    /**
     * cursorToSim reads by position, so this order must stay IMSI, approved, insert date.
     */
    private String[] simColumns = {
            "COL_SIM_IMSI",
            "COL_SIM_APPROVED",
            "COL_SIM_INSERT_DATE"
    };

    /**
     * cursorToEvent reads by position: date 0, code 1, IMSI 2, IMEI 3. Reordering this array
     * breaks that mapping.
     */
    private String[] eventLogColumns = {
            "COL_EVENT_LOG_INSERT_DATE",
            "COL_EVENT_LOG_EVENT_CODE",
            "COL_EVENT_LOG_EVENT_IMSI",
            "COL_EVENT_LOG_EVENT_IMEI"
    };

    private String[] eventTypeColumns = {
            "COL_EVENT_TYPE_CODE",
            "COL_EVENT_TYPE_MESSAGE"
    };

    public OlaDao(Context context) {
        dbHelper = new OlaDatabaseHelper(context);
    }

    /**
     * Must run before any read or write; getWritableDatabase creates or upgrades the file through
     * OlaDatabaseHelper.
     */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * After this, open() must be called again before further use.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Walks every row and keeps the last, so with several rows the last one returned wins; an
     * empty table gives null.
     */
    public DeviceInfo getDevice(){
        Cursor cursor = database.query("TABLE_DEVICE", deviceColumns, null, null, null, null, null);
        DeviceInfo device = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            device = cursorToDevice(cursor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return device;
    }

    /**
     * Returns every SIM row in query order; an empty table gives an empty list, not null.
     */
    public List getAllSims(){
        List sims = new ArrayList<SimInfo>();
        Cursor cursor = database.query("TABLE_SIM", simColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SimInfo sim = cursorToSim(cursor);
            sims.add(sim);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return sims;
    }

    public List getAllEvents(){
        List events = new ArrayList<EventLog>();
        Cursor cursor = database.query("TABLE_EVENT_LOG", eventLogColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            EventLog event = cursorToEvent(cursor);
            events.add(event);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return events;
    }

    /**
     * IMSI is the table's primary key, so at most one row matches; the result is null when none
     * does.
     */
    public SimInfo getSimByImsi(String imsi){
        Cursor cursor = database.query("TABLE_SIM", simColumns, "COL_SIM_IMSI=?", new String[]{imsi}, null, null, null);
        SimInfo sim = null;
        if (cursor.moveToFirst()) {
            sim = cursorToSim(cursor);
        }
        cursor.close();
        return sim;
    }

    /**
     * The insert date is the primary key, so a second event with the same date fails. insert then
     * returns -1 and this returns false, as it also does when a NOT NULL column gets null.
     */
    public boolean insertEvent(EventLog event){
        Log.d(TAG, "ola event inserting started");
        ContentValues values = new ContentValues();
        values.put("COL_EVENT_LOG_EVENT_CODE", event.getEventCode());

        values.put("COL_EVENT_LOG_EVENT_IMSI", event.getImsi());
        values.put("COL_EVENT_LOG_INSERT_DATE", event.getInsertDate());
        values.put("COL_EVENT_LOG_EVENT_IMEI", event.getImei());
        long insertId = database.insert("TABLE_EVENT_LOG", null, values);

        if(insertId != -1){
            Log.d(TAG,"ola event inserted/updated successfully");
        }
        return insertId != -1;
    }

    /**
     * Updates the row with this IMSI if one exists, else inserts. Example: saving IMSI A twice
     * leaves one row holding the second call's approved flag and date.
     */
    public boolean insertSim(SimInfo sim){
        Log.d(TAG,"sim inserting started");
        ContentValues values = new ContentValues();
        values.put("COL_SIM_IMSI", sim.getImsi());
        values.put("COL_SIM_APPROVED", sim.getApproved());
        values.put("COL_SIM_INSERT_DATE", sim.getInsertDate());
        long insertId = -1;
        SimInfo curr = getSimByImsi(sim.getImsi());

        if(curr != null){
            Log.d(TAG,"this mode is added before. we will update it");
            // On this path insertId holds the count of updated rows, so any update that returns
            // normally yields true.
            insertId = database.update("TABLE_SIM", values, "COL_SIM_IMSI =? ",
                    new String[]{sim.getImsi()});
        }
        else{
            insertId = database.insert("TABLE_SIM", null, values);
        }

        if(insertId != -1){
            Log.d(TAG,"sim object inserted/updated successfully");
        }
        return insertId != -1;
    }

    /**
     * A null IMEI is refused before the database is touched, since COL_DEVICE_IMEI is NOT NULL.
     */
    public boolean insertDevice(DeviceInfo device){
        Log.d(TAG, "ola device object inserting started");
        if(device.getImei() == null)
        {
            Log.d(TAG,"no imei");
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("COL_DEVICE_UUID", device.getUuid());
        values.put("COL_DEVICE_IMEI", device.getImei());
        values.put("COL_DEVICE_IMEI_STATUS", device.getImeiStatus());
        values.put("COL_DEVICE_APP_KEY", device.getAppKey());
        values.put("COL_DEVICE_SESSION_ID", device.getSessionId());
        values.put("COL_DEVICE_FIRST_USAGE_DATE", device.getFirstUsageDate());
        long insertId = -1;
        DeviceInfo curr = getDevice();

        if(curr != null){
            // A null where clause updates every row, so each later call overwrites the stored
            // device instead of adding one.
            insertId = database.update("TABLE_DEVICE", values, null,
                    null);
        }
        else{
            insertId = database.insert("TABLE_DEVICE", null, values);
        }

        if(insertId != -1){
            Log.d(TAG,"ola device object inserted successfully");
        }
        return insertId != -1;
    }

    /**
     * delete returns the number of rows removed, so the result is true even when no row had this
     * IMSI.
     */
    public boolean deleteSim(SimInfo sim){
        Log.d(TAG, "sim object deleting started");
        long deleteId;
        deleteId = database.delete("TABLE_SIM", "COL_SIM_IMSI=?", new String[]{sim.getImsi()});
        if(deleteId != -1)
            Log.d(TAG,"sim object deleted successfully");
        else
            Log.d(TAG,"sim object delete operation failed");
        return deleteId != -1;
    }

    /**
     * A null where clause removes all event rows, and as in deleteSim a normal return gives true.
     */
    public boolean deleteAllEvents(){
        long deleteId;
        deleteId = database.delete("TABLE_EVENT_LOG",null,null);
        if(deleteId != -1)
            Log.d(TAG,"ola events deleted successfully");

        return deleteId != -1;
    }

    /**
     * Reads by column name, so it does not depend on the order of deviceColumns.
     */
    private DeviceInfo cursorToDevice(Cursor cursor) {
        DeviceInfo device = new DeviceInfo();
        device.setUuid(cursor.getString(cursor.getColumnIndex("COL_DEVICE_UUID")));
        device.setImei(cursor.getString(cursor.getColumnIndex("COL_DEVICE_IMEI")));
        device.setImeiStatus(cursor.getInt(cursor.getColumnIndex("COL_DEVICE_IMEI_STATUS")));
        device.setAppKey(cursor.getString(cursor.getColumnIndex("COL_DEVICE_APP_KEY")));
        device.setSessionId(cursor.getString(cursor.getColumnIndex("COL_DEVICE_SESSION_ID")));
        device.setFirstUsageDate(cursor.getLong(cursor.getColumnIndex("COL_DEVICE_FIRST_USAGE_DATE")));
        return device;
    }

    private SimInfo cursorToSim(Cursor cursor) {
        SimInfo sim = new SimInfo();
        sim.setImsi(cursor.getString(0));
        sim.setApproved(cursor.getInt(1));
        sim.setInsertDate(cursor.getLong(2));
        return sim;
    }

    private EventLog cursorToEvent(Cursor cursor) {
        EventLog event = new EventLog();
        event.setInsertDate(cursor.getLong(0));
        event.setEventCode(cursor.getString(1));
        event.setImsi(cursor.getString(2));
        event.setImei(cursor.getString(3));
        return event;
    }
}
