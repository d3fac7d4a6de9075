package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class ProductDefaultProfileSchema {

    public static final String TABLE_NAME = "productdefaultprofile";

    /**
     * String<br>
     * Primary Key
     * productname
     */
    public static final String COLUMN_PRODUCTNAME = "productname";

    /**
     * String - not null
     * defaultprofile
     */
    public static final String COLUMN_DEFAULTPROFILENAME = "defaultprofile";

    /**
     * Creates the productdefaultprofile table.
     * 
     * @param db
     *            the database to create the table in
     */
    public static void createTable(final SQLiteDatabase db) {
        // The transaction makes the create all-or-nothing; without setTransactionSuccessful the
        // work is rolled back in endTransaction.
        db.beginTransaction();
        try {
            final StringBuilder createTable = new StringBuilder();

            // productname is the primary key, so each product has at most one default profile; the
            // profile column must be non-null.
            createTable.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                    .append(COLUMN_PRODUCTNAME).append(" TEXT PRIMARY KEY, ")
                    .append(COLUMN_DEFAULTPROFILENAME).append(" TEXT NOT NULL );");

            db.execSQL(createTable.toString());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Drops and recreates the table when upgrading from a version below 10.
     * 
     * @param db
     *            The database.
     * @param oldVersion
     *            The old database version.
     * @param newVersion
     *            The new database version.
     */
    public static void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Only databases older than version 10 are rebuilt, and the drop discards all stored
        // default profiles. The table definition is kept the same as createTable.
        if (oldVersion < 10) {
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_PRODUCTNAME
                        + " TEXT PRIMARY KEY, " + COLUMN_DEFAULTPROFILENAME + " TEXT NOT NULL );");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
