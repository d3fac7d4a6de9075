/*
 * Names the product profile columns and builds or migrates their SQLite table, which is keyed on
 * the profile id. The upgrade path reads every existing row through ProductProfileStore, rebuilds
 * the table with the current column set, and writes the rows back, so the read has to happen
 * before the drop. The same DDL appears in createTable and in dropAndCreateTable, so any column
 * change has to be made in both places.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

import appcontext.AppContext;

import com.torlezo.policychecker.policy.productdata.ProductProfile;

import java.util.List;

public abstract class ProductProfileTable {

    public static final String TABLE = "productprofiles";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PROFILE_NAME = "profilename";
    public static final String COLUMN_PRODUCT_NAME = "productname";
    public static final String COLUMN_IS_DEFAULT = "isDefault";
    public static final String COLUMN_IS_IN_CONTAINER = "isInContainer";
    public static final String COLUMN_IS_SWITCHABLE = "isSwitchable";
    public static final String COLUMN_SWITCH_PASSWORD = "switchPassword";

    public static final String COLUMN_BYPASS_GOOGLE_ACTIVATION = "byPassGoogleActivation";
    public static final String COLUMN_EMPOWERED_MODE = "empoweredMode";
    public static final String COLUMN_ACTIVATION_CODE = "activationCode";

    /**
     * Flag columns are INTEGER NOT NULL and hold 1 or 0. Only the switch password and the
     * activation code may be null.
     */
    public static void createTable(final SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                    COLUMN_ID + " TEXT PRIMARY KEY NOT NULL, " +
                    COLUMN_PRODUCT_NAME + " TEXT NOT NULL, " +
                    COLUMN_PROFILE_NAME + " TEXT NOT NULL, " +
                    COLUMN_IS_DEFAULT + " INTEGER NOT NULL, " +
                    COLUMN_IS_IN_CONTAINER + " INTEGER NOT NULL, " +
                    COLUMN_IS_SWITCHABLE + " INTEGER NOT NULL, " +
                    COLUMN_SWITCH_PASSWORD + " TEXT DEFAULT NULL, " +
                    COLUMN_BYPASS_GOOGLE_ACTIVATION + " INTEGER NOT NULL, " +
                    COLUMN_EMPOWERED_MODE + " INTEGER NOT NULL, " +
                    COLUMN_ACTIVATION_CODE + " TEXT DEFAULT NULL );" );
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * For versions up to and including 14, the rows survive the rebuild, but every profile's
     * bypass and empowered-mode flags are reset to false and its activation code to null, whatever
     * was stored before. Each row is re-saved through saveProfile, which finds no existing row in
     * the new table and so inserts it. newVersion is not read.
     */
    public static void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 14) {
            // keep the existing profiles while the table is rebuilt
            ProductProfileStore productProfileStore = ProductProfileStore.getInstance(AppContext.getContext());
            // This read has to run before the drop. getAllProfiles checks for -1 column indexes,
            // so it can still read a table that lacks the newer columns.
            List profiles = productProfileStore.getAllProfiles(db);
            dropAndCreateTable(db);
            for (int i=0;i< profiles.size();i++) {
                // Each element is a ProductProfile built by getAllProfiles, so the cast holds.
                ProductProfile profile = (ProductProfile) profiles.get(i);
                productProfileStore.saveProfile(db, profile.getProductName(), profile.getId(), profile.getName(),
                        profile.isDefaultProfile(), profile.isInContainer(), profile.isSwitchable(), profile.getSwitchPassword(), false, false, null);
            }
        }
    }

    /**
     * The drop and the create share one transaction, so if the create fails, the old table and its
     * rows stay in place.
     */
    private static void dropAndCreateTable(final SQLiteDatabase db) {

        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);

            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                    COLUMN_ID + " TEXT PRIMARY KEY NOT NULL, " +
                    COLUMN_PRODUCT_NAME + " TEXT NOT NULL, " +
                    COLUMN_PROFILE_NAME + " TEXT NOT NULL, " +
                    COLUMN_IS_DEFAULT + " INTEGER NOT NULL, " +
                    COLUMN_IS_IN_CONTAINER + " INTEGER NOT NULL, " +
                    COLUMN_IS_SWITCHABLE + " INTEGER NOT NULL, " +
                    COLUMN_SWITCH_PASSWORD + " TEXT DEFAULT NULL, " +
                    COLUMN_BYPASS_GOOGLE_ACTIVATION + " INTEGER NOT NULL, " +
                    COLUMN_EMPOWERED_MODE + " INTEGER NOT NULL, " +
                    COLUMN_ACTIVATION_CODE + " TEXT DEFAULT NULL );" );
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

}
