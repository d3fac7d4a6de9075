package app.lockscreen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Manages the actual opening of the database, updating the schema and other
 * bootstrap stuff.
 */
public final class LockScreenDbHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = "d";

    /**
     * Singleton instance of DBHelper.
     */
    private static LockScreenDbHelper instance;

    /**
     * Constructor that prepares settings to create the database.
     * 
     * @param context application context.
     */
    private LockScreenDbHelper(Context context) {
        // Raising the version number (3) causes onUpgrade to run for existing installs.
        super(context, "lockscreen.db", null, 3);
    }

    /**
     * Returns singleton instance of LockScreenDBHelper after call first call. If
     * instance is null, then it will create new instance with the specified
     * context.
     * 
     * @param context application context.
     * @return instance of LockScreenDBHelper.
     */
    public static LockScreenDbHelper getInstance(Context context) {

        // Not synchronized; two threads racing here can create two helpers.
        if (instance == null)
            instance = new LockScreenDbHelper(context);

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(LOG_TAG, "onCreate()");

        // Both tables live in the same lockscreen.db file.
        LockScreenSchema.createTable(db);
        LockCounterSchema.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(LOG_TAG, "onUpgrade() oldVersion=" + oldVersion + " newVersion=" + newVersion);

        LockScreenSchema.upgrade(db, oldVersion, newVersion);
        // Runs after the lock table upgrade, in the same onUpgrade call.
        LockCounterSchema.upgrade(db, oldVersion, newVersion);
    }

}
