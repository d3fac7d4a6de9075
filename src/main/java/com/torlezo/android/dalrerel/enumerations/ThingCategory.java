package com.torlezo.android.dalrerel.enumerations;

/**
 * Where a thing comes from. Built-in things are the device's own sensors and processors.
 */
public enum ThingCategory {
    /**
     * The only constant, so every thing carries this category.
     */
    BUILTIN
}
