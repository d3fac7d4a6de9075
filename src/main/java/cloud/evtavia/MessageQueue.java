package cloud.evtavia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import org.jivesoftware.smack.packet.IQ;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.monitor.ConfigStore;
import message.OutgoingMessage;
import session.SoapClient;

/**
 * Sends the agents' requests to the server one at a time: loads the request XML parked in
 * DEVICE_TO_CLOUD_MESSAGES under the message id, sends it through the SoapClient and replies to
 * the Messenger (what 0 and "response" on success, -1 and the error once the retries are spent).
 */
public class MessageQueue {

    private static final String TAG = MessageQueue.class.getSimpleName();
    /**
     * Wait between tries of one message; the first try runs at once.
     */
    private static final long RETRY_DELAY_SECONDS = 10;
    private static MessageQueue instance;

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * A single thread, so requests go out one at a time in the order they come due.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /** Messages enqueued and not yet answered; the IoT agent holds back new data past 40. */
    private final List<OutgoingMessage> messages = new CopyOnWriteArrayList<OutgoingMessage>();

    private MessageQueue(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("DEVICE_TO_CLOUD_MESSAGES", Context.MODE_PRIVATE);
    }

    public static synchronized MessageQueue getInstance(Context context) {
        if (instance == null) {
            instance = new MessageQueue(context);
        }
        return instance;
    }

    public List<OutgoingMessage> getMessages() {
        return messages;
    }

    /**
     * getRetries() is the total number of tries. For example, 3 means the first send plus up to
     * two retries 10 seconds apart, and 0 or 1 means a single try.
     */
    public void enqueue(OutgoingMessage message) {
        messages.add(message);
        schedule(message, message.getRetries(), 0);
    }

    private void schedule(final OutgoingMessage message, final int triesLeft, long delaySeconds) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                send(message, triesLeft);
            }
        }, delaySeconds, TimeUnit.SECONDS);
    }

    private void send(OutgoingMessage outgoing, int triesLeft) {
        Bundle data = outgoing.getMessage().getData();
        String msgId = data.getString("msgId");
        String xml = prefs.getString(msgId, null);
        // Without stored XML there is nothing to send, so the message is answered with -1 at once
        // and not retried.
        if (xml == null) {
            reply(outgoing, -1, "No message stored under " + msgId);
            return;
        }
        // Defaults to the soapdispatcher, and to a SET unless messageType is GET in any case.
        String to = data.getString("to", "soapdispatcher");
        IQ.Type type = "GET".equalsIgnoreCase(data.getString("messageType")) ? IQ.Type.GET : IQ.Type.SET;
        try {
            SoapClient client = ConfigStore.getInstance(context).getSoapClient();
            if (client == null) {
                throw new IllegalStateException("No connection to the server");
            }
            String response = client.sendRequest(xml, to, type);
            // The stored XML is dropped once it is sent or once the tries are spent.
            prefs.edit().remove(msgId).commit();
            reply(outgoing, 0, response);
        } catch (Exception e) {
            Log.d(TAG, "sending " + msgId + " failed: " + e);
            if (triesLeft > 1) {
                schedule(outgoing, triesLeft - 1, RETRY_DELAY_SECONDS);
            } else {
                prefs.edit().remove(msgId).commit();
                reply(outgoing, -1, "Message could not be sent: " + e.getMessage());
            }
        }
    }

    private void reply(OutgoingMessage outgoing, int what, String response) {
        // Removed before the replyTo check, so the message leaves the list even when no one waits
        // for the answer.
        messages.remove(outgoing);
        Messenger replyTo = outgoing.getMessage().replyTo;
        if (replyTo == null) {
            return;
        }
        Message answer = Message.obtain(null, what);
        // The reply carries the request's own data, msgId included, plus "response".
        Bundle data = new Bundle(outgoing.getMessage().getData());
        data.putString("response", response);
        answer.setData(data);
        try {
            replyTo.send(answer);
        } catch (RemoteException e) {
            Log.d(TAG, "reply failed: " + e);
        }
    }
}
