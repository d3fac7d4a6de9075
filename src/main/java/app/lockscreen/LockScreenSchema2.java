/*
 * Defines the lockscreen table, where each lock has a packageName, a lockName, a message and a
 * persistent flag stored as 0 or 1. createTable runs when the database is first created. upgrade
 * ignores both version numbers and always discards every stored lock.
 */
package app.lockscreen;

import android.database.sqlite.SQLiteDatabase;

public abstract class LockScreenSchema2 {
	public static void createTable(SQLiteDatabase database) {
		database.beginTransaction();
		try {
			// IF NOT EXISTS makes a repeat call a no-op; _id is the only unique key, so keeping
			// packageName plus lockName unique is left to callers such as
			// LockScreenStore.saveLock.
			database.execSQL("CREATE TABLE IF NOT EXISTS lockscreen (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " packageName TEXT NOT NULL,"
					+ " lockName TEXT NOT NULL,"
					+ " message TEXT NOT NULL DEFAULT Empty,"
					+ " persistent INTEGER NOT NULL DEFAULT 1 );");
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	public static void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// the table is dropped and recreated on every upgrade
		resetTable(database);
	}
	private static void resetTable(SQLiteDatabase database) {
		database.beginTransaction();
		try {
			// Both statements share one transaction, so a failure after the drop rolls it back and
			// the old table and its rows survive.
			database.execSQL("DROP TABLE IF EXISTS lockscreen");
			database.execSQL("CREATE TABLE IF NOT EXISTS lockscreen (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " packageName TEXT NOT NULL,"
					+ " lockName TEXT NOT NULL,"
					+ " message TEXT NOT NULL DEFAULT Empty,"
					+ " persistent INTEGER NOT NULL DEFAULT 1 );");
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
}
