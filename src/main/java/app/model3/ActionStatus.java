/*
 * Four states an ActionRecord can carry: cancelled, expired, valid, waiting.
 */
package app.model3;

public enum ActionStatus {
    CANCELLED,
    EXPIRED,
    VALID,
    WAITING;
}
