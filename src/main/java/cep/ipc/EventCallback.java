/*
 * Callback receiving an ActuatorCommand together with a long packet number.
 */
package cep.ipc;

import app.model3.ActuatorCommand;

public interface EventCallback {

    void onEvent(ActuatorCommand actuatorCommandRequest, long packetNumber);

}
