/*
 * Stores three kinds of record in the DEVA SQLite database, which the constructor opens once:
 * package-to-app-key bindings, known session keys, and one session key per app key. The save
 * methods look the key up first, then update the existing row or insert a new one, so a second
 * save for the same key replaces the row. Lookups close their cursor before returning and give
 * null, false or an empty list when nothing matches. Write results are checked against
 * DevaDatabaseHelper.DB_FAIL.
 */
package deva.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppDataWiper {
    private SQLiteDatabase database;
    private DevaDatabaseHelper dbHelper;
    private static final String TAG = "l9.b";

    /**
     * Column order matters: readBinding reads index 0 as the package name and index 1 as the app
     * key, and findPackageNamesByAppKey reads index 0.
     */
    private String[] BINDING_COLUMNS = {
            DevaDatabaseHelper.BINDING_C_PACKAGE_NAME,
            DevaDatabaseHelper.BINDING_C_APP_KEY
    };
    /**
     * Used only by hasSessionKey, where all that counts is whether a row exists.
     */
    private String[] SESSION_COLUMNS = {
            DevaDatabaseHelper.SESSION_C_ID,
            DevaDatabaseHelper.SESSION_C_KEY
    };

    /**
     * findSessionKeyByAppKey reads index 1 of this projection as the session key.
     */
    private String[] APP_SESSION_COLUMNS = {
            DevaDatabaseHelper.APP_SESSION_C_APP_KEY,
            DevaDatabaseHelper.APP_SESSION_C_SESSION_KEY
    };

    /**
     * Getting the writable database opens or creates the file at once, which runs
     * DevaDatabaseHelper.onCreate or onUpgrade when needed.
     */
    public AppDataWiper(Context context) {
        dbHelper = new DevaDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Expects a cursor already on a row; given a null cursor it returns an empty binding rather
     * than null.
     */
    private AppBinding readBinding(Cursor cursor) {
        AppBinding appBinding = new AppBinding();
        if (cursor != null) {
            appBinding.setPackageName(cursor.getString(0));
            appBinding.setAppKey(cursor.getString(1));
        }
        return appBinding;
    }

    /*save or update app binding*/
    public boolean saveBinding(AppBinding appBinding) {
        // Update returns a row count and insert returns a row id, so only the -1 failure value is
        // treated as an error.
        long res = DevaDatabaseHelper.DB_FAIL;
        ContentValues values = new ContentValues();
        values.put(DevaDatabaseHelper.BINDING_C_PACKAGE_NAME, appBinding.getPackageName());
        values.put(DevaDatabaseHelper.BINDING_C_APP_KEY, appBinding.getAppKey());
        // The package name is the table's primary key, so an existing row is updated in place
        // rather than inserted a second time.
        AppBinding existedBinding = findBindingByPackage(appBinding.getPackageName());
        if (existedBinding != null) {
            Log.d(TAG, "this application is added before. we will update it");
            res = database.update(DevaDatabaseHelper.TABLE_BINDING, values,
                    DevaDatabaseHelper.BINDING_C_PACKAGE_NAME + " =? ", new String[]{appBinding
                            .getPackageName()});
        } else {
            res = database.insert(DevaDatabaseHelper.TABLE_BINDING, null, values);
        }
        return (res != DevaDatabaseHelper.DB_FAIL);
    }


    /**
     * Refuses duplicates: a key that is already stored returns false without writing anything.
     * Only the key column is set, because SESSION_ID is filled by AUTOINCREMENT.
     */
    public boolean addSessionKey(String sessionKey) {
        long res = DevaDatabaseHelper.DB_FAIL;
        ContentValues values = new ContentValues();
        if (hasSessionKey(sessionKey)) {
            Log.d(TAG, "this session key is added before.");
            return false;
        }
        values.put(DevaDatabaseHelper.SESSION_C_KEY, sessionKey);
        res = database.insert(DevaDatabaseHelper.TABLE_SESSION, null, values);
        if (res != DevaDatabaseHelper.DB_FAIL)
            Log.d(TAG, "session key added succesfully");
        return res != DevaDatabaseHelper.DB_FAIL;
    }

    /*NOTE: each app can have one session key which said it was logged in*/
    public boolean saveAppSession(String appKey, String sessionKey) {
        // Null keys are rejected before any query. The app key is the primary key of APP_SESSION,
        // so saving a new session for an app replaces its previous one.
        long res = DevaDatabaseHelper.DB_FAIL;
        if (appKey == null || sessionKey == null) {
            Log.d(TAG, "null app or session key");
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(DevaDatabaseHelper.APP_SESSION_C_APP_KEY, appKey);
        values.put(DevaDatabaseHelper.APP_SESSION_C_SESSION_KEY, sessionKey);
        String existedSessionKey = findSessionKeyByAppKey(appKey);
        if (existedSessionKey != null) {
            Log.d(TAG, "we will update session key for this app");
            res = database.update(DevaDatabaseHelper.TABLE_APP_SESSION, values,
                    DevaDatabaseHelper.APP_SESSION_C_APP_KEY + " =? ", new String[]{appKey});
        } else {
            res = database.insert(DevaDatabaseHelper.TABLE_APP_SESSION, null, values);
        }
        Log.d(TAG, "session key updated successfully for app key");
        return (res != DevaDatabaseHelper.DB_FAIL);
    }

    /**
     * True when at least one row holds this key.
     */
    public boolean hasSessionKey(String sessionKey) {
        boolean has = false;
        Cursor cursor = database.query(DevaDatabaseHelper.TABLE_SESSION, SESSION_COLUMNS,
                DevaDatabaseHelper.SESSION_C_KEY + "=?", new String[]{sessionKey}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                has = true;
            }
            cursor.close();
        }
        return has;
    }

    /**
     * Empties all three tables through the helper in a single transaction.
     */
    public void clearAll() {
        dbHelper.clearTables();
    }

    /*find App Binding by package name*/
    public AppBinding findBindingByPackage(String packageName) {
        // Returns null when no row matches; at most one row can match, because the package name is
        // the primary key.
        AppBinding appBinding = null;
        Cursor cursor = database.query(DevaDatabaseHelper.TABLE_BINDING, BINDING_COLUMNS,
                DevaDatabaseHelper.BINDING_C_PACKAGE_NAME + "=?", new String[]{packageName}, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                appBinding = readBinding(cursor);
            }
            cursor.close();
        }
        return appBinding;
    }

    /*find App Binding by package name and app key*/
    public AppBinding findBinding(String packageName, String appKey) {
        // Both values must match. String.valueOf turns a null argument into the text "null", which
        // is then compared literally.
        AppBinding appBinding = null;
        String selection = DevaDatabaseHelper.BINDING_C_PACKAGE_NAME + "=? AND " +
                DevaDatabaseHelper.BINDING_C_APP_KEY + "=?";

        Cursor cursor = database.query(DevaDatabaseHelper.TABLE_BINDING, BINDING_COLUMNS,
                selection, new String[]{String.valueOf(packageName), String.valueOf(appKey)},
                null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                appBinding = readBinding(cursor);
            }
            cursor.close();
        }
        return appBinding;
    }

    /**
     * Several packages can share one app key because that column is not unique. The raw list holds
     * package names as Strings and is empty when nothing matches.
     */
    public List findPackageNamesByAppKey(String appKey) {
        List result = new ArrayList();
        Cursor cursor = database.query(DevaDatabaseHelper.TABLE_BINDING, BINDING_COLUMNS,
                DevaDatabaseHelper.BINDING_C_APP_KEY + "=?", new String[]{appKey}, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the stored session key or null; the finally block closes the cursor on every path,
     * including the early return inside the try.
     */
    public String findSessionKeyByAppKey(String appKey) {
        String sessionKey = null;
        Cursor cursor = null;
        try {
            cursor = database.query(DevaDatabaseHelper.TABLE_APP_SESSION, APP_SESSION_COLUMNS,
                    DevaDatabaseHelper.APP_SESSION_C_APP_KEY + "=?", new String[]{appKey}, null,
                    null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    sessionKey = cursor.getString(1);
                    return sessionKey;
                }
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the query is reported the same way as a missing
            // session.
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Success only means the call did not return -1, so deleting a key that is absent removes 0
     * rows and still returns true.
     */
    public boolean deleteSessionKey(String sessionKey) {
        return database.delete(DevaDatabaseHelper.TABLE_SESSION,
                DevaDatabaseHelper.SESSION_C_KEY + "=?", new String[]{sessionKey}) != -1;
    }

    /**
     * Same success rule as deleteSessionKey, applied to the app's row in APP_SESSION.
     */
    public boolean deleteAppSession(String appKey) {
        return database.delete(DevaDatabaseHelper.TABLE_APP_SESSION,
                DevaDatabaseHelper.APP_SESSION_C_APP_KEY + "=?", new String[]{appKey}) != -1;
    }

}
