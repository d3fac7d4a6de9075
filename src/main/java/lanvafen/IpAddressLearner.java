/*
 * Finds a peer's IP address over UDP broadcast on a fixed port and reports it through callback.
 * The constructor opens the socket, takes a Wi-Fi multicast lock and lets the activity window turn
 * the screen on and show over the lock screen. run then loops until stopLearning is called or the
 * timeout timer expires: it broadcasts a request each retry interval, reads one packet per pass
 * and hands it to handleReply. A learned address reaches callback as -51, posted on handler after
 * 2000; expiry without one sends -50 with null.
 */
package lanvafen;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.wifi.WifiUtils;

import app.protocol.CredentialPair;
import app.protocol.ProtocolMessages;

import java.net.DatagramPacket;

import app.connectivity.UdpSocket;

import app.util.CountdownTimer;
import app.util.SleepUtils;

import app.handler.MessageHandler;

public class IpAddressLearner extends Thread {
    private boolean stopped;
    private boolean learned;
    private CountdownTimer retryTimer=new CountdownTimer();
    /**
     * Bounds how long run keeps looping; on expiry run reports and leaves the loop, even if an
     * address was learned earlier.
     */
    private CountdownTimer timeoutTimer = new CountdownTimer(70000);
    private UdpSocket udpSocket;
    private int port;
    private String hotspotName;
    private MessageHandler callback;
    private String ipAddress;
    private String broadcastAddress;
    private Activity activity;
    private Handler handler;
    private WifiManager wifiManager;
    private WifiManager.MulticastLock multicastLock;
    /**
     * Key is the hotspot name and value is this device's own address; this pair is the payload of
     * every outgoing request and reply.
     */
    private CredentialPair ipMessage;
    private static final String logTag = "a";
    public IpAddressLearner(Activity activity, int port, String hotspotName, Handler handler, MessageHandler callback) {
        this.port = port;
        this.hotspotName = hotspotName;
        this.callback = callback;
        this.activity=activity;
        this.handler=handler;
        // A zero timeout lets the first request go out on the first pass of run.
        retryTimer.restartWithTimeout(0);
        stopped = false;
        udpSocket = new UdpSocket(port);
        // Reads wait at most 100 per pass, so a pass with nothing to read does not stall the loop.
        udpSocket.setSoTimeout(100);
        udpSocket.setReceiveBufferSize(3000);
        udpSocket.setSendBufferSize(3000);
        udpSocket.setBroadcast(true);
        Window window=activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        broadcastAddress = WifiUtils.getBroadcastAddress(activity);
        wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // Android Wi-Fi drops broadcast and multicast packets unless a multicast lock is held; it
        // is released only at the end of run, so the thread must be started and must finish to
        // give it back.
        multicastLock = wifiManager.createMulticastLock("LanvaFen");
        multicastLock.acquire();

        ipMessage = new CredentialPair();
        ipMessage.key = hotspotName;
    }

    private void handleReply(DatagramPacket packet) {
        if (packet == null) {
            return;
        }
        // The same text is parsed twice, independently, so one message may match the reply form,
        // the previous-sent form, both or neither.
        String message = new String(packet.getData(), 0, packet.getLength());
        Log.d(logTag, "message: " +message);
        Log.d(logTag, "hotspotName: " + this.hotspotName);
        CredentialPair credential = ProtocolMessages.parseIpAddressRequestReply(message);
        if (credential != null) {
            Log.d(logTag, "parsing succeed");
            learned = true;
            ipAddress = credential.value;
            Log.d(logTag, "ipAddress: " +ipAddress);
            // The callback is deferred by 2000 on handler, so it runs on that handler's thread and
            // reads ipAddress when it fires, not when it was scheduled.
            if (!TextUtils.isEmpty(ipAddress) && !ipAddress.equals("0.0.0.0")) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyCallback(-51, ipAddress);
                    }
                }, 2000);
            }
        } else {
            Log.d(logTag, "ip address reply parsing failed");
        }
        // A peer that already sent its address gets a unicast answer carrying this device's own
        // pair.
        credential=ProtocolMessages.parsePreviousIpAddressSent(message);
        if (credential != null) {
            Log.d(logTag, "Received previous IP address sent");
            String replyMessage=ProtocolMessages.buildPreviousIpAddressSentReply(ipMessage);
            ipAddress = credential.value;
            Log.d(logTag, "ipAddress: " +ipAddress);
            if (!TextUtils.isEmpty(ipAddress) && !ipAddress.equals("0.0.0.0")) {
                // Sent three times because UDP gives no delivery guarantee and nothing here waits
                // for an acknowledgement.
                udpSocket.sendMessage(replyMessage,ipAddress,port);
                udpSocket.sendMessage(replyMessage,ipAddress,port);
                udpSocket.sendMessage(replyMessage,ipAddress,port);
                learned = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyCallback(-51, ipAddress);
                    }
                }, 2000);
            }
        } else {
            Log.d(logTag, "ip address send parsing failed");
        }
    }



    private void notifyCallback(int message, Object data) {
        if (callback != null) {
            callback.handleMessage(Message.obtain(null, message, data));
        }
    }

    public void stopLearning() {
        stopped = true;
    }

    @Override
    public void run() {
        super.run();
        learned = false;
        while (!stopped) {

            if (TextUtils.isEmpty(ipMessage.value) || ipMessage.value.equals("0.0.0.0")) {
                ipMessage.value = WifiUtils.getIpAddress(activity);
            }
            if (timeoutTimer.isExpired()) {
                if(learned){
                    Log.d(logTag, "Ip address learning success");
                    notifyCallback(-51,ipAddress);
                }
                else{
                    Log.d(logTag, "timeout for ip address learning");
                    notifyCallback(-50, null);
                }
                break;
            }

            if (retryTimer.isExpired()) {
                // Requests repeat every 2500 until the timeout, even after an address is learned,
                // because learned does not end the loop.
                retryTimer.restartWithTimeout(2500);
                String request = ProtocolMessages.buildIpAddressRequest(ipMessage);
                Log.d(logTag, "Broadcast address: " + broadcastAddress);
                udpSocket.sendMessage(request, broadcastAddress, port);
                Log.d(logTag, "Broadcast address sent");
            }
            Log.d(logTag, "Reading");
            DatagramPacket packet = udpSocket.receivePacket();
            Log.d(logTag, "Read");
            // handleReply returns at once for a null packet, so an empty read just ends the pass.
            handleReply(packet);
            SleepUtils.sleep(500);
        }
        udpSocket.close();
        multicastLock.release();
    }


}
