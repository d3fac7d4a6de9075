/*
 * Declares two callbacks that each take an Intent: one to handle it and one to forward it.
 */
package app.intent;

import android.content.Intent;

public interface IntentHandler
{
    void handleIntent2(Intent intent);

    void forwardIntent(Intent intent);
}
