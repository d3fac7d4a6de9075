/*
 * Compares a rule's expected values with observed values, both held in JSON arrays, under a
 * RuleOperation, with the kind of comparison chosen by the constant evaluate is called on.
 * evaluate hands off to one private compare method per constant, logs inputs and result at info
 * level, and returns the boolean. A type and operation that do not fit, such as STRING with
 * GREATER, log an error and yield false instead of throwing. Any JsonException raised while
 * reading array entries propagates to the caller.
 */
package app.model3;

import android.text.TextUtils;
import android.util.Log;

import json.JsonArray2;
import json.JsonException;

/**
 * Value types a rule can compare
 */
@SuppressWarnings("unused")
public enum RuleValueType {
    INTEGER,
    FLOAT,
    STRING,
    LOCATION,
    GEOFENCE;

    /**
     * Log tag shared by every method: the simple class name.
     */
    private static final String tag = RuleValueType.class.getSimpleName();

    /**
     * Reads index 0 of each array as a boxed Double. EQUALS and NOT_EQUALS use Double.equals,
     * which treats NaN as equal to NaN and 0.0 as different from -0.0, so value 0.0 against rule
     * value -0.0 gives EQUALS false. GREATER and LOWER unbox and compare numerically, so a NaN
     * makes both false.
     */
    private boolean compareFloat(JsonArray2 ruleValues, JsonArray2 values, RuleOperation oper) throws JsonException {
        // obtain the values
        Double ruleValue = ruleValues.getDouble(0);
        Double value = values.getDouble(0);
        // determine the result
        boolean result = false;
        switch (oper) {
            case EQUALS:
                result = value.equals(ruleValue);
                break;
            case NOT_EQUALS:
                result = !value.equals(ruleValue);
                break;
            case GREATER:
                result = value > ruleValue;
                break;
            case LOWER:
                result = value < ruleValue;
                break;
            default:
                Log.e(tag, "Invalid option for rule. RuleValue=" + ruleValue + " value=" + value +
                        " operation=" + oper.name());
        }
        return result;
    }

    /**
     * Rule values hold the geofence name at index 0; observed values hold a direction at 0 and a
     * geofence name at 1. Missing entries leave empty strings, so fewer than two observed values
     * gives false for both operations. Matching is case-sensitive: observed ["IN", "home"] with
     * rule ["home"] gives true for GEOFENCE_IN and false for GEOFENCE_OUT.
     */
    private boolean compareGeofence(JsonArray2 ruleValues, JsonArray2 values, RuleOperation oper) throws JsonException {
        // obtain the values
        String ruleGeofenceName = "";
        if (ruleValues.length() > 0) {
            ruleGeofenceName = ruleValues.get(0).toString();
        }
        String direction = "", geofenceName = "";
        if (values.length() > 1) {
            direction = values.get(0).toString();
            geofenceName = values.get(1).toString();
        }
        // determine the result
        boolean result = false;
        switch (oper) {
            case GEOFENCE_IN:
                result = TextUtils.equals(direction, "IN") && TextUtils.equals(geofenceName, ruleGeofenceName);
                break;
            case GEOFENCE_OUT:
                result = TextUtils.equals(direction, "OUT") && TextUtils.equals(geofenceName, ruleGeofenceName);
                break;
            default:
                Log.e(tag, "Invalid option for rule. RuleValue=" + ruleValues + " values=" + values +
                        " operation=" + oper.name());
        }
        return result;
    }

    /**
     * Reads index 0 of each array as an int and compares primitively; e.g. value 5 against rule
     * value 3 is true for GREATER and NOT_EQUALS, false for EQUALS and LOWER.
     */
    private boolean compareInteger(JsonArray2 ruleValues, JsonArray2 values, RuleOperation oper) throws JsonException {
        // obtain the values
        int ruleValue = ruleValues.getInt(0);
        int value = values.getInt(0);
        // determine the result
        boolean result = false;
        switch (oper) {
            case EQUALS:
                result = value == ruleValue;
                break;
            case NOT_EQUALS:
                result = value != ruleValue;
                break;
            case GREATER:
                result = value > ruleValue;
                break;
            case LOWER:
                result = value < ruleValue;
                break;
            default:
                Log.e(tag, "Invalid option for rule. RuleValue=" + ruleValue + " value=" + value +
                        " operation=" + oper.name());
        }
        return result;
    }

    /**
     * Observed values hold latitude and longitude in degrees at indexes 0 and 1; rule values hold
     * a centre latitude and longitude at 0 and 1 and a distance limit at 2. The haversine formula
     * below gives the great-circle distance in kilometres on a sphere of radius 6371.
     */
    private boolean compareLocation(JsonArray2 ruleValues, JsonArray2 values, RuleOperation oper) throws JsonException {
        // transform values to a list of double
        JsonArray2 temp = new JsonArray2();
        // expects location
        temp.put(values.get(0));
        temp.put(values.get(1));
        boolean result = false;
        Double latA = temp.getDouble(0);
        Double lonA = temp.getDouble(1);
        Double latB = ruleValues.getDouble(0);
        Double lonB = ruleValues.getDouble(1);
        double earthRadius = 6371; //kilometers
        double dLat = Math.toRadians(latB - latA);
        double dLon = Math.toRadians(lonB - lonA);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(latA)) * Math.cos(Math.toRadians(latB)) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Worked example: points (0, 0) and (0, 1) give dLon of about 0.017453 radians, a of about
        // 0.00007615 and c of about 0.017453, so dist is about 111.19 km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // The distance is narrowed to float before it is compared with the rule's limit.
        float dist = (float) (earthRadius * c);
        Double distance = ruleValues.getDouble(2);
        // Both comparisons are strict, so a distance exactly equal to the limit makes LOCATION_IN
        // and LOCATION_OUT both false.
        switch (oper) {
            case LOCATION_IN:
                result = dist < distance;
                break;
            case LOCATION_OUT:
                result = dist > distance;
                break;
            default:
                Log.e(tag, "Invalid option for rule. RuleValue=" + ruleValues + " values=" + values +
                        " operation=" + oper.name());
        }
        return result;
    }

    /**
     * Reads index 0 of each array as text, using an empty string when an array is empty; e.g. rule
     * ["on"] with empty observed values gives EQUALS false and NOT_EQUALS true.
     */
    private boolean compareString(JsonArray2 ruleValues, JsonArray2 values, RuleOperation oper) throws JsonException {
        // obtain the values
        String ruleValue = "";
        if (ruleValues.length() > 0) {
            ruleValue = ruleValues.get(0).toString();
        }
        String value = "";
        if (values.length() > 0) {
            value = values.get(0).toString();
        }
        // determine the result
        boolean result = false;
        switch (oper) {
            case EQUALS:
                result = TextUtils.equals(value, ruleValue);
                break;
            case NOT_EQUALS:
                result = !TextUtils.equals(value, ruleValue);
                break;
            // GREATER and LOWER fall through to the error log, so ordered string comparison yields
            // false.
            case GREATER:
            case LOWER:
            default:
                Log.e(tag, "Invalid option for rule. RuleValue=" + ruleValue + " value=" + value +
                        " operation=" + oper.name());
        }
        return result;
    }

    /**
     * Picks the comparison from this constant, so the operation must suit it: INTEGER with GREATER
     * compares numbers, while LOCATION with GREATER logs an error and returns false. A null oper
     * throws NullPointerException in the switch of the chosen compare method. The result is logged
     * before it is returned.
     */
    public boolean evaluate(JsonArray2 ruleValuess, JsonArray2 valuess, RuleOperation oper) throws JsonException {
        boolean result = false;
        switch (this) {
            case INTEGER:
                result = compareInteger(ruleValuess, valuess, oper);
                break;
            case FLOAT:
                result = compareFloat(ruleValuess, valuess, oper);
                break;
            case STRING:
                result = compareString(ruleValuess, valuess, oper);
                break;
            case LOCATION:
                result = compareLocation(ruleValuess, valuess, oper);
                break;
            case GEOFENCE:
                result = compareGeofence(ruleValuess, valuess, oper);
                break;
            default:
        }
        Log.i(tag, "RuleValues=" + ruleValuess + " values=" + valuess + " operation=" + oper.name() +
                " Result=" + result);
        return result;
    }
}
