package app.sqlite;

/**
 * An interface to encapsulate the arguments of a sqlite query for SupportSQLiteDatabase.
 */
@SuppressWarnings("unused")
public interface SupportSQLiteQuery {
    /**
     * Text whose placeholders bindTo will fill.
     */
    String getSql();

    /**
     * Must bind every placeholder that getSql declares.
     */
    void bindTo(SupportSQLiteProgram statement);
}
