/*
 * Records each run of an action in the actionlog table. A row starts in PROGRESS when inserted,
 * later gets its final status, and is stamped with a sentdate once delivered. The table has no key
 * column, so a row is addressed by the pair of action_id and createdate that insertActionLog
 * wrote, and callers must pass back the same createdate. Like the action DAO, this is one shared
 * instance that takes the caller's open database and returns a neutral value when the database is
 * null or a query fails.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.logging2.CommonHelper;
import app.model3.Task;
import app.model3.TaskStatus;

import java.util.ArrayList;
import java.util.List;

public final class ActionLogDao extends BaseDao
{

    private static final String TAG13 = "b";

    private static ActionLogDao instance;

    /**
     * Maps a row to a Task: action_id becomes the task id, createdate the start time and sentdate
     * the end time. A status text that is not a TaskStatus name makes valueOf throw, which is
     * caught and gives null.
     */
    private Task cursorToActionLog(Cursor cursor)
    {
        try
        {
            int action_id_idx = cursor.getColumnIndex("action_id");
            int createdate_idx = cursor.getColumnIndex("createdate");
            int sentdate_idx = cursor.getColumnIndex("sentdate");
            int status_idx = cursor.getColumnIndex("status");

            int action_id = cursor.getInt(action_id_idx);
            long createData = cursor.getLong(createdate_idx);
            long sendData =  cursor.getLong(sentdate_idx);
            String status =  cursor.getString(status_idx);

            Task task = new Task();

            task.setId(action_id);
            task.setStartTime(createData);
            task.setEndTime(sendData);
            task.setStatus(TaskStatus.valueOf(status));

            return task;

        }
        catch(Exception e)
        {
            Log.e(TAG13, " ERROR in cursorToActionLog " + e);
            return null;
        }
    }



    public static synchronized ActionLogDao getInstance()
    {
        if(instance == null)
        {
            instance = new ActionLogDao();
        }

        return instance;
    }


    /**
     * With sentdateNull true, only rows not yet stamped by updateSentDate are returned; with false
     * the selection stays null and every row comes back. Rows that fail to map are skipped.
     */
    public List getActionLogs(SQLiteDatabase sqLiteDatabase, boolean sentdateNull)
    {
        List actionLogs = new ArrayList();

        if(sqLiteDatabase != null)
        {
            String selection = null;
            String[] selectionArgs = null;

            if(sentdateNull)
            {
                selection = "sentdate IS NULL ";
            }

            Cursor cursor = null;

            try
            {


                cursor = sqLiteDatabase.query("actionlog", null, selection, selectionArgs, null, null, null);
                while(cursor != null && cursor.moveToNext())
                {
                    Task task = cursorToActionLog(cursor);
                    if(task != null)
                        actionLogs.add(task);
                }

            }
            catch(Exception e)
            {
                Log.e(TAG13, "getActionLogs " + e);
            }

            if(cursor != null)
            {
                cursor.close();
            }

        }

        return actionLogs;
    }


    /**
     * Leaves sentdate unset so the new row shows in the unsent query; returns the SQLite row id,
     * or -1 on failure.
     */
    public int insertActionLog(SQLiteDatabase sqLiteDatabase, int actionId, long createdate)
    {
        int id = -1;

        if(sqLiteDatabase != null)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("action_id", actionId);
            contentValues.put("createdate", createdate);
            contentValues.put("status", TaskStatus.PROGRESS.name());

            id = (int) sqLiteDatabase.insert("actionlog", null, contentValues);

            if(id == -1)
                CommonHelper.log(TAG13, " ERROR while inserting new action log item ");
        }

        return id;
    }


    /**
     * Sets the final status and also clears sentdate, so a row already sent shows as unsent again
     * until updateSentDate runs once more.
     */
    public boolean updateStatus(SQLiteDatabase sqLiteDatabase, int actionId, long createdate, TaskStatus taskStatus)
    {
        boolean ret = false;

        if(sqLiteDatabase != null)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", taskStatus.name());
            contentValues.putNull("sentdate");

            String whereClause = "action_id=? AND createdate=? ";
            // createdate must be exactly the millisecond count given at insert, or no row matches
            // and false is returned.
            String[] whereArgs = new String[] { String.valueOf(actionId), String.valueOf(createdate) };

            try
            {
                int affected = sqLiteDatabase.update("actionlog", contentValues, whereClause, whereArgs);
                // True only for exactly one row; if two logs share the same action and createdate,
                // both change but false is returned.
                if(affected == 1)
                    ret = true;
                else
                    CommonHelper.log(TAG13, "updateItem Failed");

            }
            catch(Exception e)
            {
                Log.e(TAG13, "updateItem " + e);
            }
        }

        return ret;
    }


    /**
     * Stamps sentdate with the current time, which takes the row out of the unsent query.
     */
    public boolean updateSentDate(SQLiteDatabase sqLiteDatabase, int actionId, long createdate)
    {
        boolean ret = false;

        if(sqLiteDatabase != null)
        {
            long currentTimeMillis = System.currentTimeMillis();

            ContentValues contentValues = new ContentValues();
            contentValues.put("sentdate", currentTimeMillis);

            String whereClause = "action_id=? AND createdate=? ";
            String[] whereArgs = new String[] { String.valueOf(actionId), String.valueOf(createdate) };

            try
            {
                int affected = sqLiteDatabase.update("actionlog", contentValues, whereClause, whereArgs);
                if(affected == 1)
                    ret = true;
                else
                    CommonHelper.log(TAG13, "updateItemSentDate Failed");

            }
            catch(Exception e)
            {
                Log.e(TAG13, "updateItemSentDate " + e);
            }
        }

        return ret;
    }


    private ActionLogDao()
    {

    }


}
