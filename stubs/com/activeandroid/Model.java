package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import appcontext.AppContext;

/**
 * Stand-in for the ActiveAndroid ORM, which no registry serves. A Model is a row of the table its
 * {@link Table} names, one column a {@link Column} String field, plus an "Id" key. The rows live
 * in the program's "activeandroid.db"; a table is created the first time its class is used.
 */
public abstract class Model {

    private Long id;

    private static Helper helper;
    private static final Set<Class<?>> created = new HashSet<Class<?>>();

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "activeandroid.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    /** The database, with the table of the class created when it is missing. */
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (helper == null) {
            helper = new Helper(AppContext.getContext());
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(type)) {
            String table = tableName(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", ").append(field.getAnnotation(Column.class).name()).append(" TEXT");
            }
            db.execSQL(sql.append(")").toString());
            for (Field field : columns(type)) {
                Column column = field.getAnnotation(Column.class);
                if (column.index()) {
                    db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_" + column.name()
                            + " ON " + table + " (" + column.name() + ")");
                }
            }
        }
        return db;
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** Inserts the row, or updates it once it has an id. */
    public final Long save() {
        SQLiteDatabase db = getDatabase(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                // Every column is cast to String and stored as TEXT, so a field of another type
                // throws ClassCastException here; ActiveAndroid itself also stores numbers and
                // booleans in typed columns.
                values.put(field.getAnnotation(Column.class).name(), (String) field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id == null) {
            id = db.insert(tableName(getClass()), null, values);
        } else {
            db.update(tableName(getClass()), values, "Id = ?", new String[]{String.valueOf(id)});
        }
        return id;
    }

    public final void delete() {
        if (id != null) {
            getDatabase(getClass()).delete(tableName(getClass()), "Id = ?", new String[]{String.valueOf(id)});
        }
    }

    /** Builds a model of the class from the cursor's current row. */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            ((Model) model).id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                field.set(model, cursor.getString(cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name())));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
