/*
 * Runs messages on a dedicated background thread and passes each one to a MessageHandler callback.
 * create starts a new HandlerThread and binds the handler to its Looper.
 */
package app.ping;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class HandlerThreadHandler extends Handler {

    private MessageHandler callback;

    private HandlerThreadHandler(Looper looper, MessageHandler callback) {
        super(looper);
        this.callback = callback;
    }

    public static HandlerThreadHandler create(MessageHandler callback, String threadName) {
        HandlerThread worker = new HandlerThread(threadName);
        // The thread must be started before getLooper, or there is no looper to return.
        worker.start();
        return new HandlerThreadHandler(worker.getLooper(), callback);
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }
}
