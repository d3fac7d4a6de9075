/*
 * Owns the single SQLiteOpenHelper for policy.db at schema version 15 and hands table creation and
 * migration to each table's static helper. getInstance must supply a context before anything
 * touches InstanceHolder, because the helper's constructor reads the stored appContext. onCreate
 * builds every table on a fresh install. onUpgrade passes the old and new versions to each table's
 * migration routine, and each routine decides on its own what to run.
 */
package policy.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PolicyDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, passing the
     * version stored in them as oldVersion.
     */
    private static final int DB_VERSION = 15;
    private static final String DB_NAME = "policy.db";
    /**
     * Holds the first context passed to getInstance; later contexts are ignored.
     */
    private static Context appContext;

    private PolicyDbHelper() {

        super(appContext, DB_NAME, null, DB_VERSION);
    }

    /**
     * The holder class is initialized on the first read of INSTANCE, which happens after
     * appContext is set, so the helper is built with that context. JVM class initialization makes
     * this construction happen only once.
     */
    public static PolicyDbHelper getInstance(Context context) {
        if (appContext == null) {
            appContext = context;
        }
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("PolicyAgentService", "PolicyDbHelper-onCreate");
        // Tables are created in this fixed order, with PasswordPolicyTable last.
        ProductDefaultProfileSchema.createTable(db);
        SettingsTable.createTable(db);
        AppControlSchema.createTable(db);
        PolicyTable.createTable(db);
        BlackWhiteSchema.createTable(db);
        TrustedStoreSchema.createTable(db);
        ActiveSettingsTable.createTable(db);
        AfexFailureTable.createTable(db);
        ProductsTable.createTable(db);
        ParameterTable.createTable(db);
        WifiUnconfigurableApnTable.createTable(db);
        AppShortcutTable.createTable(db);
        WifiConfigSchema.createTable(db);
        MobileApnConfigTable.createTable(db);
        HotspotConfigTable.createTable(db);
        BookmarksSchema.createTable(db);
        ApplicationDbSchema.createTable(db);
        ProductProfileTable.createTable(db);
        PasswordPolicyTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("PolicyAgentService", "PolicyDbHelper-onUpgrade");
        ProductDefaultProfileSchema.onUpgrade(db, oldVersion, newVersion);
        SettingsTable.onUpgrade(db, oldVersion, newVersion);
        AppControlSchema.upgrade(db, oldVersion, newVersion);
        PolicyTable.upgradeTable(db, oldVersion, newVersion);
        BlackWhiteSchema.upgrade(db, oldVersion, newVersion);
        TrustedStoreSchema.upgrade(db, oldVersion, newVersion);
        ActiveSettingsTable.onUpgrade(db, oldVersion, newVersion);
        AfexFailureTable.onUpgrade(db, oldVersion, newVersion);
        ProductsTable.onUpgrade(db, oldVersion, newVersion);
        ParameterTable.upgradeTable(db, oldVersion, newVersion);
        WifiUnconfigurableApnTable.upgradeTable(db, oldVersion, newVersion);
        AppShortcutTable.onUpgrade(db, oldVersion, newVersion);
        WifiConfigSchema.upgrade(db, oldVersion, newVersion);
        MobileApnConfigTable.upgradeTable(db, oldVersion, newVersion);
        HotspotConfigTable.upgradeTable(db, oldVersion, newVersion);
        BookmarksSchema.upgrade(db, oldVersion, newVersion);
        ApplicationDbSchema.onUpgrade(db, oldVersion, newVersion);
        ProductProfileTable.onUpgrade(db, oldVersion, newVersion);
        PasswordPolicyTable.upgradeTable(db, oldVersion, newVersion);
    }

    /**
     * Lazy holder: INSTANCE is created when this nested class is first initialized, not when
     * PolicyDbHelper itself loads.
     */
    private static abstract class InstanceHolder {
        private static final PolicyDbHelper INSTANCE = new PolicyDbHelper();
    }
}
