/*
 * Declares the product table's column names and creates or rebuilds the table in SQLite. The
 * default app, product id and product hash columns may be null; the two key columns may not.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema for the products table, keyed on product name plus profile name.
 */
public abstract class ProductsTable {
    public static final String TABLE = "products";
    public static final String COLUMN_PRODUCT_NAME = "productname";
    public static final String COLUMN_PROFILE_NAME = "profilename";
    public static final String COLUMN_DEFAULT_APP = "defaultapp";
    public static final String COLUMN_PRODUCT_ID = "productId";
    public static final String COLUMN_PRODUCT_HASH = "productHash";


    /**
     * The statement runs in a transaction that is committed only if execSQL returns without
     * throwing. IF NOT EXISTS leaves an existing table and its rows as they are.
     */
    public static void createTable(final SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_PRODUCT_NAME + " TEXT NOT NULL, "
                    + COLUMN_PROFILE_NAME + " TEXT NOT NULL, " + COLUMN_DEFAULT_APP + " TEXT, "
                    + COLUMN_PRODUCT_ID + " TEXT, "
                    + COLUMN_PRODUCT_HASH + " TEXT, "

                    + "PRIMARY KEY  ( " + COLUMN_PRODUCT_NAME + ", " + COLUMN_PROFILE_NAME + "));");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Below version 10, the table is dropped and recreated empty, which discards every product
     * row. From version 10 on nothing happens. The drop and create share one transaction, so they
     * either both take effect or neither does.
     */
    public static void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 10) {
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS "
                        + TABLE);

                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_PRODUCT_NAME + " TEXT NOT NULL, "
                        + COLUMN_PROFILE_NAME + " TEXT NOT NULL, " + COLUMN_DEFAULT_APP + " TEXT, "
                        + COLUMN_PRODUCT_ID + " TEXT, "
                        + COLUMN_PRODUCT_HASH + " TEXT, "

                        + "PRIMARY KEY  ( " + COLUMN_PRODUCT_NAME + ", " + COLUMN_PROFILE_NAME + "));");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
