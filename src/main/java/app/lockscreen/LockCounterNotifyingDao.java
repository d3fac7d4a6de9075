/*
 * Keeps one lock counter row in the lockscreencounter table of whatever database the caller passes
 * in. saveCounter first calls queryCounter to decide between an update and an insert. After a
 * successful write, it asks LockScreenStore to back up to permanent storage. The singleton keeps
 * the Context from its first creation, and later getInstance calls ignore their argument.
 */
package app.lockscreen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class LockCounterNotifyingDao {

    private static final String LOG_TAG = "h";

    private static LockCounterNotifyingDao instance;

    private Context context;
    /**
     * The order matters, because cursorToCounter reads state at index 1 and remainedTime at index
     * 2.
     */
    private String[] columns = { "_id", "state", "remainedTime" };


    /**
     * The constructor also stores itself as the singleton, so the instance field is set before
     * getInstance returns.
     */
    private LockCounterNotifyingDao(Context applicationContext) {

        context = applicationContext;

        instance = this;
    }

    /**
     * Reads by position, which depends on the order of the columns array.
     */
    private LockCounter cursorToCounter(Cursor cursor) {
        LockCounter item = new LockCounter();
        item.setState(cursor.getInt(1));
        item.setRemainedTime(cursor.getInt(2));

        return item;
    }

    public static LockCounterNotifyingDao getInstance(Context context) {
        if (instance == null)
            instance = new LockCounterNotifyingDao(context);

        return instance;
    }

    /**
     * Saves lock state for the specified item.
     * 
     * @param item lock item to save.
     * @return true if save operation is successful.
     */
    public synchronized boolean saveCounter( LockCounter item, SQLiteDatabase db ) {

        Log.d(LOG_TAG, "lock counter item addition started");
        ContentValues values = new ContentValues();
        values.put("state", item.getState());
        values.put("remainedTime", item.getRemainedTime());

        long insertId = -1;

        // The existence check chooses between update and insert, so as long as writes go through
        // this method the table keeps at most one row.
        LockCounter lock = queryCounter(db);
        if (lock != null) {
            Log.d(LOG_TAG, "I will update item in DB with new values");
            // With a null where clause, every row is changed. The call returns the number of rows
            // changed, so no matching rows gives 0, which still differs from -1.
            insertId = db
                    .update("lockscreencounter", values, null, null);

        } else {
            // Returns the new row id, or -1 when the insert fails.
            insertId = db.insert("lockscreencounter", null, values);
        }

        if (insertId != -1) {
            Log.d(LOG_TAG,
                    "lockcounter item inserted/updated successfully with the values state = "
                            + item.getState() + " and remained time = " + item.getRemainedTime());
            
            // The backup runs only after the update or insert has returned something other than
            // -1.
            LockScreenStore.getInstance(context).backupToPermanent();
            
        }

        return insertId != -1;
    }

    /**
     * Queries saved lock item.
     * 
     * @return the only lock item found in storage or null if there no record
     *         saved.
     */
    public LockCounter queryCounter(SQLiteDatabase db) {
        LockCounter item = null;

        // No selection or ordering is given, so the query reads every row.
        Cursor cursor = db.query("lockscreencounter",
                columns, null, null,
                null, null, null);

        if (cursor != null) {
            // Query success and a record is matched
            if (cursor.moveToFirst()) {
                // Record found
                item = cursorToCounter(cursor);
            }
        }

        // The cursor is closed before returning on both paths, whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }

        return item;
    }
}
