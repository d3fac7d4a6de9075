package com.torlezo.android.dalrerel.enumerations;

/**
 * Data type of a thing's readings. The agent stores the name as the sensor type's data type, and
 * the CEP agent reads it back with RuleValueType.valueOf, so the names must stay as they are.
 */
public enum ThingDataType {
    /**
     * Renaming a constant breaks lookups of values already stored under the old name.
     */
    INTEGER,
    FLOAT,
    STRING,
    GEOFENCE
}
