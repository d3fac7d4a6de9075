/*
 * Pairs a ThingListener with a Constraint config. Both are set once in the constructor and exposed
 * only through getters.
 */
package model;

import app.constraint.Constraint;

public class ThingRecord {
    private ThingListener listener;
    private Constraint config;

    public ThingRecord(ThingListener listener, Constraint config) {
        this.listener = listener;
        this.config = config;
    }

    public Constraint getConfig() {
        return this.config;
    }

    public ThingListener getListener() {
        return this.listener;
    }
}
