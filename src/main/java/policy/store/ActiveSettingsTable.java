/*
 * Holds the column names and SQLite schema for the active settings table. Its primary key is the
 * setting name alone, so the table holds at most one row per setting name across all products and
 * profiles. createTable and onUpgrade each run their DDL inside a transaction that is committed
 * only when every statement succeeds.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class ActiveSettingsTable {

    public static final String TABLE = "activesettings";
    public static final String COLUMN_SETTING_NAME = "settingname";
    public static final String COLUMN_SETTING_VALUE = "settingvalue";
    public static final String COLUMN_PRODUCT_NAME = "productname";
    public static final String COLUMN_PROFILE_NAME = "profilename";

    public static void createTable(final SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_PRODUCT_NAME + " TEXT NOT NULL, "
                    + COLUMN_PROFILE_NAME + " TEXT NOT NULL, "  + COLUMN_SETTING_NAME + " TEXT NOT NULL, "
                    + COLUMN_SETTING_VALUE + " TEXT NOT NULL, "

                    + "PRIMARY KEY  ( " + COLUMN_SETTING_NAME + "));");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A database older than version 10 loses all stored settings: the table is dropped and
     * recreated with the current schema. Newer versions are left untouched, and newVersion is not
     * consulted.
     */
    public static void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 10) {
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS "
                        + TABLE);

                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_PRODUCT_NAME + " TEXT NOT NULL, "
                        + COLUMN_PROFILE_NAME + " TEXT NOT NULL, "  + COLUMN_SETTING_NAME + " TEXT NOT NULL, "
                        + COLUMN_SETTING_VALUE + " TEXT NOT NULL, "
                        + "PRIMARY KEY  ( " + COLUMN_SETTING_NAME + "));");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
