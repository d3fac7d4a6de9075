/*
 * Declares one callback through which implementers receive an Android Intent.
 */
package app.intent2;

import android.content.Intent;

public interface IntentHandler {

	public void handleIntent(Intent intent);

}
