package callback;

import android.content.Intent;

/**
 * Receives the replies that the mode agent passes on to a screen.
 */
public interface IntentListener {
    /**
     * Called with each reply intent the agent passes to this screen.
     */
    void onIntent(Intent intent);
}
