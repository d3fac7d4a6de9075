package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for the ActiveAndroid ORM, which no registry serves: starts a delete of rows.
 */
public class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
