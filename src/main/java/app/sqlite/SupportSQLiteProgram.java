package app.sqlite;

import java.io.Closeable;

/**
 * Binds values to the parameters of an SQLite program.
 *
 */
@SuppressWarnings("unused")
public interface SupportSQLiteProgram extends Closeable {
    /**
     * Index is 1-based, matching the "?" placeholders in the SQL.
     */
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);
}
