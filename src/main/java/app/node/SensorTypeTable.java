/*
 * Reads and writes the sensortype table, whose rows carry an _id, type, vendor, datatype and
 * custom flag. One shared instance from getInstance serves all callers, and each method takes the
 * SQLiteDatabase to use instead of holding one. Query methods build SensorType objects through
 * cursorToSensorType and close their cursors in finally blocks. Apart from tableExists, every
 * method returns a fallback value (-1, 0, null, false or an empty list) when the database is null,
 * and most also do so when the query fails, after logging the error.
 */
package app.node;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.db.model.SensorType;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public final class SensorTypeTable extends BaseDao
{
    /**
     * Created lazily on the first getInstance call; the synchronized getter makes concurrent first
     * calls build only one instance.
     */
    private static SensorTypeTable instance;
    private static final String logTag = "k";

    private SensorTypeTable() {}

    public static synchronized SensorTypeTable getInstance()
    {
        if (instance == null)
            instance = new SensorTypeTable();
        return instance;
    }

    public boolean tableExists(SQLiteDatabase database)
    {
        return hasTable(database, "sensortype");
    }

    /**
     * Returns the _id of the first row matching both type and vendor, or -1 when the database is
     * null, no row matches or the query throws, so -1 covers both a miss and an error.
     */
    public int getTypeId(SQLiteDatabase database, String type, String vendor)
    {
        int result = -1;
        if (database != null)
        {
            String[] whereArgs = {type, vendor};
            String where = "type=?" + " AND " + "vendor=?";
            Cursor cursor = null;
            try
            {
                // Passing null for columns selects them all, though only _id is read.
                cursor = database.query("sensortype", null, where, whereArgs, null, null, null);
                if (cursor != null && cursor.moveToNext())
                    result = cursor.getInt(cursor.getColumnIndex("_id"));

            }
            catch (Exception exception)
            {
                Log.e(logTag, "getId " + exception);
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns 0 for a null database, -1 if the query throws, and otherwise the value read from the
     * max_id column.
     */
    public int getMaxTypeId(SQLiteDatabase database)
    {
        int result = 0;
        if (database != null)
        {
            Cursor c = null;
            try
            {
                // The aggregate is aliased as max_id so getColumnIndex can find it by name.
                c = database.query("sensortype", new String[]{"MAX(_id) as max_id"}, null, null, null, null, null);
                if (c != null && c.moveToFirst())
                    result = c.getInt(c.getColumnIndex("max_id"));
            }
            catch (Exception e)
            {
                Log.e(logTag, "Sensor Max Type ID " + e);
                result = -1;
            }
            finally
            {
                if (c != null)
                    c.close();
            }
        }
        return result;
    }

    /**
     * Returns null when the database is null, nothing matches, the query throws or the row cannot
     * be converted.
     */
    public SensorType getSensorType(SQLiteDatabase database, String type, String vendor)
    {
        SensorType result = null;
        if (database != null)
        {
            String[] whereArgs = {type, vendor};
            String where = "type=?" + " AND " + "vendor=?";
            Cursor c = null;
            try
            {
                c = database.query("sensortype", null, where, whereArgs, null, null, null);
                if (c != null && c.moveToNext())
                    result = cursorToSensorType(c);
            }
            catch (Exception exception)
            {
                Log.e(logTag, "getSensorType " + exception);
            }
            finally
            {
                if (c != null)
                    c.close();
            }
        }
        return result;
    }

    /**
     * Sorted by type ascending; rows that fail conversion are skipped, and if the query throws
     * part-way the items already added are still returned.
     */
    public List getSensorTypes(SQLiteDatabase database)
    {
        List result = new ArrayList();
        if (database != null)
        {
            Cursor c = null;
            try
            {
                c = database.query("sensortype", null, null, null, null, null, ("type" + " asc "));
                if (c != null)
                    while (c.moveToNext())
                    {
                        SensorType item = cursorToSensorType(c);
                        if (item != null)
                            result.add(item);
                    }

            }
            catch (Exception e)
            {
                Log.e(logTag, "getSensorTypes "+e);
            }
            finally
            {
                if (c != null)
                    c.close();
            }
        }
        return result;
    }

    /**
     * Columns are looked up by name, so column order in the cursor does not matter; any exception
     * while reading gives null and skips the debug line.
     */
    private static SensorType cursorToSensorType(Cursor cursor)
    {
        SensorType item = null;
        try
        {
            int idColumnIndex = cursor.getColumnIndex("_id");
            int typeColumnIndex = cursor.getColumnIndex("type");
            int vendorColumnIndex = cursor.getColumnIndex("vendor");
            int dataTypeColumnIndex = cursor.getColumnIndex("datatype");
            int customColumnIndex = cursor.getColumnIndex("custom");

            int id = cursor.getInt(idColumnIndex);
            String type = cursor.getString(typeColumnIndex);
            String vendor = cursor.getString(vendorColumnIndex);
            String dataType = cursor.getString(dataTypeColumnIndex);
            int iscustom = cursor.getInt(customColumnIndex);

            item = new SensorType();
            item.setId(id);
            item.setType(type);
            item.setDataType(dataType);
            item.setVendor(vendor);
            item.setCustom(iscustom);
        }
        catch (Exception ex)
        {
            Log.e(logTag, " ERROR in cursorToSensorType " + ex);
            return null;
        }
        Logger.debug(logTag, " cursorToSensorType " + item.getType() + " " + item.getVendor());
        return item;
    }

    /**
     * The caller supplies _id explicitly; returns -1 for a null database or a failed insert.
     */
    public int insertSensorType(SQLiteDatabase database, int id, String type, String vendor, String dataType, int iscustom)
    {
        int result = -1;
        if (database != null)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", id);
            contentValues.put("type", type);
            contentValues.put("vendor", vendor);
            contentValues.put("datatype", dataType);
            contentValues.put("custom", iscustom);
            // insert returns a long row id or -1 on failure; it is narrowed to int here.
            result = (int) database.insert("sensortype", null, contentValues);
            if (result == -1)
                Logger.debug(logTag, " ERROR while inserting new sensor type item ");
        }
        return result;
    }

    /**
     * Counts rows matching both values and returns true when the count is above zero; false covers
     * a null database, no match or an exception.
     */
    public boolean isItemExists(SQLiteDatabase database,String type,String vendor)
    {

        boolean result = false;
        if (database != null)
        {
            try
            {
                SQLiteStatement countStatement = database.compileStatement("SELECT COUNT(*) FROM sensortype WHERE type=? AND vendor=?;");
                if (countStatement != null )
                {
                    // String.valueOf turns a null argument into the text "null", so bindString
                    // never gets null and a null type searches for that literal string.
                    countStatement.bindString(1, String.valueOf(type));
                    countStatement.bindString(2, String.valueOf(vendor));
                    long count = countStatement.simpleQueryForLong();
                    countStatement.close();
                    Logger.debug(logTag, "exist count " + count);
                    if(count > 0)
                        result = true;
                }
                else
                    Logger.debug(logTag, "isItemExists SQLiteStatement is null");
            }
            catch (Exception ex)
            {
                Log.e(logTag, "isItemExists "+ex);
            }

        }
        return result;
    }
    public boolean updateItem(SQLiteDatabase database, int id, String type, String vendor, String dataType, int iscustom)
    {
        boolean result = false;
        if(database != null)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", type);
            contentValues.put("vendor", vendor);
            contentValues.put("datatype", dataType);
            contentValues.put("custom", iscustom);
            // The row is matched on both _id and vendor, so an id whose row has a different vendor
            // updates nothing; vendor is rewritten with the same value it was matched on.
            String where = "_id=?" + " AND " + "vendor=?";
            String[] whereArgs = {String.valueOf(id), vendor};
            try
            {
                int rowUpdated = database.update("sensortype", contentValues, where, whereArgs);
                // Success means exactly one row changed; no row with this id and vendor gives
                // false, and _id itself is never rewritten.
                if(rowUpdated == 1)
                    result = true;
                else
                    Logger.debug(logTag,"updateItem Failed");
            }
            catch(Exception ex)
            {
                Log.e(logTag,"updateItem "+ex);
            }
        }
        return result;
    }
}
