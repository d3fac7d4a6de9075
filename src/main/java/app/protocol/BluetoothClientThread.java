package app.protocol;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.handler.MessageHandler;
import app.util.CountdownTimer;
import app.util.SleepUtils;
import app.bluetooth.WifiHelper;

/**
 * Keeps reconnecting to one device address until requestStop is called, reporting state changes to
 * the listener as messages.
 */
public class BluetoothClientThread extends Thread implements WifiHelper.WifiEventListener, WifiHelper.WifiConnectionListener {
    private static final String tag = "a";

    private Context context;
    private MessageHandler listener;
    private boolean stopped;
    private String deviceName;
    private String deviceAddress;

    private WifiHelper bluetoothService;

    private CountdownTimer timer = new CountdownTimer();
    private boolean connected = false;

    public BluetoothClientThread(Context _context,String _blDeviceName,String _blDeviceAddress,MessageHandler _listener) {
        context = _context;
        listener = _listener;
        // A zero timeout makes the timer expire at once, so the first loop pass connects
        // immediately.
        timer.restartWithTimeout(0);
        stopped = false;

        deviceName = _blDeviceName;
        deviceAddress = _blDeviceAddress;

        // The helper is started and listeners attached here, so callbacks may arrive before run
        // starts.
        bluetoothService = new WifiHelper(context);
        bluetoothService.open();
        bluetoothService.setMessageListener(this);
        bluetoothService.setConnectionListener(this);

        Log.d(tag,"blDeviceName: "+deviceName+" blDeviceAddress: "+deviceAddress);
    }

    // what: 0 connected, 1 disconnected, 2 message received
    private void notifyListener(int what,Object data){
        Log.d(tag,"sentMessageToListener");

        if(listener != null){
            listener.handleMessage(Message.obtain(null, what, data));
        }
    }

    private void connectClient() {
        Log.d(tag,"startSocketClient");

        // Drops any previous link before connecting; the 5000 ms timeout keeps the loop from
        // retrying until that attempt has had time to finish.
        bluetoothService.disconnect();
        bluetoothService.connect(deviceAddress);
        timer.restartWithTimeout(5000);
    }

    @Override
    public void onMessageReceived(byte[] b,String message) {
        Log.d(tag,"Message received "+message);
        notifyListener(2,message);
    }

    public void sendMessage(String message) {
        Log.d(tag,"sendMessage: "+connected);

        if(connected){
            bluetoothService.send(message,true);
        }
    }

    @Override
    public void onDeviceConnectionFailed() {
        // Only notifies on a change from connected, so repeated failures while disconnected send
        // nothing.
        if(connected){
            connected = false;
            Log.d(tag,"failed");
            notifyListener(1,deviceAddress);
        }
    }

    @Override
    public void onDeviceDisconnected() {
        if(connected){
            connected = false;
            Log.d(tag,"disconnected");
            notifyListener(1,deviceAddress);
        }
    }

    @Override
    public void onDeviceConnected(String deviceName, String deviceAddress) {
        // Connections to other devices are ignored; only the configured address counts.
        if(TextUtils.equals(this.deviceAddress,deviceAddress)){
            connected = true;
            Log.d(tag,"connected");
            notifyListener(0,this.deviceAddress);
        }
    }

    public void requestStop(){
        stopped = true;
    }

    @Override
    public void run() {
        super.run();

        // Polls once per second; stopping takes up to one second to take effect.
        while(!stopped){
            if(!connected && timer.isExpired()){
                connectClient();
            }

            SleepUtils.sleep(1000);
        }

        // The helper is disconnected and shut down only after the loop ends, so the thread cannot
        // be restarted.
        bluetoothService.disconnect();
        bluetoothService.close();
    }
}
