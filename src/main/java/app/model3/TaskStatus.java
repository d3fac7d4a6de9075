/*
 * Three task states: in progress, failed, or succeeded.
 */
package app.model3;

public enum TaskStatus {
    PROGRESS, FAILED, SUCCESS;
}
