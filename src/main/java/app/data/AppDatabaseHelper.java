/*
 * Lazily created singleton SQLiteOpenHelper for the app database. On first creation it builds the
 * SSID and created-user tables, and on a version bump it lets each table migrate itself. The first
 * Context passed to getInstance is kept in a static field and used by the private constructor, so
 * getInstance must get a usable context before the holder is first touched.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AppDatabaseHelper extends SQLiteOpenHelper {

    private final static int DATABASE_VERSION = 4;
    private final static String DATABASE_NAME = "modiverse.db";
    private static Context context;

    public static AppDatabaseHelper getInstance(Context context_) {
        if (context == null) {
            context = context_;
        }
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised only when getInstance first reads instance, so context is
     * already assigned when the constructor runs.
     */
    private abstract static class InstanceHolder {
        private static final AppDatabaseHelper instance = new AppDatabaseHelper();
    }

    private AppDatabaseHelper() {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SsidTable.createTable(context, db);
        CreatedUserTable.createTable(context, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SsidTable.upgradeTable(context, db, oldVersion, newVersion);
        CreatedUserTable.upgradeTable(context, db, oldVersion, newVersion);
    }

}
