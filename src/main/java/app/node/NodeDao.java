/*
 * Reads and writes rows of the SQLite table node, where each row describes one sensor node and
 * nodeid is the key. Callers pass in an open database. When that database is null or a query
 * throws, each method logs and returns an empty list, null, false or -1 instead of throwing.
 * Queries turn each cursor row into a SensorNode through cursorToNode, and writes bind their
 * values as ContentValues or selection arguments. The sentdate column connects three methods:
 * insertNode and updateNode leave it at 0, getUnsentNodes selects the rows where it is 0, and
 * updateNodeSentTime stamps it with the current time.
 */
package app.node;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.db.model.SensorNode;
import app.log.Logger;

/**
 * Only one instance is shared, because the constructor is private and getInstance is the only way
 * to obtain it.
 */
public final class NodeDao extends BaseDao {

    private static final String TAG = "e";

    /**
     * Created lazily by getInstance and null until its first call.
     */
    private static NodeDao instance = null;

    /**
     * Synchronized so that two threads calling at the same moment get the same instance instead of
     * each creating one.
     */
    public static synchronized NodeDao getInstance() {

        if (instance == null) {
            instance = new NodeDao();
        }
        return instance;

    }

    /**
     * Maps the cursor's current row to a SensorNode without moving the cursor. If any read throws,
     * it logs and returns null, and the list-building callers skip null rows.
     */
    private static SensorNode cursorToNode(Cursor c) {
        SensorNode myNode = null;

        try {
            // getColumnIndex returns -1 for a column the query did not return. nodeid, name,
            // connected and packagename are read without checking for -1, so if one of them is
            // missing the read throws and the row is dropped.
            int ixNodeId = c.getColumnIndex("nodeid");
            int ixName = c.getColumnIndex("name");
            int ixIsConnected = c.getColumnIndex("connected");
            int ixPackageName = c.getColumnIndex("packagename");
            int ixDescription = c.getColumnIndex("description");
            int ixSentDate = c.getColumnIndex("sentdate");
            int ixUniqueId = c.getColumnIndex("uniqueid");

            String nodeId = c.getString(ixNodeId);
            String name = c.getString(ixName);
            // Only the stored value 1 counts as connected. Any other value gives false.
            boolean isConnected = (c.getInt(ixIsConnected) == 1);
            String packageName = c.getString(ixPackageName);
            // Optional columns fall back to defaults when the cursor lacks them: an empty
            // description, sentdate 0 and a null uniqueId.
            String description = (ixDescription != -1 ? c.getString(ixDescription) : "");
            long sentDate = (ixSentDate != -1 ? c.getLong(ixSentDate) : 0);
            String uniqueId = (ixUniqueId != -1 ? c.getString(ixUniqueId) : null);

            myNode = new SensorNode();
            myNode.setNodeId(nodeId);
            myNode.setName(name);
            myNode.setConnected(isConnected);
            myNode.setPackageName(packageName);
            myNode.setDescription(description);
            myNode.setSentDate(sentDate);
            myNode.setUniqueId(uniqueId);

        } catch (Exception e) {
            Log.e(TAG, " ERROR in cursorToNode " + e);
            return null;
        }

        return myNode;

    }

    /**
     * Get all nodes.
     */
    public List getAllNodes(android.database.sqlite.SQLiteDatabase db) {
        List myNodes = new ArrayList();

        if (db != null) {

            Cursor c = null;
            try {
                // A null column list returns every column, so cursorToNode finds all the ones it
                // reads. Rows come back sorted by nodeid in ascending order.
                c = db.query("node", null, null, null, null, null, "nodeid asc ");

                if (c != null) {
                    while (c.moveToNext()) {
                        SensorNode myNode = cursorToNode(c);
                        // Rows that cursorToNode could not map are left out, so the list can be
                        // shorter than the number of rows.
                        if (myNode != null) {
                            myNodes.add(myNode);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getAllNodes " + e);
            } finally {
                // this gets called even if there is an exception somewhere above
                if (c != null) {
                    c.close();
                }
            }

        }

        return myNodes;
    }

    /**
     * Returns the packagename of the row with this nodeid. It returns null when no row matches,
     * when db is null or when the query fails.
     */
    public String getPackageName(android.database.sqlite.SQLiteDatabase db, String nodeId) {
        String packageName = null;

        if (db != null) {

            String[] selectionArgs = {nodeId};

            String WHERE_FILTER = "nodeid=?";

            Cursor c = null;
            try {

                c = db.query("node", null, WHERE_FILTER, selectionArgs, null, null, null);

                if (c != null) {
                    // nodeid is the primary key, so at most one row matches and only the first row
                    // is read.
                    if (c.moveToFirst()) {
                        int ix = c.getColumnIndex("packagename");
                        packageName = c.getString(ix);

                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getPackageName " + e);
            } finally {
                // this gets called even if there is an exception somewhere above
                if (c != null) {
                    c.close();
                }
            }

        }

        return packageName;
    }

    /**
     * Looks up a node by both nodeid and signature. A row with the same id but a different
     * signature gives null, the same result as when no row exists.
     */
    public SensorNode getNode(android.database.sqlite.SQLiteDatabase db, String nodeId, String signature) {

        SensorNode myNode = null;

        if (db != null) {

            String[] selectionArgs = {nodeId, signature};

            String WHERE_FILTER = "nodeid=? AND signature=?";

            Cursor c = null;
            try {

                c = db.query("node", null, WHERE_FILTER, selectionArgs, null, null, null);

                if (c != null) {
                    if (c.moveToNext()) {
                        myNode = cursorToNode(c);

                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getNode " + e);
            } finally {
                // this gets called even if there is an exception somewhere above
                if (c != null) {
                    c.close();
                }
            }

        }

        return myNode;

    }

    /**
     * Gets the nodes with the given name and signature.
     * @param db
     * @param name
     * @param signature
     * @return
     */
    public List getNodesByName(android.database.sqlite.SQLiteDatabase db, String name, String signature) {
        List myNodes = new ArrayList();

        if (db != null) {

            String[] selectionArgs = {name, signature};

            // Both values must match. name is not unique, so several nodes can come back, in no
            // fixed order because no orderBy is given.
            String WHERE_FILTER = "name=? AND signature=?";

            Cursor c = null;
            try {

                c = db.query("node", null, WHERE_FILTER, selectionArgs, null, null, null);

                if (c != null) {
                    while (c.moveToNext()) {
                        SensorNode myNode = cursorToNode(c);
                        if (myNode != null) {
                            myNodes.add(myNode);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getNodebyName " + e);
            } finally {
                // this gets called even if there is an exception somewhere above
                if (c != null) {
                    c.close();
                }
            }

        }

        return myNodes;
    }

    /**
     * Gets the nodes with the given connected state.
     * @param db
     * @param isConnected
     * @return
     */
    private List getNodesByConnected(android.database.sqlite.SQLiteDatabase db, boolean isConnected) {
        List myNodes = new ArrayList();

        if (db != null) {

            // The flag is passed as the text "1" or "0". SQLite applies the column's INTEGER
            // affinity to it, so "1" matches a stored 1.
            String[] selectionArgs = {(isConnected ? "1" : "0")};
            String WHERE_FILTER = "connected=?";

            Cursor c = null;
            try {

                c = db.query("node", null, WHERE_FILTER, selectionArgs, null, null, "nodeid asc ");

                if (c != null) {
                    while (c.moveToNext()) {
                        SensorNode myNode = cursorToNode(c);
                        if (myNode != null) {
                            myNodes.add(myNode);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getNodes " + e);
            } finally {
                // this gets called even if there is an exception somewhere above
                if (c != null) {
                    c.close();
                }
            }

        }

        return myNodes;
    }

    /**
     * Returns the connected nodes sorted by nodeid. The list is empty when none match or when db
     * is null.
     */
    public List getConnectedNodes(android.database.sqlite.SQLiteDatabase db) {
        return getNodesByConnected(db, true);
    }

    /**
     * Sets only nodeid, packagename, uniqueid and signature. name and description stay NULL, and
     * connected and sentdate take their schema defaults of 1 and 0, so a new node starts as
     * connected and unsent.
     */
    public int insertNode(final android.database.sqlite.SQLiteDatabase db, String nodeId, String packageName, String uniqueId, String signature) {
        int nType = -1;

        if (db != null) {

            ContentValues values = new ContentValues();
            values.put("nodeid", nodeId);
            values.put("packagename", packageName);
            values.put("uniqueid", uniqueId);
            values.put("signature", signature);


            try {
                // insertOrThrow returns the new rowid as a long, which is narrowed to int here. A
                // duplicate nodeid or a null packagename breaks a table constraint and throws a
                // SQLException subclass, and that case sets the result to -1.
                nType = (int) db.insertOrThrow("node", null, values);
            } catch (SQLException e) {
                nType = -1;
                Log.e(TAG, "insertItem : " + e);
            }

            if (nType == -1) {
                Logger.debug(TAG, " ERROR while inserting new node item ");
            }

        }
        return nType;
    }

    /**
     * Sets connected and description for one nodeid and resets sentdate to 0. This puts the node
     * back into getUnsentNodes until updateNodeSentTime stamps it again.
     */
    public boolean updateNode(final android.database.sqlite.SQLiteDatabase db, String nodeId, int connected, String description) {
        boolean isItemUpdated = false;

        if (db != null) {

            ContentValues cValues = new ContentValues();
            cValues.put("connected", connected);
            cValues.put("description", description);
            cValues.put("sentdate", 0L);

            String[] selectionArgs = {nodeId};

            int count = 0;

            try {
                count = db.update("node", cValues, "nodeid=?", selectionArgs);
                // Success requires exactly one changed row. An unknown nodeid gives a count of 0
                // and returns false.
                if (count == 1) {
                    isItemUpdated = true;
                } else {
                    Logger.debug(TAG, "updateItem Failed");
                }
            } catch (Exception e) {
                Log.e(TAG, "updateItem : " + e);
            }
        }


        return isItemUpdated;

    }

    /**
     * Replaces only the signature column of the row with this nodeid. It returns true only when
     * exactly one row changed.
     */
    public boolean updateNodeSignature(final android.database.sqlite.SQLiteDatabase db, String nodeId, String signature) {
        boolean isItemUpdated = false;

        if (db != null) {

            ContentValues cValues = new ContentValues();
            cValues.put("signature", signature);

            String[] selectionArgs = {nodeId};

            int count = 0;

            try {
                count = db.update("node", cValues, "nodeid=?", selectionArgs);
                if (count == 1) {
                    isItemUpdated = true;
                } else {
                    Logger.debug(TAG, "updateItemSignature Failed");
                }
            } catch (Exception e) {
                Log.e(TAG, "updateItemSignature : " + e);
            }
        }

        return isItemUpdated;

    }

    /**
     * Stamps sentdate with the current time in milliseconds since the epoch, which takes the node
     * out of getUnsentNodes.
     */
    public boolean updateNodeSentTime(final android.database.sqlite.SQLiteDatabase db, String nodeId) {
        boolean isSentTimeUpdated = false;

        if (db != null) {
            long timestamp = System.currentTimeMillis();


            ContentValues values = new ContentValues();
            values.put("sentdate", timestamp);

            int rCount = -1;

            String[] selectionArgs = {nodeId};
            String WHERE_FILTER = "nodeid=?";

            try {
                rCount = db.update("node", values, WHERE_FILTER, selectionArgs);

                // Any positive count counts as success. Because nodeid is the primary key, the
                // count is at most 1.
                if (rCount >= 1) {
                    isSentTimeUpdated = true;
                } else {
                    Logger.debug(TAG, "updateNodeSentTime Failed");
                }

            } catch (Exception e) {
                Log.e(TAG, "updateNodeSentTime " + e);
            }

        }

        return isSentTimeUpdated;

    }

    /**
     * Removes the row only when both its nodeid and its signature match.
     */
    public boolean deleteNode(android.database.sqlite.SQLiteDatabase db, String nodeId, String signature) {

        boolean isNodeDeleted = false;

        Logger.debug(TAG, "Database : " + db);
        int rCount = -1;

        if (db != null) {

            String WHERE_FILTER = "nodeid=? AND signature=?";

            String[] whereArgs = {nodeId, signature};

            try {


                rCount = db.delete("node", WHERE_FILTER, whereArgs);


                Logger.debug(TAG, "rCount : " + rCount);
                // Set to true when delete returns without throwing, even when no row matched.
                // rCount, logged below, holds the number of rows removed, which can be 0.
                isNodeDeleted = true;

            } catch (Exception e) {
                Log.e(TAG, "deleteNode " + e);
            }


        }

        Logger.debug(TAG, " deleteNode [" + nodeId + "] returns [" + isNodeDeleted + "] delete row number " + rCount);

        return isNodeDeleted;

    }

    /**
     * Deletes by nodeid alone, whatever signature the row holds. As in deleteNode, true means only
     * that the call did not throw.
     */
    public boolean forceDeleteNode(android.database.sqlite.SQLiteDatabase db, String nodeId) {

        boolean isNodeDeleted = false;

        Logger.debug(TAG, "Database : " + db);
        int rCount = -1;

        if (db != null) {
            String WHERE_FILTER = "nodeid=?";
            String[] whereArgs = {nodeId};

            try {

                rCount = db.delete("node", WHERE_FILTER, whereArgs);

                isNodeDeleted = true;

            } catch (Exception e) {
                Log.e(TAG, "forceDeleteNode " + e);
            }


        }

        Logger.debug(TAG, " forceDeleteNode [" + nodeId + "] returns [" + isNodeDeleted + "] delete row number " + rCount);

        return isNodeDeleted;

    }

    /**
     * Selects nodes whose sentdate is 0, which covers newly inserted nodes and nodes reset by
     * updateNode.
     */
    public List getUnsentNodes(android.database.sqlite.SQLiteDatabase db) {
        List myNodes = new ArrayList();

        if (db != null) {

            // 0L is bound as the text "0". The column's INTEGER affinity makes SQLite compare it
            // as the number 0.
            String[] selectionArgs = {String.valueOf(0L)};
            String WHERE_FILTER = "sentdate=?";

            Cursor c = null;
            try {

                c = db.query("node", null, WHERE_FILTER, selectionArgs, null, null, "nodeid asc ");

                if (c != null) {
                    while (c.moveToNext()) {
                        SensorNode myNode = cursorToNode(c);
                        if (myNode != null) {
                            myNodes.add(myNode);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getNodesStatusNotSent " + e);
            } finally {
                // this gets called even if there is an exception somewhere above
                if (c != null) {
                    c.close();
                }
            }

        }

        return myNodes;
    }

    /**
     * Gets the nodes created by the given package name.
     * @param db
     * @param packageName
     * @return
     */
    public List getNodesByPackageName(android.database.sqlite.SQLiteDatabase db, String packageName) {
        List myNodes = new ArrayList();

        if (db != null) {

            String[] selectionArgs = {packageName};
            String WHERE_FILTER = "packagename=?";

            Cursor c = null;
            try {

                c = db.query("node", null, WHERE_FILTER, selectionArgs, null, null, "nodeid asc ");

                if (c != null) {
                    while (c.moveToNext()) {
                        SensorNode myNode = cursorToNode(c);
                        if (myNode != null) {
                            myNodes.add(myNode);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getNodes " + e);
            } finally {
                // this gets called even if there is an exception somewhere above
                if (c != null) {
                    c.close();
                }
            }

        }

        return myNodes;
    }

    /**
     * Returns every node stored with exactly this signature, sorted by nodeid.
     */
    public List getNodesBySignature(android.database.sqlite.SQLiteDatabase db, String signature) {
        List myNodes = new ArrayList();

        if (db != null) {

            String[] selectionArgs = {signature};
            String WHERE_FILTER = "signature=?";

            Cursor c = null;
            try {

                c = db.query("node", null, WHERE_FILTER, selectionArgs, null, null, "nodeid asc ");

                if (c != null) {
                    while (c.moveToNext()) {
                        SensorNode myNode = cursorToNode(c);
                        if (myNode != null) {
                            myNodes.add(myNode);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getNodesBySignature " + e);
            } finally {
                // this gets called even if there is an exception somewhere above
                if (c != null) {
                    c.close();
                }
            }

        }

        return myNodes;
    }

    /**
     * Passes the table name to the inherited flush and returns whatever flush returns.
     */
    public boolean clearNodeTable(final android.database.sqlite.SQLiteDatabase db) {
        return flush(db, "node");
    }

    /**
     * Counts the rows with this nodeid using a compiled statement. A count above zero means the
     * node exists.
     */
    public boolean isNodeExists(final android.database.sqlite.SQLiteDatabase db, String nodeId) {
        boolean isExists = false;

        if (db != null) {
            String str = "SELECT COUNT(*) FROM node WHERE nodeid=?;";
            try {
                SQLiteStatement statement = db.compileStatement(str);
                if (statement != null) {
                    // String.valueOf turns a null id into the text "null", so bindString, which
                    // rejects null, always receives a value.
                    statement.bindString(1, String.valueOf(nodeId));
                    long count = statement.simpleQueryForLong();
                    statement.close();
                    Logger.debug(TAG, "exist count " + count);
                    if (count > 0) {
                        isExists = true;
                    }
                } else {
                    Logger.debug(TAG, "isItemExists SQLiteStatement is null");
                }
            } catch (Exception e) {
                Log.e(TAG, "isItemExists : " + e);
            }
        }

        return isExists;
    }

    /**
     * Works like isNodeExists, but the row must also carry the given signature. The two
     * placeholders are bound at positions 1 and 2.
     */
    public boolean isNodeWithSignatureExists(final android.database.sqlite.SQLiteDatabase db, String nodeId, String signature) {
        boolean isExists = false;

        if (db != null) {
            String str = "SELECT COUNT(*) FROM node WHERE nodeid=? AND signature=?;";
            try {
                SQLiteStatement statement = db.compileStatement(str);
                if (statement != null) {
                    statement.bindString(1, String.valueOf(nodeId));
                    statement.bindString(2, String.valueOf(signature));
                    long count = statement.simpleQueryForLong();
                    statement.close();
                    Logger.debug(TAG, "exist count " + count);
                    if (count > 0) {
                        isExists = true;
                    }
                } else {
                    Logger.debug(TAG, "isItemExists SQLiteStatement is null");
                }
            } catch (Exception e) {
                Log.e(TAG, "isItemExists : " + e);
            }
        }

        return isExists;
    }

    /**
     * Private, so that instances can only come from getInstance.
     */
    private NodeDao() {
    }


}
