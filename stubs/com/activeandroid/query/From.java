package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ActiveAndroid ORM, which no registry serves: the table, condition (with its
 * values as parameters) and order of a select or delete, run by execute().
 */
public class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String[] arguments;
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = clause;
        arguments = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            arguments[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** The selected rows as models; for a delete, the deleted rows are not read and null comes back. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = Model.getDatabase(type);
        if (delete) {
            db.delete(Model.tableName(type), where, arguments);
            return null;
        }
        List<T> rows = new ArrayList<T>();
        Cursor cursor = db.query(Model.tableName(type), null, where, arguments, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) Model.load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
