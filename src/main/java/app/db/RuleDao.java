package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.logging2.CommonHelper;
import app.model3.Rule;

import java.util.ArrayList;
import java.util.List;

public final class RuleDao extends BaseDao {

    private static final String TAG = "q";

    // Create a singleton of this class
    private static RuleDao instance = null;

    private RuleDao() {

    }// end of RuleDao cons

    public static synchronized RuleDao getInstance() {
        if (instance == null) {
            instance = new RuleDao();
        }
        return instance;
    }// end of getInstance()


    public boolean tableExists(SQLiteDatabase db) {

        // Returns whatever flush reports for the rule table, under the name tableExists.
        final boolean status = flush(db, "rule");
        return status;
    }// end of tableExists()


    /**
     * Convert cursor to a rule object
     *
     * @param cursor - database cursor
     * @return The rule object, or null on error
     */
    private Rule cursorToRule(Cursor cursor) {
        Rule rule = null;

        try {
            int retindex_id = cursor.getColumnIndex("_id");
            int retindex_sensorId = cursor.getColumnIndex("sensorId");
            int retindex_nodeId = cursor.getColumnIndex("nodeId");
            int retindex_operation = cursor.getColumnIndex("operation");
            // The values column is named vals in the table, not values.
            int retindex_values = cursor.getColumnIndex("vals");
            int retindex_name = cursor.getColumnIndex("name");
            int retindex_enabled = cursor.getColumnIndex("enabled");
            int retindex_publish = cursor.getColumnIndex("publish");
            int retindex_expireDuration = cursor.getColumnIndex("expireDuration");
            int retindex_schedule = cursor.getColumnIndex("schedule");

            int id = cursor.getInt(retindex_id);
            String sensorId = cursor.getString(retindex_sensorId);
            String nodeId = cursor.getString(retindex_nodeId);
            String name = cursor.getString(retindex_name);
            String operation = cursor.getString(retindex_operation);
            String values = cursor.getString(retindex_values);
            int enabled = cursor.getInt(retindex_enabled);
            int publish = cursor.getInt(retindex_publish);
            // expireDuration and schedule are read as raw longs; schedule defaults to 0 for rows
            // that predate the column.
            long expireDuration = cursor.getLong(retindex_expireDuration);
            long schedule = cursor.getLong(retindex_schedule);

            rule = new Rule();
            rule.setId(id);
            rule.setSensorId(sensorId);
            rule.setNodeId(nodeId);
            rule.setName(name);
            rule.setOperation(operation);
            rule.setValues(values);
            rule.setEnabled(enabled);
            rule.setPublish(publish);
            rule.setExpireDuration(expireDuration);
            rule.setSchedule(schedule);
        } catch (Exception ex) {
            Log.e(TAG, " ERROR in cursorToRule " + ex);
            rule = null;
        }
        return rule;
    }// end of cursorToRule()


    /**
     * Get all enabled Rules
     *
     * @param db - database handle
     * @return all rules which are enabled
     */
    public List getEnabledRules(SQLiteDatabase db) {
        List rules = new ArrayList();

        // Check the db object
        if (db != null) {
            // Enabled is stored as an integer and 1 marks an enabled rule.
            final String where = "enabled=1";

            // What attributes to return
            final String columns[] = null;
            // Grouping by node and sensor returns one row per pair, so when a sensor has several
            // enabled rules only one of them comes back and the others are not in the list.
            final String groupBy = "nodeId, sensorId";
            final String having = null;
            final String orderBy = null;

            // Initialize the return code
            Cursor cursor = null;
            try {
                // Do the query
                cursor = db.query("rule", columns, where, null, groupBy, having, orderBy);

                // Verify that we have a cursor
                if (cursor != null) {
                    // Transverse through the recorded set and get individual
                    // records
                    while (cursor.moveToNext()) {
                        // Parse the cursor to rule object
                        Rule rule = cursorToRule(cursor);
                        if (rule != null) {
                            // Add the object to the list
                            rules.add(rule);
                        }// end of if()
                    }// end of while ()
                }// end of if()
            } catch (Exception ex) {
                Log.e(TAG, "getEnabledRulesSensors " + ex);
            } finally {
                // Close the cursor
                if (cursor != null) {
                    cursor.close();
                }
            }
        }// end of if()
        // Return the list of rules
        return rules;
    }// end of getEnabledRules()


    /**
     * Get a Rule Id
     *
     * @param db
     * @return Rule Id, or -1 if not found
     */
    public int getRuleId(SQLiteDatabase db, String nodeId, String sensorId, String name) {
        // The result : -1 when no rule is found
        int id = -1;

        // Check the database
        if (db != null) {
            // Define the where clause
            final String where = "nodeId=? AND sensorId=? AND name=?";
            // Define the where arguments
            final String[] whereArgs = new String[]{nodeId, sensorId, name};

            // What attributes to return
            final String columns[] = null;
            final String groupBy = null;
            final String having = null;
            final String orderBy = null;

            // Cursor for the returned result
            Cursor cursor = null;
            try {
                // Do the query
                cursor = db.query("rule", columns, where, whereArgs, groupBy, having, orderBy);

                // Verify that we have a cursor
                if (cursor != null) {
                    // Take the first record
                    if (cursor.moveToNext()) {
                        // The UNIQUE constraint on node, sensor and name means at most one row
                        // matches.
                        int retindex_id = cursor.getColumnIndex("_id");
                        id = cursor.getInt(retindex_id);
                    }// end of if()
                }// end of if()
            } catch (Exception ex) {
                Log.e(TAG, "getId " + ex);
            } finally {
                // Close the cursor
                if (cursor != null) {
                    cursor.close();
                }
            }
        }//end of if

        // Stays -1 for a null handle, no match or a query failure, so -1 does not tell these
        // apart.
        return id;
    }// end of getRuleId()


    /**
     * Get a rule for a sensor
     *
     * @param db       - database handle
     * @param sensorId - sensor id
     * @return Rule object
     */
    public Rule getSensorRule(SQLiteDatabase db, String sensorId, String nodeId, String name) {
        // The result
        Rule rule = null;

        // Check the database
        if (db != null) {
            // Define the where clause for querying the rule table
            final String where = "sensorId=? AND nodeId=? AND name=?";
            // Define the where arguments
            final String[] whereArgs = new String[]{sensorId, nodeId, name};

            // What attributes to return
            final String columns[] = null;
            final String groupBy = null;
            final String having = null;
            final String orderBy = null;

            // Cursor for the returned result
            Cursor cursor = null;

            // Do the select query
            try {
                // Query for a single Rule
                cursor = db.query("rule", columns, where, whereArgs, groupBy, having, orderBy);
                // Element exists
                if ((cursor != null) && (cursor.moveToNext())) {
                    rule = cursorToRule(cursor);
                }// end of if()
            } catch (Exception ex) {
                Log.e(TAG, "getSensorRule " + ex);
            } finally {
                // Close the cursor
                if (cursor != null) {
                    cursor.close();
                }
            }// end of finally
        }// end of if()
        return rule;
    }// end of getSensorRule()


    /**
     * Get all Rules for a sensor
     *
     * @param db       - database handle
     * @param sensorId - sensor id
     * @return rules for a Sensor
     */
    public List getSensorRules(SQLiteDatabase db, String sensorId, String nodeId, int enabled) {
        List rules = new ArrayList();

        // Check the db object
        if (db != null) {
            final String where = "sensorId=? AND nodeId=? AND enabled=?";
            // Define the where arguments
            final String[] whereArgs = new String[]{
                    sensorId, nodeId, String.valueOf(enabled)
            };

            // What attributes to return
            final String columns[] = null;
            final String groupBy = null;
            final String having = null;
            final String orderBy = null;

            // Initialize the return code
            Cursor cursor = null;
            try {
                // Do the query
                cursor = db.query("rule", columns, where, whereArgs, groupBy, having, orderBy);

                // Verify that we have a cursor
                if (cursor != null) {
                    // Transverse through the recorded set and get individual
                    // records
                    while (cursor.moveToNext()) {
                        // Parse the cursor to rule object
                        Rule rule = cursorToRule(cursor);
                        if (rule != null) {
                            // Every matched rule name is logged, which grows with the number of
                            // rules per sensor.
                            CommonHelper.log(TAG, rule.getName());
                            // Add the object to the list
                            rules.add(rule);
                        }// end of if()
                    }// end of while ()
                }// end of if()
            } catch (Exception ex) {
                Log.e(TAG, "getSensorRules " + ex);
            } finally {
                // Close the cursor
                if (cursor != null) {
                    cursor.close();
                }
            }
        }// end of if()
        // Return the list of rules

        return rules;
    }// end of getSensorRules()


    /**
     * Inserting new record into Rule table
     *
     * @param db - database handle
     * @return the id of the inserted record, or -1 on error
     */
    public int insertRule(SQLiteDatabase db, String sensorId, String nodeId, String name, String operation,
                          String values, int enabled, int publish, long expireduration, long scheduleDelay) {
        // Returns -1 on a null handle or when insert fails, for example on a duplicate node,
        // sensor and name.
        int id = -1;
        // Check the db object
        if (db != null) {
            // Initialize the content values
            ContentValues cv = new ContentValues();
            cv.put("sensorId", sensorId);
            cv.put("nodeId", nodeId);
            cv.put("name", name);
            cv.put("operation", operation);
            cv.put("vals", values);
            cv.put("enabled", enabled);
            cv.put("publish", publish);
            cv.put("expireDuration", expireduration);
            cv.put("schedule", scheduleDelay);

            // Attempt to insert and return the id of the inserted record
            id = (int) db.insert("rule", null, cv);

            if (id == -1) {
                CommonHelper.log(TAG, " ERROR while inserting new node item ");
            }// end of if()
        }// end of if()

        return id;
    }// end of insertRule ()


    /**
     * Rule Exists
     *
     * @param db - database handle
     * @param nodeId - node ID
     * @param sensorId - sensor ID
     * @param name - rule name
     * @return true or false
     */
    public boolean ruleExists(SQLiteDatabase db, String nodeId, String sensorId, String name) {
        boolean status = false;
        // Check the db object
        if (db != null) {
           try {
               // Query to check if the rule exists in the table
                String query = "SELECT COUNT(*) FROM rule WHERE sensorId=? AND nodeId=? AND name=?;";
                SQLiteStatement s = db.compileStatement(query);
                if (s != null) {
                    // bindString throws on a null argument; the catch then reports false, the same
                    // as "not found".
                    s.bindString(1, sensorId);
                    s.bindString(2, nodeId);
                    s.bindString(3, name);
                    long count = s.simpleQueryForLong();
                    // Closed only on success; an exception before this line leaves the statement
                    // open.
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
    }// end of ruleExists()

    /**
     * Update a rule
     * @param db - database handle
     * @param id - rule id - Note primary key
     * @param operation - operation
     * @param values - rule values
     * @return true or false.
     */
    public boolean updateRule(SQLiteDatabase db, int id, String sensorId, String nodeId, String name, String operation,
                              String values, int enabled, int publish, long expireDuration, long scheduleDelay)
    {
        boolean status = false;
        // Check the db object
        if(db != null)
        {
            // Initialize the content values
            ContentValues cv = new ContentValues();
            // _id is set to the same value it is matched on, so the primary key does not change.
            cv.put("_id", id);
            cv.put("sensorId", sensorId);
            cv.put("nodeId", nodeId);
            cv.put("name", name);
            cv.put("operation", operation);
            cv.put("vals", values);
            cv.put("enabled", enabled);
            cv.put("publish", publish);
            cv.put("expireDuration", expireDuration);
            cv.put("schedule", scheduleDelay);

            // Initialize the where clause
            String[] whereArgs = { String.valueOf(id) };

            // Attempt to update the record
            try
            {
                // Changing node, sensor or name to those of another rule breaks the UNIQUE
                // constraint, which throws here and gives false.
                int rc = db.update("rule", cv, "_id=?", whereArgs);

                // Check the return code
                if(rc == 1)
                {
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
    }// end of updateRule()

}// end of RuleDao class
