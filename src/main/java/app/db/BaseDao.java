/*
 * Gives the DAOs two table-wide helpers that take a table name and the caller's database.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.logging2.CommonHelper;

public abstract class BaseDao
{

    private static final String TAG = "f";

    /**
     * Deletes every row of the table by passing a null where clause. The result starts as whether
     * the table was already empty, so an empty table returns true, deleting at least one row
     * returns true, and a failed delete keeps the emptiness check's answer.
     */
    protected boolean flush(SQLiteDatabase sqLiteDatabase, String tableName)
    {
        boolean ret = isBlank(sqLiteDatabase, tableName);

        if(sqLiteDatabase != null)
        {
            String whereClause = null;
            String[] whereArgs = null;

            try
            {
                int affected = sqLiteDatabase.delete(tableName, whereClause, whereArgs);
                if(affected > 0)
                    ret = true;

                CommonHelper.log( TAG, " flush deleted num of rows ["+affected+"]" );
            }
            catch(Exception e)
            {
                Log.e(TAG, "flush : " + e);
            }

        }

        return ret;
    }


    /**
     * Loads all rows and reports true only when there are none; a null database or a failed query
     * gives false.
     */
    protected boolean isBlank(SQLiteDatabase sqLiteDatabase, String tableName)
    {
        boolean ret = false;

        if(sqLiteDatabase != null)
        {
            String[] columns = null;
            String wherecluse = null;
            String[] selectionArgs = null;
            Cursor cursor = null;

            try
            {
                cursor = sqLiteDatabase.query(tableName, columns, wherecluse, selectionArgs, null, null, null);
                if(cursor != null && cursor.getCount() == 0)
                    ret = true;

            }
            catch(Exception e)
            {
                Log.e(TAG, "isBlank " + e);
            }

            if(cursor != null)
            {
                cursor.close();
            }

        }

        return ret;
    }

}
