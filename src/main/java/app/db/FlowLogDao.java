package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.logging2.CommonHelper;
import app.model3.SensorStats;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to store flow log.
 */
public final class FlowLogDao extends BaseDao {

    private static final String TAG = "j";

    // Create a singleton of this class
    private static FlowLogDao instance = null;

    private FlowLogDao() {

    }// end of FlowLogDao cons

    public static synchronized FlowLogDao getInstance() {
        if (instance == null) {
            instance = new FlowLogDao();
        }
        return instance;
    }// end of getInstance()


    /**
     * Convert cursor to a Flow Log
     *
     * @param cursor - database result cursor
     * @return flow as SensorStats, or null on error
     */
    private SensorStats cursorToFlowLog(Cursor cursor) {
        SensorStats statistics = null;

        try {
            // getColumnIndex returns -1 for a missing column, which makes the following get call
            // throw; the catch below turns that into a null result.
            int retindex_flow_id = cursor.getColumnIndex("flow_id");
            int retindex_createDate = cursor.getColumnIndex("createdate");
            int retindex_sentDate = cursor.getColumnIndex("sentdate");

            // A NULL sentdate reads back as 0 through getLong, so an unsent log cannot be told
            // apart from one sent at time zero.
            int flow_id = cursor.getInt(retindex_flow_id);
            long createDate = cursor.getLong(retindex_createDate);
            long sentDate = cursor.getLong(retindex_sentDate);

            statistics = new SensorStats();
            statistics.setCount(flow_id);
            statistics.setLastSeen(createDate);
            // The sent date is stored into the first-seen field and the create date into the
            // last-seen field, so callers reading a SensorStats from here must use these swapped
            // meanings.
            statistics.setFirstSeen(sentDate);

        } catch (Exception ex) {
            Log.e(TAG, " ERROR in cursorToFlowLog " + ex);
            statistics = null;
        }
        return statistics;
    }// end of cursorToFlowLog()


    /**
     * Get the flow logs
     *
     * @param db - database handle
     * @param onlyNew - true to get only the logs not sent yet
     * @return the flow logs stored in the table
     */
    public List getFlowLogs(SQLiteDatabase db, boolean onlyNew) {
        // Never returns null: a null handle or a failed query yields an empty list.
        List flowLogs = new ArrayList();

        if (db != null) {
            Cursor cursor = null;
            String where;
            // Initialize where
            where = null;

            // Include status filter only if requested
            if (onlyNew) {
                where = "sentdate IS NULL ";
            }// end of if()

            // Any query error is logged and swallowed; the caller gets whatever rows were
            // collected before the failure, possibly an empty list.
            try {
                // Do the query
                cursor = db.query("flowlog", null, where, null, null, null, null);
                // Verify that we have a cursor
                if (cursor != null) {
                    // Transverse through the recorded set and get individual
                    // records
                    while (cursor.moveToNext()) {
                        // Parse the cursor to flow log object
                        SensorStats statistics = cursorToFlowLog(cursor);
                        // Rows that fail to convert are skipped, so the list can be shorter than
                        // the row count without any signal to the caller.
                        if (statistics != null) {
                            // Add the object to the list
                            flowLogs.add(statistics);
                        }
                    }// end of while ()
                }
            } catch (Exception ex) {
                Log.e(TAG, "getFlowLogs " + ex);
            } finally {
                // Close the cursor
                if (cursor != null) {
                    cursor.close();
                }
            }
        }// end of if()
        // Return the list
        return flowLogs;
    }// end of getFlowLogs()

    /**
     * Inserting new flow log into the table
     *
     * @param db - database handle
     * @return the id of the inserted record, or -1 on error
     */
    public int insertFlowLog(SQLiteDatabase db, int flow_id, long createDate) {
        // The rowid returned by insert is a long and is narrowed to int here, so a rowid above
        // Integer.MAX_VALUE would wrap.
        int id = -1;
        // Check the db object
        if (db != null) {
            // Initialize the content values
            ContentValues cv = new ContentValues();
            cv.put("flow_id", flow_id);
            cv.put("createdate", createDate);

            // Attempt to insert and return the id of the inserted record
            id = (int) db.insert("flowlog", null, cv);

            // insert reports constraint failures as -1 instead of throwing, which is why the
            // result is checked rather than caught.
            if (id == -1) {
                CommonHelper.log(TAG, " ERROR while inserting new flow log item ");
            }// end of if()
        }// end of if()

        return id;
    }// end of insertFlowLog ()

    /**
     * Update a flow log - sent date
     * @param db - database handle
     * @param flow_id - flow id
     * @param createDate created date
     * @return true or false.
     */
    public boolean updateItemSentDate(SQLiteDatabase db, int flow_id, long createDate) {
        boolean status = false;
        // Check the db object
        if (db != null) {
            // Set the updated date
            long updatedate = System.currentTimeMillis();

            // Initialize the content values
            ContentValues cv = new ContentValues();
            cv.put("sentdate", updatedate);

            // Initialize the where clause
            String[] whereArgs = {String.valueOf(flow_id), String.valueOf(createDate)};

            // Attempt to update the record
            try {
                // The row is matched on both flow_id and createdate, since flowlog has no primary
                // key and one flow can have many log rows.
                int rc = +db.update("flowlog", cv, "flow_id=? AND createdate=? ", whereArgs);

                // Check the return code
                if (rc == 1) {
                    status = true;
                } // end of if()
                else {
                    CommonHelper.log(TAG, "updateItemSentDate Failed");
                }// end of else rc
            } catch (Exception ex) {
                Log.e(TAG, "updateItemSentDate " + ex);
            }
        }// end of if()

        return status;
    }// end of updateItemSentDate()
}// end of FlowLogDao class
