package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseBase {

    /** Readable database */
    protected static SQLiteDatabase readableDb;
    /** Writable database */
    protected static SQLiteDatabase writableDb;

    /**
     * Opens the shared databases on first use
     * 
     * @param context
     *            current context
     */
    DatabaseBase(final Context context) {
        // Static handles are shared by every subclass and opened once, using the first context
        // given.
        if (writableDb == null) {
            SQLiteOpenHelper helper = new AliasDatabaseHelper(context);
            writableDb = helper.getWritableDatabase();
            readableDb = helper.getReadableDatabase();
        }
    }
}
