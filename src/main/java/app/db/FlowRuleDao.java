package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.logging2.CommonHelper;

/**
 * Data Access object for flow rules
 */
public final class FlowRuleDao extends BaseDao {

    private static final String TAG = "l";

    // Create a singleton of this class
    private static FlowRuleDao instance = null;

    private FlowRuleDao() {

    }// end of FlowRuleDao cons

    public static synchronized FlowRuleDao getInstance() {
        if (instance == null) {
            instance = new FlowRuleDao();
        }
        return instance;
    }// end of getInstance()


    /**
     * Inserting new record into FlowRule table
     *
     * @param db - database handle
     * @return the id of the inserted record, or -1 on error
     */
    public int insertFlowRule(SQLiteDatabase db, int flow_id, int rule_id, int priority) {
        // Returns -1 for a null handle as well as for a failed insert.
        int id = -1;
        // Check the db object
        if (db != null) {

            // Initialize the content values
            ContentValues cv = new ContentValues();
            cv.put("flow_id", flow_id);
            cv.put("rule_id",rule_id);
            cv.put("priority", priority);
            // Attempt to insert and return the id of the inserted record
            id = (int) db.insert("flowrule", null, cv);

            if (id == -1) {
                CommonHelper.log(TAG, " ERROR while inserting new flow rule item ");
            }// end of if()
        }// end of if()

        return id;
    }// end of insertFlowRule()

    /**
     * Flow Rule Exists
     *
     * @param db - database handle
     * @param flow_id - get flow id
     * @param rule_id - get rule id
     * @return true or false
     */
    public boolean isItemExists(SQLiteDatabase db, int flow_id, int rule_id) {
        boolean status = false;
        // Check the db object
        if (db != null) {
           try {
               // Query to check if the flow rule exists in the table
                String query = "SELECT COUNT(*) FROM flowrule WHERE flow_id=" + flow_id +" AND rule_id=" + rule_id + ";";
                SQLiteStatement s = db.compileStatement(query);
                if (s != null) {
                    long count = s.simpleQueryForLong();
                    // The statement is closed only on the success path; an exception from
                    // simpleQueryForLong leaves it open.
                    s.close();//release lock
                    Log.d(TAG, "exist count " + count);
                    if (count > 0) {// Rule exists
                        status = true;
                    } // end of if()
                } else {
                    CommonHelper.log(TAG, "isItemExists SQLiteStatement is null");
                }// end of else

            } catch (Exception ex) {
                Log.e(TAG, "isItemExists " + ex);
            }
        }// end of if()

        return status;
    }// end of isItemExists()

}// end of FlowRuleDao class
