/*
 * Callback pair for a connection being made and being lost.
 */
package cep.ipc;

public interface ConnectionListener {

    void onConnected();

    void onDisconnected();

}
