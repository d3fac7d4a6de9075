/*
 * Creates the action table in its own transaction; IF NOT EXISTS makes a repeat call do nothing.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class ActionTable
{

    public ActionTable()
    {

    }

    public static void createTable(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.beginTransaction();
        try
        {
            // AUTOINCREMENT keeps ids of deleted rows from being reused. Deleting a flow row
            // cascades to its actions, and the UNIQUE clause allows one row per flow, type, node
            // and sensor, so a second insert with the same four values fails.
            String s = ("CREATE TABLE IF NOT EXISTS action (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "flow_id INTEGER NOT NULL, " +
                    "type TEXT NOT NULL, "+
                    "sensorId TEXT, "+
                    "nodeId TEXT, "+
                    "vals TEXT NOT NULL, "+
                    "description TEXT NOT NULL, "+
                    "createdate INTEGER NOT NULL, "+

                    " FOREIGN KEY (flow_id) REFERENCES flow (_id) ON DELETE CASCADE, "+

                    " UNIQUE (flow_id, type, nodeId ,sensorId) " + ");");

            sqlitedatabase.execSQL(s);
            sqlitedatabase.setTransactionSuccessful();
        }
        finally
        {
            sqlitedatabase.endTransaction();
        }
    }

    public static void upgradeTable(SQLiteDatabase sqlitedatabase, int i, int j)
    {

    }
}
