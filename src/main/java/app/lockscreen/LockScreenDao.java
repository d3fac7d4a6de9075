package app.lockscreen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.device.DeviceControlUtils;

/**
 * Stores lock items keyed by packageName plus lockName, mirrors every change into LockScreenStore,
 * and drives the status bar.
 */
public final class LockScreenDao {

    private static LockScreenDao instance;

    private Context context;
    private LockScreenStore store;
    private String[] columns = { "_id", "packageName",
            "lockName", "message",
            "persistent", "expireDateMs" };

    private LockScreenDao(Context applicationContext)
    {
        context = applicationContext;
        store = LockScreenStore.getInstance(applicationContext);

        instance = this;
    }

    public static LockScreenDao getInstance( Context context ) {
        if (instance == null) {
            instance = new LockScreenDao(context);
        }

        return instance;
    }

    /**
     * Updates the lock state in accordance with current storage state. A
     * cleared state is only applied when no lock item remains in the table.
     * 
     * @param state new lock state.
     */
    private void syncLockState( int state, SQLiteDatabase db ) {
        boolean isLockedOld = store.isLocked();
        // Does nothing when the requested state already matches the stored one, so the status bar
        // is not toggled again.
        if (isLockedOld == (state == 1)) {
            return;
        }

        if (state == 1) {
            // Update lock state field
            store.setLockState(state);
            // A lock hides the status bar; it comes back only when the lock is cleared.
            setLockEnabled(false);
        }
        else {
            // The state is cleared only when the table is empty, so removing one of several locks
            // keeps the device locked.
            List locks = getAll(db);
            if (locks.isEmpty()) {
                // Update lock state field
                store.setLockState(state);
                setLockEnabled(true);
            }
        }
    }

    /**
     * Removes the lock item in the storage and updates the lock state in
     * accordance with current storage state.
     * 
     * @param item lock item will be removed if exist.
     * @return true if remove operation is successful.
     */
    public synchronized boolean remove( LockScreenItem2 item, SQLiteDatabase db ) {
        // If package name is empty, set it to the context's package name
        if (item.getPackageName().isEmpty())
            item.setPackageName(context.getPackageName());

        // Remove the lock
        int count = db.delete("lockscreen",
                "packageName=? AND lockName=?",
                new String[] { item.getPackageName(), item.getLockName() });

        boolean ok = count > 0;

        if (ok) {
            // Update lock state and store
            
            syncLockState(0, db);
            
            store.deleteLock( item, LockScreenDbHelper2.getInstance(context).getWritableDatabase());
        }

        return ok;
    }

    /**
     * Removes all lock items in the storage and updates the lock state.
     * 
     * @return true if remove operation is successful.
     */
    public synchronized boolean removeAll(SQLiteDatabase db) {
        
        // A where clause of "1" makes delete return the row count; an empty table returns 0, so
        // the method reports false.
        int count = db.delete("lockscreen", "1", null);

        boolean ok = count > 0;

        if (ok) {
            // Update lock state
            syncLockState(0, db);
            
            store.deleteAll(LockScreenDbHelper2.getInstance(context).getWritableDatabase());
        }

        return ok;
    }

    /**
     * Searches the provided lock item in the storage.
     * 
     * @param item the lock item to search.
     * @return the lock item if it is found, otherwise null value.
     */
    public synchronized LockScreenItem2 find( LockScreenItem2 item, SQLiteDatabase db ) {
        LockScreenItem2 foundItem = null;

        // If package name is empty, set it to the context's package name
        if (item.getPackageName().isEmpty())
            item.setPackageName(context.getPackageName());

        Cursor cursor = null;
        try {
            cursor = db.query("lockscreen",
                    null, "packageName=? AND lockName=?",
                    new String[] { item.getPackageName(), item.getLockName() }, null, null, null);

            if (cursor != null) {
                int packageNameIndex = cursor
                        .getColumnIndex("packageName");
                int lockNameIndex = cursor.getColumnIndex("lockName");
                int messageIndex = cursor.getColumnIndex("message");
                int persistentIndex = cursor.getColumnIndex("persistent");
                int expireDateMsIndex = cursor
                        .getColumnIndex("expireDateMs");

                if (cursor.moveToFirst()) {
                    String packageName = cursor.getString(packageNameIndex);
                    String lockName = cursor.getString(lockNameIndex);
                    String message = cursor.getString(messageIndex);
                    // Only 1 counts as persistent; any other stored value reads as false.
                    boolean persistent = cursor.getInt(persistentIndex) == 1;
                    long expireDateMs = -1;

                    // Guards against a table without that column, in which case the item gets -1,
                    // meaning no expiry.
                    if (expireDateMsIndex != -1) {
                        expireDateMs = cursor.getLong(expireDateMsIndex);
                    }

                    foundItem = new LockScreenItem2(packageName, lockName, message, persistent,
                            expireDateMs);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return foundItem;
    }

    /**
     * Reads all lock items existing in the storage.
     * 
     * @return list of lock items.
     */
    public synchronized List getAll(SQLiteDatabase db) {
        List lockList = new ArrayList();

        Cursor cursor = null;
        try {
            cursor = db.query("lockscreen",
                    null, null, null, null, null, null);

            if (cursor != null) {
                int packageNameIndex = cursor
                        .getColumnIndex("packageName");
                int lockNameIndex = cursor.getColumnIndex("lockName");
                int messageIndex = cursor.getColumnIndex("message");
                int persistentIndex = cursor.getColumnIndex("persistent");
                int expireDateMsIndex = cursor
                        .getColumnIndex("expireDateMs");

                // moveToNext starts before the first row, so no moveToFirst call is needed.
                while (cursor.moveToNext()) {
                    String packageName = cursor.getString(packageNameIndex);
                    String lockName = cursor.getString(lockNameIndex);
                    String message = cursor.getString(messageIndex);
                    boolean persistent = cursor.getLong(persistentIndex) == 1;
                    long expireDateMs = -1;

                    if (expireDateMsIndex != -1) {
                        expireDateMs = cursor.getLong(expireDateMsIndex);
                    }

                    LockScreenItem2 item = new LockScreenItem2(packageName, lockName, message,
                            persistent, expireDateMs);
                    lockList.add(item);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return lockList;
    }

    /**
     * Saves the provided lock item, updating it if it already exists.
     * 
     * @param item lock item will be saved.
     * @return true if save operation is successful.
     */
    public synchronized boolean save(LockScreenItem2 item, SQLiteDatabase db) {
        // If package name is empty, set it to the context's package name
        if (item.getPackageName().isEmpty()) {
            item.setPackageName(context.getPackageName());
        }

        boolean ok = false;

        // Re-checks the item inside update, so the existence query runs twice on this path.
        if (exists(item, db)) {
            ok = update(item, db);
        }
        else {
            ContentValues values = new ContentValues();
            values.put("packageName", item.getPackageName());
            values.put("lockName", item.getLockName());
            values.put("message", item.getMessage());
            values.put("persistent", item.isPersistent() ? 1 : 0);
            values.put("expireDateMs", item.getExpireDateMs());

            long insertId = db.insert(
                    "lockscreen", null, values);

            // Any positive row id counts as success; insert returns -1 on failure.
            ok = insertId > 0;
        }


        if (ok) {
            // Update lock state and save to the store
            syncLockState(1, db);
            
            store.saveLock( item, LockScreenDbHelper2.getInstance(context).getWritableDatabase());
        }

        return ok;
    }

    /**
     * Finds the specified lock item in the storage.
     * 
     * @param item the lock item to search.
     * @return true if item exists in the storage.
     */
    public synchronized boolean exists(LockScreenItem2 item, SQLiteDatabase db) {
        // If package name is empty, set it to the context's package name
        if (item.getPackageName().isEmpty())
            item.setPackageName(context.getPackageName());

        boolean ok = false;

        Cursor cursor = null;
        try {
            cursor = db.query(
                    "lockscreen",
                    columns,
                    "packageName=? AND lockName=?",
                    new String[] { item.getPackageName(), item.getLockName() }, null, null, null);

            // Needs only the row count; the selected columns are never read.
            ok = cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return ok;
    }

    /**
     * Shows the status bar if enabled is true, otherwise hides it.
     * 
     * @param enabled true to show the status bar.
     */
    public void setLockEnabled( boolean enabled ) {
        if (enabled) {
            DeviceControlUtils.showStatusBar(context);
        }
        else {
            DeviceControlUtils.hideStatusBar(context);
        }
    }

    /**
     * Updates the specified database record using the provided lock item.
     * 
     * @param item new values.
     * @return true if update operation is successful.
     */
    public synchronized boolean update( LockScreenItem2 item, SQLiteDatabase db ) {
        // Unlike save, an empty package name is not replaced before this check; exists does that
        // replacement itself and changes item.
        boolean exists = exists(item, db);
        boolean ok = false;

        if (exists) {
            ContentValues values = new ContentValues();
            // Only message, persistent and expiry change; the key columns stay as they are.
            values.put("message", item.getMessage());
            values.put("persistent", item.isPersistent() ? 1 : 0);
            values.put("expireDateMs", item.getExpireDateMs());

            int count = db.update(
                    "lockscreen",
                    values,
                    "packageName=? AND lockName=?",
                    new String[] { item.getPackageName(), item.getLockName() });

            ok = count > 0;
        }

        if (ok) {
            // Update the lock item in the store
            store.updateLock(item, LockScreenDbHelper2.getInstance(context).getWritableDatabase());
        }

        return ok;
    }

}
