package app.lockscreen;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import appcontext.AppContext;

/**
 * Provides methods for schema migration.
 */
public abstract class LockScreenSchema {
    
    /**
     * Deletes lock storage table if exists and recreates it.
     * 
     * @param db  SQLite Database interface.
     */
    private static void recreateTable( SQLiteDatabase db ) {
        db.beginTransaction();
        
        try {
            // Delete locks storage table if exists
            db.execSQL("DROP TABLE IF EXISTS lockscreen");
            
            // DEFAULT Empty is an unquoted word, which SQLite takes as the text "Empty"; it
            // applies only when an insert leaves message out.
            String sql = "CREATE TABLE IF NOT EXISTS lockscreen (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT NOT NULL, lockName TEXT NOT NULL, message TEXT NOT NULL DEFAULT Empty, persistent INTEGER NOT NULL DEFAULT 1, expireDateMs INTEGER NOT NULL DEFAULT -1);";
            
            db.execSQL(sql);
            
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
        
    }

    public static void createTable(SQLiteDatabase db) {

        db.beginTransaction();
        
        try {
            String sql = "CREATE TABLE IF NOT EXISTS lockscreen (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT NOT NULL, lockName TEXT NOT NULL, message TEXT NOT NULL DEFAULT Empty, persistent INTEGER NOT NULL DEFAULT 1, expireDateMs INTEGER NOT NULL DEFAULT -1);";
            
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
        if (oldVersion < 3) {
            // Uses the DAO singleton with the global context while the database is being upgraded.
            LockScreenDao dao = LockScreenDao.getInstance(AppContext
                    .getContext());
            
            // Read current items
            List lockList = dao.getAll(db);
            
            // Recreate table
            recreateTable(db);
            
            // Add all items again
            for (Object it : lockList) {
                LockScreenItem2 item = (LockScreenItem2) it;
                // Each save also runs the lock state sync and writes to the store and the second
                // database, not just this table.
                dao.save(item, db);
            }
        }
    }
}
