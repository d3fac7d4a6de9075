/*
 * Operations a rule can apply; RuleValueType accepts each one for certain value types.
 */
package app.model3;

@SuppressWarnings("unused")
public enum RuleOperation {
    EQUALS,
    NOT_EQUALS,
    GREATER,
    LOWER,
    LOCATION_IN,
    LOCATION_OUT,
    GEOFENCE_IN,
    GEOFENCE_OUT;
}
