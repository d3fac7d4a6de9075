/*
 * Callback contract with separate no-argument notifications for connecting and disconnecting.
 */
package app.callback2;

public interface ConnectionListener {

	void onConnected();

	void onDisconnected();

}
