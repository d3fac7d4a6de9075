/*
 * Callback contract receiving an ActuatorCommand paired with a Task.
 */
package app.callback2;

import app.model3.ActuatorCommand;
import app.model3.Task;

public interface CommandHandler {

	void handle(final ActuatorCommand command, final Task task);

}
