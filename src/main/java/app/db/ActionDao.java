/*
 * Reads and writes rows of the action table, each row tying an actuator command kind, a sensor and
 * a node to a flow. One shared instance is reached through getInstance, and every method takes the
 * open database from the caller and does nothing when it is null, returning null, -1, false or an
 * empty list instead. Queries turn rows into commands through cursorToAction, and failures are
 * logged and swallowed rather than thrown. A row is found either by its _id or by the four fields
 * flow_id, type, sensorId and nodeId, which the table keeps unique.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.logging2.CommonHelper;
import app.model3.ActuatorCommand;
import app.model3.ActuatorKind;

import java.util.ArrayList;
import java.util.List;

public final class ActionDao extends BaseDao
{

    private static final String TAG12 = "a";

    private static ActionDao instance;

    /**
     * Builds a command from the cursor's current row, looking each column up by name so column
     * order does not matter. The stored type text goes back through ActuatorKind.valueOf, so a
     * value that is not a constant name throws, is caught, and the row yields null.
     */
    private ActuatorCommand cursorToAction(Cursor cursor)
    {
        try
        {
            int id_idx = cursor.getColumnIndex("_id");
            int flow_id_idx = cursor.getColumnIndex("flow_id");
            int type_idx = cursor.getColumnIndex("type");
            int sensorId_idx = cursor.getColumnIndex("sensorId");
            int nodeId_idx = cursor.getColumnIndex("nodeId");
            int description_idx = cursor.getColumnIndex("description");
            int vals_idx = cursor.getColumnIndex("vals");
            int createdate_idx = cursor.getColumnIndex("createdate");

            int id = cursor.getInt(id_idx);
            int flow_id = cursor.getInt(flow_id_idx);
            String type = cursor.getString(type_idx);
            String sensorId = cursor.getString(sensorId_idx);
            String nodeId = cursor.getString(nodeId_idx);
            String vals = cursor.getString(vals_idx);
            String description = cursor.getString(description_idx);
            long createdate = cursor.getLong(createdate_idx);

            ActuatorCommand action = new ActuatorCommand();

            action.setId(id);
            action.setPriority(flow_id);
            action.setType(ActuatorKind.valueOf(type));
            action.setName(sensorId);
            action.setNodeId(nodeId);
            action.setSensorId(vals);
            action.setState(description);
            action.setTimestamp(createdate);

            return action;

        }
        catch(Exception e)
        {
            Log.e(TAG12, " ERROR in cursorToAction " + e);
            return null;
        }
    }



    /**
     * Synchronized so two threads calling at once cannot each create an instance; the private
     * constructor makes this the only way to get one.
     */
    public static synchronized ActionDao getInstance()
    {
        if(instance == null)
        {
            instance = new ActionDao();
        }

        return instance;
    }


    public ActuatorCommand getAction(SQLiteDatabase sqLiteDatabase, int actionId)
    {
        ActuatorCommand action = null;

        if(sqLiteDatabase != null)
        {
            String[] selectionArgs = new String[]{ String.valueOf(actionId) } ;
            Cursor cursor = null;

            try
            {
                cursor = sqLiteDatabase.query("action", null, "_id=?", selectionArgs, null, null, null);
                // Only the first row is used; since _id is the primary key there is at most one.
                if(cursor != null && cursor.moveToNext())
                    action = cursorToAction(cursor);
            }
            catch(Exception e)
            {
                Log.d(TAG12, "getAction " + e);
            }

            // Closed outside the try so the cursor is released even when mapping failed; if the
            // query itself threw, cursor is still null and nothing is closed.
            if(cursor != null)
            {
                cursor.close();
            }

        }

        return action;
    }


    public ActuatorCommand getActionByFields(SQLiteDatabase sqLiteDatabase, int flowId, ActuatorKind type, String sensorId, String nodeId)
    {
        ActuatorCommand action = null;

        if(sqLiteDatabase != null)
        {
            // type.name() gives the enum constant's name, the same text insertAction stores, so
            // the comparison matches.
            String[] selectionArgs = new String[]{ String.valueOf(flowId), type.name(), sensorId, nodeId } ;
            Cursor cursor = null;

            try
            {
                cursor = sqLiteDatabase.query("action", null, "flow_id=? AND type=? AND sensorId=? AND nodeId=?", selectionArgs, null, null, null);
                // Because the table keeps these four columns unique, at most one row can match.
                if(cursor != null && cursor.moveToNext())
                    action = cursorToAction(cursor);
            }
            catch(Exception e)
            {
                Log.e(TAG12, "getAction " + e);
            }

            if(cursor != null)
            {
                cursor.close();
            }

        }

        return action;
    }


    /**
     * Returns every command of a flow, newest first by createdate. Rows that fail to map are left
     * out, so the list can be shorter than the row count, and an error partway through keeps the
     * rows already read.
     */
    public List getFlowActions(SQLiteDatabase sqLiteDatabase, int flowId)
    {
        List actions = new ArrayList();

        if(sqLiteDatabase != null)
        {
            String[] selectionArgs = new String[]{ String.valueOf(flowId) } ;
            Cursor cursor = null;

            try
            {
                String orderBy = "createdate desc ";

                cursor = sqLiteDatabase.query("action", null, "flow_id=?", selectionArgs, null, null, orderBy);
                while(cursor != null && cursor.moveToNext())
                {
                    ActuatorCommand action = cursorToAction(cursor);
                    if(action != null)
                        actions.add(action);
                }

            }
            catch(Exception e)
            {
                Log.e(TAG12, "getFlowActions " + e);
            }

            if(cursor != null)
            {
                cursor.close();
            }

        }

        return actions;
    }


    /**
     * Gives the _id of the row matching the four fields, or -1 when none matches or the query
     * fails; only the _id column is read, not a full command.
     */
    public int getActionId(SQLiteDatabase sqLiteDatabase, int flowId, ActuatorKind type, String sensorId, String nodeId)
    {
        int id = -1;

        if(sqLiteDatabase != null)
        {
            String[] selectionArgs = new String[]{ String.valueOf(flowId), type.name(), sensorId, nodeId } ;
            Cursor cursor = null;

            try
            {
                String orderBy = null;

                cursor = sqLiteDatabase.query("action", null, "flow_id=? AND type=? AND sensorId=? AND nodeId=?", selectionArgs, null, null, orderBy);
                if(cursor != null && cursor.moveToNext())
                {
                    int id_idx = cursor.getColumnIndex("_id");
                    id = cursor.getInt(id_idx);
                }

            }
            catch(Exception e)
            {
                Log.e(TAG12, "getId " + e);
            }

            if(cursor != null)
            {
                cursor.close();
            }

        }

        return id;
    }


    /**
     * Adds a row stamped with the current time and returns its new _id, or -1.
     * SQLiteDatabase.insert reports a failure such as a NOT NULL or UNIQUE violation by returning
     * -1 rather than throwing. Inserting the same flow, type, sensor and node a second time
     * therefore gives -1, and description and vals must be non-null.
     */
    public int insertAction(SQLiteDatabase sqLiteDatabase, int flowId, ActuatorKind type, String sensorId, String nodeId, String description, String vals)
    {
        int id = -1;

        if(sqLiteDatabase != null)
        {
            long currentTimeMillis = System.currentTimeMillis();

            ContentValues contentValues = new ContentValues();
            contentValues.put("flow_id", flowId);
            contentValues.put("type", type.name());
            contentValues.put("sensorId", sensorId);
            contentValues.put("nodeId", nodeId);
            contentValues.put("vals", vals);
            contentValues.put("description", description);
            contentValues.put("createdate", currentTimeMillis);


            // The row id is a long; the cast keeps its low 32 bits, which equal the id only while
            // ids stay below Integer.MAX_VALUE.
            id = (int) sqLiteDatabase.insert("action", null, contentValues);

            if(id == -1)
                CommonHelper.log(TAG12, " ERROR while inserting new action item ");

        }

        return id;
    }


    /**
     * Counts matching rows with a compiled statement instead of a cursor and returns true when the
     * count is above zero; any error returns false.
     */
    public boolean isItemExists(SQLiteDatabase sqLiteDatabase, int flowId, ActuatorKind type, String sensorId, String nodeId)
    {
        boolean ret = false;

        if(sqLiteDatabase != null)
        {
            try
            {
                String sql = "SELECT COUNT(*) FROM action WHERE flow_id=?"
                        +" AND type=? AND sensorId=? AND nodeId=?;";

                SQLiteStatement statement = sqLiteDatabase.compileStatement(sql);
                if(statement != null)
                {
                    statement.bindLong(1, flowId);
                    statement.bindString(2, type.name());
                    // String.valueOf turns a null id into the text null before binding, because
                    // bindString does not accept null.
                    statement.bindString(3, String.valueOf(sensorId));
                    statement.bindString(4, String.valueOf(nodeId));
                    long count = statement.simpleQueryForLong();
                    statement.close();
                    if(count > 0)
                        ret = true;
                }
                else
                    CommonHelper.log(TAG12, "isItemExists SQLiteStatement is null");

            }
            catch(Exception e)
            {
                Log.e(TAG12, "isItemExists " + e);
            }
        }

        return ret;
    }


    /**
     * Changes only description and vals of the row with the given _id; returns true only when
     * exactly one row changed, so an unknown id returns false.
     */
    public boolean updateItem(SQLiteDatabase sqLiteDatabase, int id, String description, String vals)
    {
        boolean ret = false;

        if(sqLiteDatabase != null)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("description", description);
            contentValues.put("vals", vals);

            String whereClause = "_id=?";
            String[] whereArgs = new String[]{ String.valueOf(id) } ;

            try
            {
                int affected = sqLiteDatabase.update("action", contentValues, whereClause, whereArgs);
                if(affected == 1)
                    ret = true;
                else
                    CommonHelper.log(TAG12, "updateItem Failed");

            }
            catch(Exception e)
            {
                Log.e(TAG12, "updateItem " + e);
            }
        }

        return ret;
    }


    private ActionDao()
    {

    }

}
