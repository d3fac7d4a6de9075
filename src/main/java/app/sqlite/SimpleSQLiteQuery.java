/*
 * Pairs an SQL string with positional bind arguments; bindTo pushes each argument into a
 * SupportSQLiteProgram through the typed bind call that matches its Java type. The static bindAll
 * applies the same binding to any argument array and program.
 */
package app.sqlite;

/**
 * An easy to use SupportSQLiteQuery implementation that receives bind arguments as an Object
 * array. This class also provides some utility methods to handle common tasks like binding
 * arguments.
 *
 */
@SuppressWarnings("unused")
public final class SimpleSQLiteQuery implements SupportSQLiteQuery {
    private final String sql;
    /**
     * Holds the caller's array reference, so changes to the array after construction show up on
     * the next bindTo; null means no arguments.
     */
    private final Object[] bindArgs;

    public SimpleSQLiteQuery(String sql) {
        this(sql, null);
    }

    /**
     * Float and Double bind as double; Long, Integer, Short and Byte widen to long; Boolean binds
     * 1 or 0; String and byte[] bind as they are; null binds NULL. Any other type, such as a
     * Character, throws IllegalArgumentException.
     */
    private static void bindArgument(SupportSQLiteProgram program, int position, Object arg) {
        if (arg == null) {
            program.bindNull(position);
        } else if (arg instanceof byte[]) {
            program.bindBlob(position, (byte[]) arg);
        } else if (arg instanceof Float) {
            program.bindDouble(position, (Float) arg);
        } else if (arg instanceof Double) {
            program.bindDouble(position, (Double) arg);
        } else if (arg instanceof Long) {
            program.bindLong(position, (Long) arg);
        } else if (arg instanceof Integer) {
            program.bindLong(position, (Integer) arg);
        } else if (arg instanceof Short) {
            program.bindLong(position, (Short) arg);
        } else if (arg instanceof Byte) {
            program.bindLong(position, (Byte) arg);
        } else if (arg instanceof String) {
            program.bindString(position, (String) arg);
        } else if (arg instanceof Boolean) {
            Boolean bool = (Boolean) arg;
            program.bindLong(position, bool ? 1 : 0);
        } else {
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + position
                    + " Supported types: null, byte[], float, double, long, int, short, byte,"
                    + " string");
        }
    }

    public static void bindAll(SupportSQLiteProgram statement, Object[] bindArgs) {
        if (bindArgs == null) {
            return;
        }
        for (int i = 0, size = bindArgs.length; i < size; i++) {
            // Positions are 1-based, so bindArgs[0] goes to index 1; an exception from one
            // argument stops the loop and leaves earlier arguments bound.
            bindArgument(statement, i + 1, bindArgs[i]);
        }
    }

    public SimpleSQLiteQuery(String query, Object[] bindArgs) {
        this.sql = query;
        this.bindArgs = bindArgs;
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        bindAll(program, bindArgs);
    }

    @Override
    public String getSql() {
        return sql;
    }
}
