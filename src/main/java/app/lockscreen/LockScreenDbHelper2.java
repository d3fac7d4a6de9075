/*
 * Opens olalockscreen.db at schema version 2 and hands table creation and migration to the two
 * schema classes, with the lockscreen table handled before lockscreencounter.
 */
package app.lockscreen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class LockScreenDbHelper2 extends SQLiteOpenHelper {
	private static final String TAG = "j";
	private static LockScreenDbHelper2 instance = null;

	/**
	 * Lazily creates one shared helper; the first caller's Context is kept and Context arguments
	 * from later calls are ignored.
	 */
	public static LockScreenDbHelper2 getInstance(Context context) {
		if (instance == null) {
			instance = new LockScreenDbHelper2(context);
		}
		return instance;
	}
	
	private LockScreenDbHelper2(Context context) {
		// The version 2 given here reaches onUpgrade as newVersion; a database made at a lower
		// version triggers onUpgrade when it is opened.
		super(context, "olalockscreen.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate()");
		LockScreenSchema2.createTable(db);
		LockCounterSchema2.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade() oldVersion=" + oldVersion + " newVersion="
				+ newVersion);
		LockScreenSchema2.upgrade(db, oldVersion, newVersion);
		LockCounterSchema2.upgrade(db, oldVersion, newVersion);
	}
}
