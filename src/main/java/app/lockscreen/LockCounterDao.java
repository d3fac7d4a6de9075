package app.lockscreen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Single-row store for the lock countdown; every successful save is also copied to the notifying
 * store.
 */
public final class LockCounterDao {

    private static final String LOG_TAG = "b";

    private static LockCounterDao instance;

    private Context context;
    private String[] columns = { "_id", "state", "remainedTime" };


    private LockCounterDao(Context applicationContext) {

        context = applicationContext;

        instance = this;
    }

    /**
     * Reads by position, so it depends on the order of the columns array: 1 is state, 2 is
     * remainedTime.
     */
    private LockCounter cursorToCounter(Cursor cursor) {
        LockCounter item = new LockCounter();
        item.setState(cursor.getInt(1));
        item.setRemainedTime(cursor.getInt(2));

        return item;
    }

    /**
     * Lazily created and not synchronized; the first caller's context is kept for the life of the
     * process.
     */
    public static LockCounterDao getInstance(Context context) {
        if (instance == null)
            instance = new LockCounterDao(context);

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

        // db.update returns a row count rather than an id, so on the update path an update of 0
        // rows counts as success.
        long insertId = -1;

        LockCounter lock = queryCounter(db);
        if (lock != null) {
            Log.d(LOG_TAG, "I will update item in DB with new values");
            // No where clause, so every row in the table is overwritten.
            insertId = db
                    .update("lockscreencounter", values, null, null);

        } else {
            insertId = db.insert("lockscreencounter", null, values);
        }

        if (insertId != -1) {
            Log.d(LOG_TAG,
                    "lockcounter item inserted/updated successfully with the values state = "
                            + item.getState() + " and remained time = " + item.getRemainedTime());
            
            
            // Mirrors the saved values into the second database.
            LockCounterNotifyingDao cstore = LockCounterNotifyingDao.getInstance(context);
            cstore.saveCounter(item, LockScreenDbHelper2.getInstance(context)
                    .getWritableDatabase());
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

        if (cursor != null) {
            cursor.close();
        }

        return item;
    }

    /**
     * Consumes time from remained time of lock counter. Counter set to the
     * completed state if remained time after consume becames less than zero.
     * 
     * @param value adds value to remained time of lock counter.
     * @return remained time after consume or -1 if remained time goes
     *         negative.
     */
    public int consumeTime( int value, SQLiteDatabase db ) {
        // Throws NullPointerException when no row has been saved, because queryCounter returns
        // null then.
        LockCounter counter = queryCounter(db);
        // value is added, so a negative value consumes time; for example 60,000 + (-90,000) =
        // -30,000, which completes the counter.
        int remainedTime = counter.getRemainedTime() + value;

        if (remainedTime >= 0) {
            // Change state into countdown in progress
            counter.setState(1);
            counter.setRemainedTime(remainedTime);
        } else {
            counter.setState(2);
            counter.setRemainedTime(0);
            remainedTime = -1;
        }

        // The save result is ignored; the returned time is reported even if the write failed.
        saveCounter(counter, db);

        return remainedTime;
    }

}
