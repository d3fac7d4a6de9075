/*
 * Forwards network availability changes to the controller; a loss during failover is not
 * forwarded.
 */
package cloud.branetix;

import android.content.Intent;

import app.ping.CsfwLogger;
import controller.ConnectionController;

public class NetworkChangedHandler implements IntentHandler {

	private ConnectionController controller;

	public NetworkChangedHandler(ConnectionController controller) {
		this.controller = controller;
	}

	@Override
	public void handleIntent(Intent intent) {
		// Defaults to true when the extra is absent, so such an intent counts as network
		// available.
		boolean available =
			intent.getBooleanExtra("available", true);
		boolean isFailover =
				intent.getBooleanExtra("failover", false);
		CsfwLogger.info("network_changed with "
			+ "available=" + available + ", "
			+ "failover=" + isFailover);
		if (available) {
			controller.onNetworkAvailable();
		} else {
			// With failover set, an unavailable network triggers no controller call at all.
			if(!isFailover)
				controller.onNetworkUnavailable();
		}
	}

}
