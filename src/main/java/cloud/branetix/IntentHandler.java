/*
 * Single-method contract each action handler implements to process one received intent.
 */
package cloud.branetix;

import android.content.Intent;

public interface IntentHandler {

	void handleIntent(Intent intent);

}
