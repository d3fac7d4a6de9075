package cloud.branetix;

import android.content.Intent;

/**
 * No operation handler to intercept actions which
 * do not require action handling.
 */
public class NoOpHandler implements IntentHandler {

	/**
	 * Intentionally empty.
	 */
	@Override
	public void handleIntent(Intent intent) {
		// do nothing. no operation
	}
}
