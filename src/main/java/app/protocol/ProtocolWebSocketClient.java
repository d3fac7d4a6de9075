/*
 * Forwards events from a WebSocket connection to a MessageHandler as Android Messages. The codes
 * are what=0 on open, what=1 on close or error (obj is the close reason, or null on error) and
 * what=2 for each text message (obj is the text). On open and on every server ping the heartbeat
 * is restarted. A Timer then checks the heartbeat every 10 seconds and closes the connection once
 * it reports expired. The pongTimer field is shared by the socket callbacks and the Timer thread,
 * and close and error both cancel it.
 */
package app.protocol;

import android.os.Message;
import android.util.Log;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import app.handler.MessageHandler;
import app.util.CountdownTimer;
import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PongFrame;
import org.java_websocket.handshake.ServerHandshake;

public class ProtocolWebSocketClient extends WebSocketClient {
    public static final String TAG = "j";
    private MessageHandler listener;

    private CountdownTimer heartbeat;

    private Timer pongTimer;

    public ProtocolWebSocketClient(URI uri, MessageHandler messageHandler) {
        super(uri);
        this.listener = messageHandler;
        this.heartbeat = new CountdownTimer(25000L);
    }

    private void sendMessageToListener(int what, Object obj) {
        Log.d(TAG, "sentMessageToListener");
        MessageHandler messageHandler = this.listener;
        if (messageHandler != null) {
            // handleMessage is called directly rather than posted through a Handler, so the
            // listener runs on whichever thread delivered the socket event.
            messageHandler.handleMessage(Message.obtain(null, what, obj));
        }
    }

    @Override
    public void onClose(int code, String str, boolean z) {
        Log.d(TAG, "reason: " + str);
        Log.d(TAG, "onClose");
        // Stopping the check here keeps a later timer tick from closing an already closed
        // connection and lets the Timer thread end.
        Timer timer = this.pongTimer;
        if (timer != null) {
            timer.cancel();
            this.pongTimer = null;
        }
        sendMessageToListener(1, str);
    }

    @Override
    public void onError(Exception exc) {
        Log.d(TAG, "onError");
        Timer timer = this.pongTimer;
        if (timer != null) {
            timer.cancel();
            this.pongTimer = null;
        }
        sendMessageToListener(1, null);
    }

    @Override
    public void onMessage(String str) {
        Log.d(TAG, "onMessage");
        sendMessageToListener(2, str);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Log.d(TAG, "onOpen");
        // The heartbeat is restarted before the first check is scheduled, so the check 10000 ms
        // later compares against a fresh start.
        this.heartbeat.restart();
        setupPongTimer(10000);
        sendMessageToListener(0, null);
    }

    @Override
    public void onWebsocketPing(WebSocket connection, Framedata frame) {
        Log.d(TAG, "onWebsocketPing");
        super.onWebsocketPing(connection, frame);
        // Each ping from the server counts as proof of liveness and pushes expiry back.
        this.heartbeat.restart();
        sendPong();
    }

    void sendPong() {
        Log.d(TAG, "sendPong");
        PongFrame pongFrame = new PongFrame();
        pongFrame.setFin(true);
        getConnection().sendFrame(pongFrame);
    }

    // Closes the connection once the heartbeat has expired, otherwise checks again later.
    synchronized void setupPongTimer(long delay) {
        Log.d(TAG, "setupPongTimer");
        Timer timer = this.pongTimer;
        if (timer != null) {
            timer.cancel();
            this.pongTimer = null;
        }
        if (this.pongTimer == null) {
            Timer timer2 = new Timer();
            this.pongTimer = timer2;
            timer2.schedule(new TimerTask() {
                @Override // java.util.TimerTask
                public void run() {
                    // Each Timer runs a single task, which drops its own Timer and then either
                    // closes the connection or schedules a new Timer, so at most one check is
                    // pending at a time.
                    ProtocolWebSocketClient.this.pongTimer.cancel();
                    ProtocolWebSocketClient.this.pongTimer = null;
                    Log.d(ProtocolWebSocketClient.TAG, "setupPingTimer");
                    if (ProtocolWebSocketClient.this.heartbeat.isExpired()) {
                        // On close, the library's onClose callback then reports what=1 to the
                        // listener.
                        ProtocolWebSocketClient.this.close(1, "");
                    } else {
                        ProtocolWebSocketClient.this.setupPongTimer(10000);
                    }
                }
            }, delay);
        }
    }
}
