/*
 * Stops the connection's connector on any disconnect intent, ignoring its contents.
 */
package cloud.branetix;

import android.content.Intent;

import connection.Connection;

public class DisconnectHandler implements IntentHandler {

	private Connection connection;

	public DisconnectHandler(Connection connection) {
		this.connection = connection;
	}

	@Override
	public void handleIntent(Intent intent) {
		connection.stopConnector();
	}

}
