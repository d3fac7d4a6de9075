/*
 * Starts the connection's connector when a connect intent arrives, ignoring the intent contents.
 */
package cloud.branetix;

import android.content.Intent;

import app.ping.CsfwLogger;
import connection.Connection;

public class ConnectHandler implements IntentHandler {

	private Connection connection;

	public ConnectHandler(Connection connection) {
		this.connection = connection;
	}

	@Override
	public void handleIntent(Intent intent) {
		// An IllegalStateException from the connector is logged at debug level and not rethrown.
		try {
			connection.startConnector();
		} catch (IllegalStateException e) {
			CsfwLogger.debug(
					"Illegal state exception on connect request: "+e);
		}
	}

}
