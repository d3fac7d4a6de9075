package app.lockscreen;

import android.database.sqlite.SQLiteDatabase;

/**
 * Provides methods for schema migration.
 */
public abstract class LockCounterSchema {
    
    /**
     * Deletes lock counter table if exists and recreates it.
     * 
     * @param db  SQLite Database interface.
     */
    private static void recreateTable( SQLiteDatabase db ) {
        db.beginTransaction();
        
        try {
            // Delete lock counter table if exists
            db.execSQL("DROP TABLE IF EXISTS lockscreencounter");
            
            // "INTEGET" is kept as written; SQLite accepts unknown type names. The default of
            // 1,500,000 ms is 25 minutes.
            String sql = "CREATE TABLE IF NOT EXISTS lockscreencounter (_id INTEGER PRIMARY KEY AUTOINCREMENT, state INTEGER NOT NULL DEFAULT 0, remainedTime INTEGET NOT NULL DEFAULT 1500000);";
            
            db.execSQL(sql);
            
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
        
    }

    public static void createTable(SQLiteDatabase db) {

        // Not calling recreateTable here keeps existing rows, because of IF NOT EXISTS.
        db.beginTransaction(); //called once during database creation
        
        try {
            String sql = "CREATE TABLE IF NOT EXISTS lockscreencounter (_id INTEGER PRIMARY KEY AUTOINCREMENT, state INTEGER NOT NULL DEFAULT 0, remainedTime INTEGET NOT NULL DEFAULT 1500000);";
            
            db.execSQL(sql);
            
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Migrates data if possible.
     * 
     * @param db SQLite Database interface.
     * @param oldVersion old database version.
     * @param newVersion new database version.
     */
    public static void upgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
        
        // Databases at version 2 or later keep their counter row; older ones lose it and are
        // rebuilt empty.
        if (oldVersion < 2) {
            // Recreate table
            recreateTable(db);
        }

    }
}
