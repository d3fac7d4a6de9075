/*
 * Database interface for compiling statements, running transactions, executing plain or bound SQL
 * and querying; being Closeable, it works with try-with-resources.
 */
package app.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

/**
 * Offers a subset of android.database.sqlite.SQLiteDatabase APIs.
 *
 */
@SuppressWarnings("unused")
public interface SupportSQLiteDatabase extends Closeable {

    SupportSQLiteStatement compileStatement(String sql);

    void beginTransaction();

    void endTransaction();

    void setTransactionSuccessful();

    boolean inTransaction();

    boolean isOpen();

    String getPath();

    void execSQL(String sql) ;

    void execSQL(String sql, Object[] bindArgs);

    Cursor rawQuery(String sql);

    /**
     * Accepts any SupportSQLiteQuery, for example a SimpleSQLiteQuery carrying SQL and bind
     * arguments.
     */
    Cursor query(SupportSQLiteQuery query);

    Cursor query(SupportSQLiteQuery query, CancellationSignal signal);

    List getAttachedDbs();
}
