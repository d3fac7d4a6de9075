package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.logging2.CommonHelper;
import app.model3.ActionOutcome;
import app.model3.ResultCode;

import java.util.ArrayList;
import java.util.List;

public final class FlowStatusDao extends BaseDao{
    private static final String TAG = "n";

    // Create a singleton of this class
    private static FlowStatusDao instance = null;

    private FlowStatusDao(){

    }// end of FlowStatusDao cons

    public static synchronized FlowStatusDao getInstance(){
        if(instance == null){
            instance = new FlowStatusDao();
        }

        return instance;
    }// end of getInstance()

    /**
     * Convert cursor to a ActionOutcome- aka flow status
     *
     * @param cursor
     * @return Flow status as ActionOutcome, or null on error
     */

    private ActionOutcome cursorToFlowStatus(Cursor cursor){
        ActionOutcome outcome = null;

        try{
            int retindex_flow_id = cursor.getColumnIndex("flow_id");
            int retindex_status = cursor.getColumnIndex("status");
            int retindex_description = cursor.getColumnIndex("description");
            int retindex_sentDate = cursor.getColumnIndex("sentdate");

            int flow_id = cursor.getInt(retindex_flow_id);
            String status = cursor.getString(retindex_status);
            String description = cursor.getString(retindex_description);
            long sentDate = cursor.getLong(retindex_sentDate);

            outcome = new ActionOutcome();
            // The flow id is kept in the code field and the sent date in the duration field; a
            // NULL sentdate reads as 0.
            outcome.setCode(flow_id);
            // valueOf throws on a NULL or unknown status text, and updateItem can store NULL
            // status, so such rows come back as null and are dropped by the callers.
            outcome.setResult(ResultCode.valueOf(status));
            outcome.setMessage(description);
            outcome.setDuration(sentDate);

        }catch(Exception ex){
            Log.e(TAG, " ERROR in cursorToFlowStatus " + ex);
            outcome = null;
        }

        return outcome;
    }// end of cursorToFlowStatus()

    /**
     * Get all flow status
     *
     * @param db - database handle
     * @param newItems - false means get all items
     * @return all flow status stored in the table
     */
    public List getAllFlowsStatus(SQLiteDatabase db, boolean newItems){
        List flowStatusList = new ArrayList();

        // Initialize the return code
        Cursor cursor = null;

        // Check the db object
        if(db != null) {

            // With newItems true only rows not yet sent are returned, because updateItem clears
            // sentdate on every change.
            String where = null;
            if(newItems){
                where = "sentdate IS NULL ";
            }

            // What attributes to return
            final String columns[] = null;
            final String groupBy = null;
            final String having = null;
            // Ordering by flow_id gives a stable order; since flow_id is the primary key there is
            // at most one row per flow.
            final String orderBy = "flow_id asc ";
            try{
                // Do the query
                cursor = db.query( "flowstatus", columns, where, null, groupBy, having, orderBy);

                // Verify that we have a cursor
                if( cursor != null ){
                    // Transverse through the recorded set and get individual records
                    while( cursor.moveToNext() ){
                        // Parse the cursor to flow status object
                        ActionOutcome outcome = cursorToFlowStatus(cursor);

                        if (outcome != null){
                            // Add the object to the list
                            flowStatusList.add(outcome);
                        }// end of if()
                    }// end of while ()
                }// end of if()
            }catch (Exception ex){
                Log.e(TAG, "getAllFlowsStatus " + ex);
            }finally{
                // Close the cursor
                if( cursor != null ){  cursor.close(); }
            }
        }// end of if()

        return flowStatusList;
    }// end of getAllFlowsStatus()

    /**
     * Get single Flow status for given flow id
     *
     * @param db
     * @param flow_id
     * @return FlowStatus object as ActionOutcome
     */
    public ActionOutcome getFlowStatus(SQLiteDatabase db, int flow_id){
        // The result
        ActionOutcome outcome = null;

        // Check the database
        if(db != null){
            // Define the where clause
            final String where = "flow_id=?";
            // Define the where arguments
            final String[] whereArgs = new String[]{ String.valueOf(flow_id) };

            // What attributes to return
            final String columns[] = null;
            final String groupBy = null;
            final String having = null;
            final String orderBy = null;

            // Cursor for the returned result
            Cursor cursor = null;
            // flow_id is the primary key, so at most one row matches and only the first is read.
            try{
                // Do the query
                cursor = db.query( "flowstatus", columns, where, whereArgs, groupBy, having, orderBy);

                // Verify that we have a cursor
                if( cursor != null ){
                    // Take the first record
                    if( cursor.moveToNext() ){
                        // Parse the cursor to flow status object
                        outcome = cursorToFlowStatus(cursor);
                    }// end of if()
                }// end of if()
            }catch (Exception ex){
                Log.e(TAG, "getFlowStatus " + ex);
            }finally{
                // Close the cursor
                if( cursor != null ){  cursor.close(); }
            }
        }//end of if

        // Null when the handle is null, no row exists, the query fails or the row cannot be
        // converted.
        return outcome;
    }// end of getFlowStatus()

    /**
     * Inserting new flow status into the table
     *
     * @param db - database handle
     * @return the id of the inserted record, or -1 on error
     */
    public int insertFlowStatus(SQLiteDatabase db, int flow_id, ResultCode result, String description){
        int id = -1;
        // Check the db object
        if(db != null){
            // Initialize the content values
            ContentValues cv = new ContentValues();
            cv.put("flow_id", flow_id);
            // Status is stored as the enum name so that ResultCode.valueOf can restore it; result
            // must not be null here or name() throws.
            cv.put("status", result.name());
            cv.put("description", description);

            // Attempt to insert and return the id of the inserted record
            id = (int)db.insert("flowstatus", null, cv);

            if (id == -1){
                CommonHelper.log(TAG, " ERROR while inserting new flow status item ");
            }// end of if()
        }// end of if()

        return id;
    }// end of insertFlowStatus()

    /**
     * Update a flow status item
     *
     * @param db
     * @return true or false.
     */
    public boolean updateItem(SQLiteDatabase db, int flow_id, ResultCode result, String description){
        boolean status = false;
        // Check the db object
        if(db != null){
            // Initialize the content values
            ContentValues cv = new ContentValues();

            // Unlike insert, a null result is allowed and stored as NULL, and such a row later
            // fails to convert on read.
            if (result != null) {
                cv.put("status", result.name());
            } else {
                cv.putNull("status");
            }
            cv.put("description", description);

            // Mark the updated item as unsent
            cv.putNull("sentdate");

            // Initialize the where clause
            String[] whereArgs = { String.valueOf(flow_id) };

            // Attempt to update the record
            try{
                // Updates only an existing row; a flow with no status row gives rc 0 and false, so
                // insertFlowStatus is needed first.
                int rc = + db.update("flowstatus", cv, "flow_id=?", whereArgs);

                // Check the return code
                if(rc == 1){
                    status = true;
                } // end of if()
                else{
                    CommonHelper.log(TAG, "updateItem Failed");
                }// end of else rc
            }catch(Exception ex){
                Log.e(TAG, "updateItem " + ex);
            }
        }// end of if()

        return status;
    }// end of updateItem()

    /**
     * Set the flow status sent date to the current time
     * @param db
     * @param flow_id
     * @return true or false.
     */
    public boolean updateItemSentDate(SQLiteDatabase db, int flow_id) {
        boolean status = false;
        // Check the db object
        if (db != null) {
            // Set the updated date
            long updatedate = System.currentTimeMillis();

            // Initialize the content values
            ContentValues cv = new ContentValues();
            cv.put("sentdate", updatedate);

            // Initialize the where clause
            String[] whereArgs = {String.valueOf(flow_id)};

            // Attempt to update the record
            try {
                // Stamps the current time so getAllFlowsStatus with newItems true no longer
                // returns this flow until the next updateItem.
                int rc = +db.update("flowstatus", cv, "flow_id=?", whereArgs);

                // Check the return code
                if (rc == 1) {
                    status = true;
                } // end of if()
                else {
                    CommonHelper.log(TAG, "updateItem Failed");
                }// end of else rc
            } catch (Exception ex) {
                Log.e(TAG, "updateItem " + ex);
            }
        }// end of if()

        return status;
    }// end of updateItemSentDate()

}// end of FlowStatusDao class
