package app.protocol;

import android.os.Message;
import android.util.Log;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import ae.h_2;
import app.handler.MessageHandler;
import app.util.CountdownTimer;
import vd.b_2;
import wd.a_2;
import zd.d_2;
import zd.e_2;

public class ProtocolWebSocketClient extends a_2 {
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
            messageHandler.handleMessage(Message.obtain(null, what, obj));
        }
    }

    @Override
    public void F(int code, String str, boolean z) {
        Log.d(TAG, "reason: " + str);
        Log.d(TAG, "onClose");
        Timer timer = this.pongTimer;
        if (timer != null) {
            timer.cancel();
            this.pongTimer = null;
        }
        sendMessageToListener(1, str);
    }

    @Override
    public void I(Exception exc) {
        Log.d(TAG, "onError");
        Timer timer = this.pongTimer;
        if (timer != null) {
            timer.cancel();
            this.pongTimer = null;
        }
        sendMessageToListener(1, null);
    }

    @Override
    public void K(String str) {
        Log.d(TAG, "onMessage");
        sendMessageToListener(2, str);
    }

    @Override
    public void M(h_2 handshake) {
        Log.d(TAG, "onOpen");
        this.heartbeat.restart();
        setupPongTimer(10000);
        sendMessageToListener(0, null);
    }

    @Override
    public void m(b_2 connection, d_2 frame) {
        Log.d(TAG, "onWebsocketPing");
        super.m(connection, frame);
        this.heartbeat.restart();
        sendPong();
    }

    void sendPong() {
        Log.d(TAG, "sendPong");
        e_2 pongFrame = new e_2(d_2.a_2.PONG);
        pongFrame.i(true);
        C().h(pongFrame);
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
                    ProtocolWebSocketClient.this.pongTimer.cancel();
                    ProtocolWebSocketClient.this.pongTimer = null;
                    Log.d(ProtocolWebSocketClient.TAG, "setupPingTimer");
                    if (ProtocolWebSocketClient.this.heartbeat.isExpired()) {
                        ProtocolWebSocketClient.this.q(1, "");
                    } else {
                        ProtocolWebSocketClient.this.setupPongTimer(10000);
                    }
                }
            }, delay);
        }
    }
}
