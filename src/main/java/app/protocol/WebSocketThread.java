package app.protocol;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.net.URI;

import app.handler.MessageHandler;
import app.util.CountdownTimer;
import app.util.SleepUtils;
import org.java_websocket.exceptions.WebsocketNotConnectedException;

/**
 * Reconnects to a fixed URI every second while disconnected and forwards connection events and
 * messages to its own listener.
 */
public class WebSocketThread extends Thread implements MessageHandler {
    private static final String tag = "b";

    private ProtocolWebSocketClient socketClient;
    private Context context;
    private MessageHandler listener;
    private boolean stopped;
    private URI serverUri;

    private CountdownTimer timer = new CountdownTimer();
    private boolean connected = false;

    public WebSocketThread(Context _context,URI _uri,MessageHandler _listener) {
        context = _context;
        listener = _listener;
        // Expires at once, though the run loop reconnects based on connected alone.
        timer.restartWithTimeout(0);
        stopped = false;

        serverUri = _uri;
    }

    private void notifyListener(int what,Object data){
        Log.d(tag,"sentMessageToListener");

        if(listener != null){
            listener.handleMessage(Message.obtain(null, what, data));
        }
    }

    private void connectSocket() {
        Log.d(tag,"startSocketClient");

        // Closes the previous client before replacing it so at most one client is open.
        if (socketClient != null) {
            socketClient.close(0, "");
        }

        socketClient = new ProtocolWebSocketClient(serverUri, this);
        socketClient.connect();
    }

    public void sendMessage(String message) {
        Log.d(tag,"sendMessage");

        // Messages sent while disconnected are dropped; send exceptions are ignored.
        if(connected){
            try{
                socketClient.getConnection().send(message);
            }catch (WebsocketNotConnectedException e) {
            }
        }
    }

    // what: 0 connected, 1 disconnected, 2 message received
    @Override
    public void handleMessage(Message msg) {
        // Events come from the client and are relayed to the listener with the same codes.
        switch(msg.what){
            case 0:
                connected = true;
                Log.d(tag,"connected");
                notifyListener(0,msg.obj);
                break;
            case 1:
                Log.d(tag,"disconnected");
                Log.d(tag,"isConnected = false");
                connected = false;
                notifyListener(1,msg.obj);
                Log.d(tag,"disconnected");
                break;
            case 2:
                Log.d(tag,"Message received "+(String)msg.obj);
                notifyListener(2,msg.obj);
                break;
            default:
                Log.d(tag,"Defaule action received "+msg.what);
        }
    }

    public void requestStop(){
        stopped = true;
    }

    @Override
    public void run() {
        super.run();

        // While disconnected a new client is created every pass, so a connection slower than one
        // second is replaced before it completes.
        while(!stopped){
            if(!connected){
                connectSocket();
            }

            SleepUtils.sleep(1000);
        }

        // Assumes run made at least one connection attempt, otherwise socketClient is null here.
        socketClient.close(1,"deneme");
    }
}
