/*
 * Defines the applications table with an autoincrement id, product and package names and a
 * nullable tags column. Databases at version 12 or below are migrated by copying the rows into
 * memory, rebuilding the table, and writing the rows back through ApplicationDao.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

import appcontext.AppContext;

import com.torlezo.policychecker.policy.productdata.ApplicationInfo2;

import java.util.List;

public abstract class ApplicationDbSchema {
    /**
     * Unlike createTable, this drops the existing table first, so it must run only after the rows
     * to keep have been read into memory.
     */
    private static void recreateTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("DROP TABLE IF EXISTS ")
                    .append("applications");
            db.execSQL(sql.toString());

            sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS ")
                    .append("applications")
                    .append(" (")
                    .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append("productname").append(" TEXT NOT NULL, ")
                    .append("packagename").append(" TEXT NOT NULL, ")
                    .append("tags").append(" TEXT DEFAULT NULL")
                    .append(" );");

            db.execSQL(sql.toString());

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void createTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS ").append("applications")
                    .append(" (").append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append("productname").append(" TEXT NOT NULL, ")
                    .append("packagename").append(" TEXT NOT NULL, ")
                    .append("tags").append(" TEXT DEFAULT NULL")
                    .append(" );");

            db.execSQL(sql.toString());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows must be read before recreateTable drops the table. getAllApplications tolerates a
        // missing tags column, and each re-saved row receives a fresh id. The re-inserts run
        // outside recreateTable's transaction, and their results are not checked.
        if (oldVersion <= 12) {
            ApplicationDao appDao = ApplicationDao.getInstance(AppContext.getContext());
            List oldList = appDao.getAllApplications(db);
            // drop & create the table
            recreateTable(db);
            // now migrate..
            for (int i = 0; i < oldList.size(); i++) {
                ApplicationInfo2 app = (ApplicationInfo2) oldList.get(i);
                // Each row goes through the upsert, so two old rows with the same product and
                // package collapse into one holding the later row's tags.
                appDao.saveApplication(db, app.getProductName(), app.getPackageName(), app.getTagsAsString());
            }

        }
    }
}
