/*
 * Creates the actionlog table inside its own transaction, so the statement is committed only if it
 * runs without throwing. Its rows have no primary key and are deleted along with their action row
 * through the cascading foreign key, which SQLite applies only while foreign_keys is on.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class ActionLogTable
{

    public ActionLogTable()
    {

    }

    public static void createTable(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.beginTransaction();
        try
        {
            String s = ("CREATE TABLE IF NOT EXISTS actionlog (action_id INTEGER NOT NULL, " +
                    "createdate INTEGER NOT NULL, " +
                    "sentdate INTEGER, " +
                    "status TEXT NOT NULL, "+

                    " FOREIGN KEY (action_id) REFERENCES action (_id) ON DELETE CASCADE" + ");");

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
