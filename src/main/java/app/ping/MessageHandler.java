/*
 * Callback that HandlerThreadHandler invokes for each message, on its worker thread.
 */
package app.ping;

import android.os.Message;

public interface MessageHandler {
    void handleMessage(Message message);
}
