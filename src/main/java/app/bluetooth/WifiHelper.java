package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A serial (RFCOMM, SPP) text link over Bluetooth with one peer at a time, used by seamless setup:
 * the provisioned device listens (open, setListening), the provisioning device connects to its
 * address. Messages are lines; each received line goes to the message listener.
 */
public class WifiHelper {
    private static final String TAG = "WifiHelper";
    /**
     * The Serial Port Profile UUID. Both sides must use it for the connect to find the listener.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface WifiEventListener {
        void onMessageReceived(byte[] packet, String message);
    }

    public interface WifiConnectionListener {
        void onDeviceConnected(String deviceName, String deviceAddress);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    private final Context context;
    private BluetoothAdapter adapter;
    private WifiEventListener messageListener;
    private WifiConnectionListener connectionListener;
    private BluetoothServerSocket serverSocket;
    private BluetoothSocket socket;
    private OutputStream output;
    private Thread acceptThread;

    public WifiHelper(Context context) {
        this.context = context;
    }

    /** Takes the device's Bluetooth adapter; the other calls do nothing without one. */
    public void open() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setMessageListener(WifiEventListener listener) {
        this.messageListener = listener;
    }

    public void setConnectionListener(WifiConnectionListener listener) {
        this.connectionListener = listener;
    }

    /** Accepts peers that connect to this device (one at a time) while listening is on. */
    public synchronized void setListening(boolean listening) {
        if (!listening) {
            closeServerSocket();
            return;
        }
        // Only one accept thread at a time. A second call while listening changes nothing.
        if (adapter == null || acceptThread != null) {
            return;
        }
        acceptThread = new Thread("bluetooth-accept") {
            @Override
            public void run() {
                try {
                    serverSocket = adapter.listenUsingRfcommWithServiceRecord(context.getPackageName(), SERIAL_PORT);
                    // Each peer is served to the end before the next accept, so peers are handled
                    // one after another.
                    while (!isInterrupted()) {
                        BluetoothSocket peer = serverSocket.accept();
                        serve(peer);
                    }
                } catch (IOException | SecurityException e) {
                    Log.d(TAG, "listening ended: " + e);
                } finally {
                    // Cleared under the lock so that a later setListening(true) can start a new
                    // thread.
                    synchronized (WifiHelper.this) {
                        acceptThread = null;
                    }
                }
            }
        };
        acceptThread.start();
    }

    /** Connects to the device with this address, in the background. */
    public void connect(final String address) {
        if (adapter == null || address == null) {
            return;
        }
        new Thread("bluetooth-connect") {
            @Override
            public void run() {
                BluetoothSocket peer = null;
                try {
                    BluetoothDevice device = adapter.getRemoteDevice(address);
                    peer = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                    // A running discovery slows the connection, so it is stopped first.
                    adapter.cancelDiscovery();
                    peer.connect();
                } catch (IOException | SecurityException | IllegalArgumentException e) {
                    Log.d(TAG, "connect failed: " + e);
                    // peer is still null here when the address was invalid.
                    closeQuietly(peer);
                    if (connectionListener != null) {
                        connectionListener.onDeviceConnectionFailed();
                    }
                    return;
                }
                serve(peer);
            }
        }.start();
    }

    /** Reads lines from the peer until the link breaks. */
    private void serve(BluetoothSocket peer) {
        String name = null;
        String address = null;
        synchronized (this) {
            // A new peer replaces the old one. Closing the old socket ends its read loop.
            closeQuietly(socket);
            socket = peer;
            try {
                output = peer.getOutputStream();
                BluetoothDevice device = peer.getRemoteDevice();
                address = device.getAddress();
                name = device.getName();
            } catch (IOException | SecurityException e) {
                Log.d(TAG, "peer: " + e);
            }
        }
        // Called outside the lock, so a slow listener does not block send or disconnect.
        if (connectionListener != null) {
            connectionListener.onDeviceConnected(name, address);
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // Blocks until a line arrives. Null or an exception means the peer or disconnect
            // closed the link.
            while ((line = reader.readLine()) != null) {
                if (messageListener != null) {
                    messageListener.onMessageReceived(line.getBytes(StandardCharsets.UTF_8), line);
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "link closed: " + e);
        }
        boolean current;
        synchronized (this) {
            // Only the peer that is still current clears the shared fields and reports a
            // disconnect. A replaced peer ends silently.
            current = socket == peer;
            if (current) {
                socket = null;
                output = null;
            }
        }
        closeQuietly(peer);
        if (current && connectionListener != null) {
            connectionListener.onDeviceDisconnected();
        }
    }

    /** Sends one message to the peer, ended by CR LF when crlf is set. */
    public synchronized void send(String message, boolean crlf) {
        if (output == null || message == null) {
            return;
        }
        try {
            // Runs under the lock, so messages sent from different threads do not interleave.
            output.write((crlf ? message + "\r\n" : message).getBytes(StandardCharsets.UTF_8));
            output.flush();
        } catch (IOException e) {
            Log.d(TAG, "send failed: " + e);
        }
    }

    /** Drops the link with the current peer. */
    public synchronized void disconnect() {
        // Closing the socket ends the read loop in serve, which clears the fields and reports the
        // disconnect.
        closeQuietly(socket);
    }

    /** Stops listening and drops the link. */
    public synchronized void close() {
        closeServerSocket();
        disconnect();
    }

    private synchronized void closeServerSocket() {
        if (acceptThread != null) {
            // An interrupt alone does not unblock accept. Closing the server socket below makes
            // accept throw, which ends the thread.
            acceptThread.interrupt();
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.d(TAG, "close: " + e);
            }
            serverSocket = null;
        }
    }

    private static void closeQuietly(BluetoothSocket peer) {
        if (peer != null) {
            try {
                peer.close();
            } catch (IOException e) {
                Log.d(TAG, "close: " + e);
            }
        }
    }
}
