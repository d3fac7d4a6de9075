/*
 * Callback contract for receiving a single Android Message.
 */
package app.handler;

import android.os.Message;

public interface MessageHandler {
    void handleMessage(Message message);
}
