/*
 * Handler.Callback bound to a DispatchScheduler, whose dispatcher and schedule method it calls on
 * the thread of the Handler it is attached to.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

final class ResultHandler implements Handler.Callback {
    private DispatchScheduler owner;

    ResultHandler(DispatchScheduler thisValue) {
        this.owner = thisValue;
    }

    // Runs a dispatch for the token message and reschedules while work remains.
    @Override
    public final boolean handleMessage(Message message) {
        // Other messages are ignored, but true is returned for every message, so the Handler's own
        // handleMessage never runs for any of them.
        if (1 == message.what && Dispatcher.TOKEN.equals(message.obj)) {
            this.owner.dispatcher.dispatch();
            if (!this.owner.dispatcher.isIdle()) {
                this.owner.schedule(this.owner.dispatcher.delay);
            }
        }
        return true;
    }
}
