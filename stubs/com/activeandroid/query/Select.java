package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for the ActiveAndroid ORM, which no registry serves: starts a query for rows.
 */
public class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
