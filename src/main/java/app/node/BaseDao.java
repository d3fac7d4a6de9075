/*
 * Shared SQLite helpers for table DAOs that empty a table, test whether it has rows, and test
 * whether a table exists. Each one logs and swallows exceptions instead of throwing, and returns
 * false for a null database.
 */
package app.node;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.log.Logger;

public abstract class BaseDao {

	private static final String TAG = "c";

	/**
	 * Returns true when the table was already empty or the delete removed at least one row. A
	 * table that had rows but whose delete threw yields false.
	 */
	protected boolean flush(SQLiteDatabase database, String tableName) {

		boolean beforeIsBlank = isBlank(database, tableName);

		if (database != null)
			try {

				int i = database.delete(tableName, null, null);

				if (i > 0)
					beforeIsBlank = true;

				Logger.info(TAG, " flush deleted num of rows [" + i
						+ "]");

			} catch (Exception e) {
				Log.e(TAG, "flush : " + e);
			}

		return beforeIsBlank;
	}

	/**
	 * True only when the full-table query succeeds and finds zero rows. A missing table makes
	 * query throw, so it counts as not blank.
	 */
	protected boolean isBlank(SQLiteDatabase database, String tableName) {
		boolean result = false;

		Cursor cursor = null;

		if (database != null) {
			try {
				cursor = database.query(tableName, null, null, null, null,
						null, null);

				if (cursor != null) {
					if (cursor.getCount() == 0)
						result = true;
				}

			} catch (Exception e) {
				Log.e(TAG, "isBlank " + e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return result;
	}

	/**
	 * Whether the database holds a table of that name.
	 */
	protected boolean hasTable(SQLiteDatabase database, String tableName) {
		boolean result = false;
		Cursor cursor = null;
		if (database != null) {
			try {
				// The table name is bound as a parameter rather than concatenated into the SQL.
				cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
						new String[]{tableName});
				result = cursor != null && cursor.getCount() > 0;
			} catch (Exception e) {
				Log.e(TAG, "hasTable " + e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return result;
	}
}
