/*
 * Opens the database file configs.db at schema version 2 and hands table creation and upgrades to
 * EmailConfigDb's static onCreate and onUpgrade.
 */
package app.emailconfig;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ConfigDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "a";

    public ConfigDbHelper(Context context) {
        // Raising the version above 2 makes SQLiteOpenHelper call onUpgrade with the old and new
        // numbers on the next open.
        super(context, "configs.db", null, 2);
        Log.d(TAG, "ConfigDbHelper constructing");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate");
        EmailConfigDb.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade");
        EmailConfigDb.onUpgrade(db, oldVersion, newVersion);
    }
}
