/*
 * Static helpers over the CreatedUser table, which maps an integer serial (primary key) to profile
 * id, policy name and product id strings. Each insert that gets past its checks, and each delete
 * call with a database, is followed by ContainerInfoRequest.sendExtras and AccountStore.refresh on
 * the same database, so dependent state is pushed after every change. Reads turn rows into
 * TaskEntry objects, reusing its userId, key, packageName and className fields for serial,
 * profileId, policyName and productId. The database helper calls createTable on first creation and
 * upgradeTable on version changes; migrating from versions 2 or 3 copies the rows out, drops and
 * recreates the table, and reinserts them.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.activation.ContainerInfoRequest;
import app.apps.TaskEntry;
import appcontext.AppContext;
import kiosk.AccountStore;

import java.util.ArrayList;
import java.util.List;

public abstract class CreatedUserTable {

    private final static String tag = "a";

    /**
     * Returns false without writing when the database is null or a row with the same product id
     * exists; a null or empty productId never counts as existing, so such rows are always
     * attempted. The serial is cast to int before storing, so a value above Integer.MAX_VALUE
     * wraps, e.g. 2147483648L is stored as -2147483648. A serial that clashes with an existing
     * primary key makes insert return -1, giving false, but the notifications below still run.
     */
    public static boolean insertUser(SQLiteDatabase database, long serial, String profileId, String policyName, String productId) {
        if (database == null) {
            return false;
        }

        // dont insert if entry exists
        if (existsProductId(database, productId)) {
            return false;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(SERIAL, (int)serial);
        contentValues.put(PROFILE_ID, profileId);
        contentValues.put(POLICY_NAME, policyName);
        contentValues.put(PROD_ID, productId);
        long rowInserted = database.insert(TABLE_NAME, null, contentValues);
        Log.d(tag, "add rowInserted " + rowInserted);
        // Notifications run after the write so they read the table with the new row in place.
        ContainerInfoRequest req = new ContainerInfoRequest(AppContext.getContext(), database);
        req.sendExtras();

        AccountStore.refresh(database);

        return (rowInserted != -1);
    }

    /**
     * Deletes row by row through deleteBySerial, so sendExtras and AccountStore.refresh run once
     * per row; on an empty table nothing is sent. getUserId carries the serial, as filled in by
     * getAllUsers.
     */
    public static void deleteAllUsers(SQLiteDatabase database) {
        List<TaskEntry> activeUsers = getAllUsers(database);
        for(int i= 0; i<activeUsers.size(); i++)
            deleteBySerial(database, activeUsers.get(i).getUserId());
    }

    /**
     * Returns true only when at least one row was removed, but the notifications run even when no
     * serial matched.
     */
    public static boolean deleteBySerial(SQLiteDatabase database, long serial) {
        if (database == null) {
            return false;
        }

        int result = database.delete(TABLE_NAME, SERIAL + "=?", new String[]{String.valueOf(serial)});
        boolean ret = result > 0;
        Log.d(tag, "delete result " + ret);

        ContainerInfoRequest req = new ContainerInfoRequest(AppContext.getContext(), database);
        req.sendExtras();

        AccountStore.refresh(database);

        return ret;
    }

    public static boolean deleteByProductId(SQLiteDatabase database, String productId) {
        if (database == null) {
            return false;
        }

        // String.valueOf turns a null productId into the text "null", so the WHERE clause compares
        // against that literal text rather than matching NULL columns.
        int result = database.delete(TABLE_NAME, PROD_ID + "=?", new String[]{String.valueOf(productId)});
        boolean ret = result > 0;
        Log.d(tag, "delete result " + ret);

        ContainerInfoRequest req = new ContainerInfoRequest(AppContext.getContext(), database);
        req.sendExtras();

        AccountStore.refresh(database);

        return ret;
    }

    /**
     * Writes each row's columns to the debug log; optional columns are skipped when getColumnIndex
     * reports -1. Any exception, such as a missing table, is caught and logged as a warning.
     */
    public static void logAllUsers(SQLiteDatabase database) {
        if (database == null) {
            return;
        }
        try {
            Cursor cursor = database.rawQuery("select * from " + TABLE_NAME, null);
            if (cursor != null) {
                int serialIndex = cursor.getColumnIndex(SERIAL);
                int profileIdIndex = cursor.getColumnIndex(PROFILE_ID);
                int policyNameIndex = cursor.getColumnIndex(POLICY_NAME);
                int prodIdIndex = cursor.getColumnIndex(PROD_ID);
                while (cursor.moveToNext()) {
                    int serial = cursor.getInt(serialIndex);
                    Log.d(tag, "serial: " + serial);
                    if (profileIdIndex != -1) {
                        String profileId = cursor.getString(profileIdIndex);
                        Log.d(tag, "profileId: " + profileId);
                    }
                    if (policyNameIndex != -1) {
                        String policyName = cursor.getString(policyNameIndex);
                        Log.d(tag, "policyName: " + policyName);
                    }
                    if (prodIdIndex != -1) {
                        String productId = cursor.getString(prodIdIndex);
                        Log.d(tag, "productId: " + productId);
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            Log.w(tag, "Error: " + e);
        }
    }

    /**
     * Drops and recreates the table inside one transaction, so if either statement throws,
     * endTransaction rolls back and the old table stays. All rows are lost on success, so callers
     * must read them first, as upgradeTable does.
     */
    private static void recreateTable(SQLiteDatabase database) {
        database.beginTransaction();
        try {
            database.execSQL(SQL_DELETE);
            database.execSQL(SQL_INIT);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns false for a null database or a null or empty productId without querying; otherwise
     * true when any row has exactly that product id. The cursor is closed in the finally block,
     * including on the early true return.
     */
    public static boolean existsProductId(SQLiteDatabase database, String productId) {
        if (database == null) {
            return false;
        }
        if (TextUtils.isEmpty(productId)) {
            return false;
        }

        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + PROD_ID + "= ?;", new String[]{productId});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;

    }

    /**
     * Reads the whole table into a new list that is never null; it is empty when the database is
     * null or the query throws. The mapping profileId to key, policyName to packageName and
     * productId to className is the one upgradeTable relies on when it reinserts rows.
     */
    public static List<TaskEntry> getAllUsers(SQLiteDatabase database) {
        List<TaskEntry> al = new ArrayList<TaskEntry>();
        if (database == null) {
            return al;
        }
        try {
            Cursor cursor = database.rawQuery("select * from " + TABLE_NAME, null);
            if (cursor != null) {
                int serialIndex = cursor.getColumnIndex(SERIAL);
                int profileIdIndex = cursor.getColumnIndex(PROFILE_ID);
                int policyNameIndex = cursor.getColumnIndex(POLICY_NAME);
                int prodIdIndex = cursor.getColumnIndex(PROD_ID);
                while (cursor.moveToNext()) {
                    TaskEntry taskEntry = new TaskEntry();
                    int serial = cursor.getInt(serialIndex);
                    taskEntry.setUserId(serial);
                    if (profileIdIndex != -1) {
                        String key  = cursor.getString(profileIdIndex);
                        taskEntry.setKey(key);
                    }
                    if (policyNameIndex != -1) {
                        String profileId = cursor.getString(policyNameIndex);
                        taskEntry.setPackageName(profileId);
                    }
                    if (prodIdIndex != -1) {
                        String policyName = cursor.getString(prodIdIndex);
                        taskEntry.setClassName(policyName);
                    }
                    al.add(taskEntry);
                }
                cursor.close();
            }

        } catch (Exception e) {
            Log.w(tag, "Error: " + e);
        }

        return al;
    }

    /**
     * Returns the serial of the first row with that product id, or -1 when the database is null,
     * nothing matches or reading the column throws.
     */
    public static int getSerialByProductId(SQLiteDatabase database, String productId) {
        int serial=-1;

        if (database == null) {
            return serial;
        }

        Cursor cursor = database.rawQuery("SELECT " + SERIAL + " FROM " + TABLE_NAME + " WHERE " + PROD_ID + "= ?", new String[]{productId});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(SERIAL);
                    serial = cursor.getInt(idx);
                }
            } catch (Exception e) {
                Log.w(tag, "Error getting userserial value: " + e);
            } finally {
                cursor.close();
            }
        }
        return serial;

    }

    /**
     * Counts by loading every row into TaskEntry objects, so it returns 0 when the database is
     * null or the query fails.
     */
    public static int countUsers(SQLiteDatabase database) {
        List<TaskEntry> cnt = getAllUsers(database);
        return cnt.size();
    }

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table and its rows untouched, so repeated
     * calls do not clear data; the contents are then logged.
     */
    public static void createTable(Context context, SQLiteDatabase database) {
        database.beginTransaction();
        try {
            database.execSQL(SQL_INIT);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        logAllUsers(database);
    }

    /**
     * Versions below 2 only get the table created; versions 2 and 3 are rebuilt with their rows
     * kept; version 4 and later are left as they are. Example: oldVersion 3 reads all rows, drops
     * and recreates the table, then reinserts each row through insertUser.
     */
    public static void upgradeTable(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
        // 1. < 2
        if(oldVersion < 2) {
            createTable(context, database);
        }
        // 2. < 4
        else if(oldVersion < 4) {
            List<TaskEntry> data = getAllUsers(database);
            recreateTable(database);
            // Reinsertion goes through insertUser, so each row triggers sendExtras and
            // AccountStore.refresh, and a later row whose non-empty product id was already
            // reinserted is skipped.
            for(int i= 0; i<data.size(); i++)
                insertUser(database, data.get(i).getUserId(), data.get(i).getKey(), data.get(i).getPackageName(), data.get(i).getClassName());
        }
    }

    private static final String TABLE_NAME = "CreatedUser";
    private static final String SERIAL = "serial";
    private static final String PROFILE_ID = "profileId";
    private static final String POLICY_NAME = "policyName";
    private static final String PROD_ID = "productId";

    /**
     * serial is the integer primary key, so two rows cannot share a serial; the text columns allow
     * NULL and productId has no uniqueness constraint, which insertUser instead enforces through
     * existsProductId.
     */
    private static final String SQL_INIT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + SERIAL + " INTEGER PRIMARY KEY NOT NULL, "
            + PROFILE_ID + " TEXT DEFAULT NULL, "
            + POLICY_NAME + " TEXT DEFAULT NULL, "
            + PROD_ID + " TEXT DEFAULT NULL "
            + ");";

    /**
     * Used only by recreateTable during migration.
     */
    private static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME;


}
