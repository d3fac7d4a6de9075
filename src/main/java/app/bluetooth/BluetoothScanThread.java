package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.handler.MessageHandler;

/**
 * One Bluetooth discovery: collects the devices found until the discovery ends (at most 15 s),
 * then sends -200 to the listener, or -201 when no discovery could be started. Interrupting the
 * thread cancels the discovery without a message.
 */
public class BluetoothScanThread extends Thread {
    private static final String TAG = "BluetoothScanThread";
    /**
     * Upper bound for one discovery. The loop also stops as soon as DISCOVERY_FINISHED arrives.
     */
    private static final long MAX_SCAN_MILLIS = 15000;

    private final Context context;
    private final MessageHandler listener;
    private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    /**
     * Volatile because the receiver sets it on the main thread while run polls it on this thread.
     */
    private volatile boolean finished;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                synchronized (devices) {
                    // A device can be reported more than once during a discovery. Each one is kept
                    // only once.
                    if (device != null && !devices.contains(device)) {
                        devices.add(device);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                finished = true;
            }
        }
    };

    public BluetoothScanThread(Context context, MessageHandler listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<BluetoothDevice> getDevices() {
        synchronized (devices) {
            // Returns a copy, so callers can iterate while the receiver keeps adding.
            return new ArrayList<BluetoothDevice>(devices);
        }
    }

    @Override
    public void run() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before startDiscovery so no early result is missed.
        context.registerReceiver(receiver, filter);
        boolean started = false;
        try {
            started = adapter != null && adapter.startDiscovery();
            long end = System.currentTimeMillis() + MAX_SCAN_MILLIS;
            while (started && !finished && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            Log.d(TAG, "scan interrupted");
            // The finally block still cancels discovery and unregisters, but no message goes to
            // the listener.
            return;
        } catch (SecurityException e) {
            Log.w(TAG, "scan: " + e);
        } finally {
            try {
                if (adapter != null) {
                    adapter.cancelDiscovery();
                }
            } catch (SecurityException e) {
                Log.w(TAG, "cancelDiscovery: " + e);
            }
            // Always unregistered, so the receiver does not outlive the thread.
            context.unregisterReceiver(receiver);
        }
        if (listener != null) {
            // -201 also covers a SecurityException from startDiscovery, because started is still
            // false then.
            listener.handleMessage(Message.obtain(null, started ? -200 : -201));
        }
    }
}
