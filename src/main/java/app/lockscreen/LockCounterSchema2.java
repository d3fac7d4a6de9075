/*
 * Creates and migrates the lockscreencounter table, where each row has a state integer and a
 * remainedTime value. LockScreenDbHelper2 calls createTable when the database is first made and
 * upgrade on a version change. Each call runs inside a transaction that commits only after
 * setTransactionSuccessful, so a failing statement leaves the schema as it was.
 */
package app.lockscreen;

import android.database.sqlite.SQLiteDatabase;

public abstract class LockCounterSchema2 {
	public static void createTable(SQLiteDatabase database) {
		database.beginTransaction();
		try {
			database.execSQL("CREATE TABLE IF NOT EXISTS lockscreencounter (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " state INTEGER NOT NULL DEFAULT 0,"
					+ " remainedTime INTEGET NOT NULL DEFAULT 1500000"
					+ ");");
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	public static void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Only databases older than version 2 are reset; going from 2 to a later version keeps
		// this table and its rows.
		if (oldVersion < 2) resetTable(database);
	}
	private static void resetTable(SQLiteDatabase database) {
		database.beginTransaction();
		try {
			// Dropping and recreating share one transaction, so every counter row is lost only if
			// both statements succeed.
			database.execSQL("DROP TABLE IF EXISTS lockscreencounter");
			database.execSQL("CREATE TABLE IF NOT EXISTS lockscreencounter (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ " state INTEGER NOT NULL DEFAULT 0,"
							+ " remainedTime INTEGET NOT NULL DEFAULT 1500000"
							+ ");");
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
}
