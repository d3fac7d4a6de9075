/*
 * Kinds of actuator command; actuatorMessage is the one kind defined.
 */
package app.model3;

public enum ActuatorKind {
    actuatorMessage;
}
