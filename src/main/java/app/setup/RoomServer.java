/*
 * Runs a WebSocket server that keeps one client at a time and passes its events to a
 * MessageHandler as Messages. It sends -2000 with the client's host address on open, -2002 with
 * the text of each message, and -2001 when the client closes or its pong window runs out. After a
 * client joins, a Timer pings it every 10 s. Each pong from that client restarts a CountdownTimer,
 * and a tick that finds the countdown expired closes the connection. sendMessage and
 * disconnectClient act on the current connection only.
 */
package app.setup;

import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import app.handler.MessageHandler;
import app.util.CountdownTimer;

public class RoomServer extends WebSocketServer {
    private MessageHandler listener;
    /**
     * The one tracked client, or null when none is connected. Any other connection is closed as
     * soon as it opens.
     */
    private WebSocket connection;
    private final static String TAG = "a";
    /**
     * Restarted on open and on each pong from the tracked client; ping ticks treat its expiry as a
     * lost client.
     */
    private CountdownTimer pongTimeout;

    private Timer pingTimer;

    public RoomServer(int port, MessageHandler listener) {
        super(new InetSocketAddress(port));
        // the port is taken again when setup restarts, while the last connection may still linger
        setReuseAddr(true);
        this.listener = listener;
        this.pongTimeout = new CountdownTimer(25000);
    }

    /**
     * Calls the listener directly on the caller's thread. The Message has no target, carries the
     * code as what and carries the string as obj.
     */
    private void sendToListener(int messageCode, String session) {
        Log.d(TAG, "sendMessageToListener");

        if (this.listener != null) {
            this.listener.handleMessage(Message.obtain(null, messageCode, session));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Log.d(TAG, conn + " has left the room!");

        Log.d(TAG, "onClose currectConnection: " + connection);
        // Only the tracked client's close resets state and notifies the listener; closes of
        // rejected extra connections are ignored.
        if (connection != null && connection.equals(conn)) {
            Log.d(TAG, conn + " current has left the room!, reason: " + reason);
            connection = null;
            sendToListener(-2001, null);

            if (pingTimer != null) {
                pingTimer.cancel();
                pingTimer = null;
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        Log.d(TAG, "onError: " + ex);

        if (conn != null) {
            // some errors like port binding failed may not be assignable to a specific websocket
            Log.d(TAG, "connection not null");
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Log.d(TAG, conn + ": " + message);

        sendToListener(-2002, message);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Log.d(TAG, conn.getRemoteSocketAddress().getAddress().getHostAddress() + " entered the room!");

        // A second client is closed at once, while the tracked connection opening again passes
        // through to the else branch.
        if (connection != null && !conn.equals(connection)) {
            // allow only one connection from the client
            Log.d(TAG, "connection not null");
            conn.close(1, "deneme");
        } else {
            Log.d(TAG, "connection null");
            this.connection = conn;

            sendToListener(-2000, conn.getRemoteSocketAddress().getAddress().getHostAddress());

            // Starts the liveness window and schedules the first ping 10 s after the client joins.
            pongTimeout.restart();
            setupPingTimer(10000);

        }
    }

    @Override
    public void onStart() {
    }

    public void startServer() {
        start();
    }

    public void stopServer() throws IOException, InterruptedException {
        stop();
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        super.onWebsocketPong(conn, f);

        Log.d(TAG, "onWebsocketPong");

        // Pongs from any other connection do not extend the tracked client's window.
        if (connection != null && connection.equals(conn)) {
            Log.d(TAG, "currectConnection.equals(conn)");
            pongTimeout.restart();
        }
    }

    /**
     * Clears the reference right away, so hasConnection and sendMessage stop using it at once.
     */
    public void disconnectClient(String reason) {
        if (connection != null) {
            connection.close(1, reason);
            connection = null;
        }
    }

    public boolean hasConnection() {
        return connection != null;
    }

    /**
     * Quietly does nothing when no client is connected or the message is null.
     */
    public void sendMessage(String message) {
        Log.d(TAG, "sendMessage: " + message);
        if (connection != null && message != null) {
            connection.send(message);
        }
    }

    void sendPing() {
        Log.d(TAG, "sendPing");
        if (connection != null) {
            Log.d(TAG, "currectConnection != null");
            connection.sendPing();
        }
    }

    /**
     * Replaces any pending one-shot Timer. Each tick either drops a client whose pong window has
     * expired or pings it and schedules the next tick, so the chain keeps going every 10 s until
     * connection becomes null.
     */
    synchronized void setupPingTimer(long delay) {
        Log.d(TAG, "setupPingTimer");
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }

        if (pingTimer == null) {
            pingTimer = new Timer();
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick owns a single-use Timer; clearing the field lets the rescheduling
                    // call create a fresh one.
                    pingTimer.cancel();
                    pingTimer = null;
                    Log.d(TAG, "setupPingTimer");

                    // On expiry the close and the -2001 notice happen here rather than waiting on
                    // onClose.
                    if (connection != null && pongTimeout.isExpired()) {
                        // client disconnected !
                        Log.d(TAG, "client disconnected because of the timeout");
                        connection.close(1, "deneme");
                        sendToListener(-2001, null);
                    } else if (connection != null) {
                        sendPing();
                        setupPingTimer(10000);
                    }
                }
            }, delay);
        }
    }
}
