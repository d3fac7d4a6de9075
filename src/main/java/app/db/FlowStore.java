package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.logging2.CommonHelper;
import app.model3.ActionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "flow" table and its flowrule join. A null database returns null, -1, false
 * or an empty list.
 */
public final class FlowStore extends BaseDao {

    private static final String FLOW_TAG = "i";

    private static FlowStore instance = null;

    private FlowStore() {
    }

    /**
     * Synchronized so concurrent first calls still share a single instance.
     */
    public static synchronized FlowStore getInstance() {
        if (instance == null) {
            instance = new FlowStore();
        }
        return instance;
    }

    /**
     * Clear all items from the database
     *
     * @param db database
     * @return flag indicates success or failure
     */
    public boolean clearFlows(SQLiteDatabase db) {
        return flush(db, "flow");
    }

    /**
     * Retrieve an existing flow
     *
     * @param db database
     * @param id Id of flow
     * @return flow
     */
    public ActionResult getFlow(SQLiteDatabase db, int id) {
        ActionResult action = null;

        if (db != null) {
            Cursor cursor = null;
            String selectArgs[] = new String[]{String.valueOf(id)};

            try {
                // Query database
                cursor = db.query("flow", null, "_id"
                        + "=?", selectArgs, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    action = cursorToFlow(cursor);
                }
            } catch (Exception e) {
                Log.e(FLOW_TAG, "getFlow " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return action;
    }

    /**
     * Retrieve an existing flow by its uuid
     *
     * @param db database
     * @return flow
     */
    public ActionResult getFlowByUuid(SQLiteDatabase db, String uuid) {
        ActionResult action = null;

        if (db != null) {
            Cursor cursor = null;
            String selectArgs[] = new String[]{uuid};

            try {
                // Query database
                cursor = db.query("flow", null, "uuid"
                        + "=?", selectArgs, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    action = cursorToFlow(cursor);
                }
            } catch (Exception e) {
                Log.e(FLOW_TAG, "getFlow " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return action;
    }

    /**
     * Get all flow objects
     *
     * @param db database
     * @return ActionResult
     */
    public List<ActionResult> getFlows(SQLiteDatabase db) {
        List<ActionResult> rules = new ArrayList<>();

        if (db != null) {
            Cursor cursor = null;

            try {
                //query database
                cursor = db.query("flow", null, null, null, null, null,
                        "name desc ");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ActionResult a = cursorToFlow(cursor);
                        if (a != null) {
                            rules.add(a);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(FLOW_TAG, "getFlows " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return rules;
    }

    /**
     * Get Id associated to a flow uuid.
     * <p/>
     * Returns -1 Id if flow is not found.
     *
     * @param db   database
     * @param uuid uuid to match
     * @return flow id or -1
     */
    public int getFlowId(SQLiteDatabase db, String uuid) {
        int id = -1;

        if (db != null) {
            Cursor cursor = null;

            String selectArgs[] = new String[]{uuid};

            try {
                // Query database
                cursor = db.query("flow",
                        null,
                        "uuid" + "=?", selectArgs, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    // Only the first match is used when several rows share the uuid.
                    id = cursor.getInt(cursor.getColumnIndex("_id"));
                }
            } catch (Exception e) {
                Log.e(FLOW_TAG, "getId " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return id;
    }

    /**
     * Get all occurred Flows
     * <p/>
     * Returns empty list when nothing is found.
     *
     * @param db     database
     * @param ruleId rule id
     * @return flow list
     */
    public List<ActionResult> getOccurredFlows(SQLiteDatabase db, int ruleId) {
        List<ActionResult> flows = new ArrayList<>();
        CommonHelper.log(FLOW_TAG, "Rule Id" + String.valueOf(ruleId));
        if (db != null) {
            Cursor cursor = null;

            // Returns the flows linked to the given rule, minus every flow that has any enabled
            // rule without a matching VALID event. A flow is therefore returned only when all of
            // its enabled rules currently have a VALID event.
            String query = "SELECT f.* From flowrule fr  JOIN flow f ON (fr.flow_id = f._id)  WHERE fr.flow_id NOT IN(" +
                    "      SELECT frl.flow_id        FROM flowrule frl        JOIN rule ru ON (ru._id = frl.rule_id)        LEFT JOIN event e ON (e.sensorId = ru.sensorId AND e.nodeId = ru.nodeId AND e.name = ru.name AND e.status = 'VALID')       WHERE ru.enabled = 1 AND (Coalesce(e.name, '') = '')    GROUP BY frl.flow_id )" +
                    "  AND fr.rule_id = ?  ORDER BY fr.flow_id";

            // subquery helps from FlowRule get list of all flows that belongs from given ruleID.
            // AND flow is part of subquery helps to exclude flows which are related with a rule which doesnt
            // have a  occured event.
            String selectArgs[] = {String.valueOf(ruleId)};
            try {

                cursor = db.rawQuery(query, selectArgs);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ActionResult a = cursorToFlow(cursor);
                        if (a != null) {
                            flows.add(a);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(FLOW_TAG, "getOccurredFlows " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return flows;
    }

    /**
     * Get all  Flows with given rule ID
     * <p/>
     * Returns empty list when nothing is found.
     *
     * @param db     database
     * @param ruleId rule id
     * @return flow list
     */
    public List<ActionResult> getRuleFlows(SQLiteDatabase db, int ruleId) {
        List<ActionResult> flows = new ArrayList<>();
        CommonHelper.log(FLOW_TAG, "Rule Id" + String.valueOf(ruleId));
        if (db != null) {
            Cursor cursor = null;

            // Every flow linked to the rule, with no check on events. The order is not fixed.
            String query = "SELECT f.* From flowrule fr  JOIN flow f ON (fr.flow_id = f._id)  WHERE fr.rule_id = ? ";
            String selectArgs[] = {String.valueOf(ruleId)};
            try {
                cursor = db.rawQuery(query, selectArgs);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ActionResult a = cursorToFlow(cursor);
                        if (a != null) {
                            flows.add(a);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(FLOW_TAG, "getRuleFlows " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return flows;
    }

    /**
     * Insert new Flow in DB
     *
     * @param db          database
     * @param uuid        flow uuid
     * @param name        flow name
     * @param description flow description
     * @param version     flow version
     * @return id
     */
    public int insertFlow(SQLiteDatabase db, String uuid, String name, String description, long version) {
        int id = -1;

        if (db != null) {
            Long createdate = System.currentTimeMillis();

            ContentValues values = new ContentValues();

            values.put("uuid", uuid);
            values.put("name", name);
            values.put("description", description);
            values.put("createdate", createdate);
            values.put("version", version);

            // The row id is cast to int, so an id above the int range would wrap. A failed insert
            // gives -1, the same as getFlowId's "not found".
            id = (int) db.insert("flow", null, values);

            if (id == -1) {
                CommonHelper.log(FLOW_TAG, " ERROR while inserting new flow item ");
            }
        }

        return id;
    }

    /**
     * Method to check if Item exist with the same UUID
     *
     * @param db   database
     * @param uuid uuid to match
     * @return boolean
     */
    public boolean isFlowExists(SQLiteDatabase db, String uuid) {
        boolean result = false;

        if (db != null) {
            try {
                String countQuery = "SELECT COUNT(*) FROM " + "flow"
                        + " WHERE "
                        + "uuid"
                        + "=?;";
                SQLiteStatement statement = db.compileStatement(countQuery);
                if (statement != null) {
                    // bind the uuid instead of concatenating it into the SQL
                    if (uuid == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindString(1, uuid);
                    }
                    long count = statement.simpleQueryForLong();
                    // The statement is only closed after a successful query. If it throws, it
                    // stays open until it is collected.
                    statement.close();
                    CommonHelper.log(FLOW_TAG, "exist count " + count);
                    if (count > 0) {
                        result = true;
                    }
                } else {
                    CommonHelper.log(FLOW_TAG, "isItemExists SQLiteStatement is null");
                }
            } catch (Exception e) {
                Log.e(FLOW_TAG, "isItemExists " + e);
            }
        }

        return result;
    }

    /**
     * Update a flow given by its uuid
     *
     * @param db          database
     * @param uuid        flow uuid
     * @param name        flow name
     * @param description flow description
     * @param version     flow version
     * @return flag indicating success or failure
     */
    public boolean updateFlow(SQLiteDatabase db, String uuid, String name, String description, long version) {
        int nb = -1;
        boolean result = false;

        if (db != null) {
            long currentdate = System.currentTimeMillis();

            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("description", description);
            contentValues.put("updatedate", currentdate);
            contentValues.put("version", version);

            String[] where = new String[]{uuid};
            try {
                // Matches by uuid and requires exactly one updated row. A duplicate uuid updates
                // all of them but is reported as a failure.
                nb = db.update("flow", contentValues, "uuid" + "=?", where);
                if (nb == 1) {
                    result = true;
                } else {
                    CommonHelper.log(FLOW_TAG, "updateItem Failed");
                }
            } catch (Exception e) {
                Log.e(FLOW_TAG, "updateItem " + e);
            }
        }

        return result;
    }

    /**
     * Translate a database cursor to the associated flow
     *
     * @param cursor cursor to translate
     * @return flow associated to cursor or null
     */
    private ActionResult cursorToFlow(Cursor cursor) {
        try {

            ActionResult af = null;

            // SQL view columns mapping on ActionResult class
            int columnIdIdx = cursor.getColumnIndex("_id");
            int columnUuidIdx = cursor.getColumnIndex("uuid");
            int columnNameIdx = cursor.getColumnIndex("name");
            int columnDescriptionIdx = cursor.getColumnIndex("description");
            int columnCreatedateIdx = cursor.getColumnIndex("createdate");
            int columnUpdatedateIdx = cursor.getColumnIndex("updatedate");
            int columnVersionIdx = cursor.getColumnIndex("version");

            // get properties
            int id = cursor.getInt(columnIdIdx);
            String uuid = cursor.getString(columnUuidIdx);
            String name = cursor.getString(columnNameIdx);
            String description = cursor.getString(columnDescriptionIdx);
            long createdate = cursor.getLong(columnCreatedateIdx);
            // A NULL updatedate, meaning the flow was never updated, reads as 0.
            long updatedate = cursor.getLong(columnUpdatedateIdx);
            long version = cursor.getLong(columnVersionIdx);

            // map columns
            af = new ActionResult();
            af.setCode(id);
            af.setDetail(uuid);
            af.setMessage(name);
            af.setTitle(description);
            af.setCreatedAt(createdate);
            af.setStartedAt(updatedate);
            af.setFinishedAt(version);

            return af;

        } catch (Exception e) {
            Log.e(FLOW_TAG, " ERROR in cursorToFlow " + e);
            return null;
        }
    }
}
