package app.sqlite;

/**
 * A compiled SQLite statement with bindable parameters.
 *
 */
@SuppressWarnings("unused")
public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    /**
     * Returns the number of rows changed.
     */
    int executeUpdateDelete();

    /**
     * Returns the new row id.
     */
    long executeInsert();
}
