package app.setup;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.connectivity.UdpSocket;
import app.handler.MessageHandler;
import app.protocol.CredentialPair;
import app.protocol.ProtocolMessages;
import app.util.CountdownTimer;
import app.util.SleepUtils;
import app.wifi.WifiUtils;

import java.net.DatagramPacket;

/**
 * Background thread that keeps sending this device's identity to a previously known address and
 * listens for UDP replies. It ends when an address has been learned and reporting is enabled, when
 * the overall timer expires, or when it is stopped.
 */
public class IpAddressLearner extends Thread {
    private static final String LOG_TAG = "c";
    private Context context;

    /**
     * Set by requestStop and checked once per loop pass, so a stop takes effect only when the
     * current receive and sleep finish.
     */
    private boolean stopped;

    private String learnedIp;
    /**
     * Set when any reply parses and never cleared except at the start of run.
     */
    private boolean ipReceived;

    // wifi processes
    private WifiManager wifiManager;
    private WifiManager.MulticastLock multicastLock;
    /**
     * The key carries the user id; the value holds the local IP address, which run fills in.
     */
    private CredentialPair hotspotInfo;

    // udp processes
    private UdpSocket udpSender;
    private int port;
    private String previousIp;

    private CountdownTimer broadcastTimer = new CountdownTimer();
    /**
     * Overall deadline for learning; on expiry run reports failure (-50) unless success can be
     * reported instead.
     */
    private CountdownTimer timeoutTimer = new CountdownTimer(60000);
    private MessageHandler listener;
    /**
     * Reset to false when run starts, so a setNotifyEnabled(true) made before the thread runs is
     * overwritten.
     */
    private boolean notifyEnabled = false;

    public IpAddressLearner(Context context,
                            int port,
                            String userId,
                            String previousIp,
                            MessageHandler listener
    ) {

        this.context = context;
        this.port = port;
        this.listener = listener;
        this.previousIp = previousIp;

        // A zero timeout makes the first loop pass send to the previous IP at once.
        this.broadcastTimer.restartWithTimeout(0);

        this.stopped = false;

        this.udpSender = new UdpSocket(port);
        this.udpSender.setSoTimeout(100);
        this.udpSender.setReceiveBufferSize(3000);
        this.udpSender.setSendBufferSize(3000);
        this.udpSender.setBroadcast(true);

        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.multicastLock = this.wifiManager.createMulticastLock("LanvaFen");
        // Acquired here and released only at the end of run, so the thread must run for the lock
        // to be released.
        this.multicastLock.acquire();

        this.hotspotInfo = new CredentialPair();
        this.hotspotInfo.key = userId;


    }


    /**
     * Both reply formats are tried on every packet. On a match, the address taken from it is
     * recorded and three replies are sent to it. A null packet does nothing.
     */
    private void handlePacket(DatagramPacket packet) {
        if (packet != null) {
            // Only the first getLength bytes hold this datagram's payload.
            String requestString = new String(packet.getData(), 0, packet.getLength());

            CredentialPair broadcastReply = ProtocolMessages.parseIpAddressRequest(requestString);

            if (broadcastReply != null) {
                this.learnedIp = broadcastReply.value;
                Log.d(LOG_TAG, "ipAddress: " + learnedIp);
                Log.d(LOG_TAG, "Get and this hotspot is equal (broadcast): " + broadcastReply.value);
                // The same reply is sent three times, since UDP may drop any single datagram.
                boolean isSent = this.udpSender.sendMessage(ProtocolMessages.buildIpAddressRequestReply(hotspotInfo), broadcastReply.value, port);
                Log.d(LOG_TAG, "isSent: " + isSent);
                isSent = this.udpSender.sendMessage(ProtocolMessages.buildIpAddressRequestReply(hotspotInfo), broadcastReply.value, port);
                Log.d(LOG_TAG, "isSent: " + isSent);
                isSent = this.udpSender.sendMessage(ProtocolMessages.buildIpAddressRequestReply(hotspotInfo), broadcastReply.value, port);
                Log.d(LOG_TAG, "isSent: " + isSent);
                this.ipReceived = true;

                if (this.notifyEnabled) {
                    notifyListener(-51, this.learnedIp);
                }
            } else {
                Log.d(LOG_TAG, "Get and this hotspot is not equal (broadcast)");
            }

            // Checked even if the broadcast form matched; if both match, this address overwrites
            // learnedIp and the listener can be notified twice.
            CredentialPair previousIpReply = ProtocolMessages.parsePreviousIpAddressSentReply(requestString);

            if (previousIpReply != null) {
                this.learnedIp = previousIpReply.value;
                Log.d(LOG_TAG, "Get and this hotpot is equal (previousIp): " + previousIpReply.value);

                boolean isSent = this.udpSender.sendMessage(ProtocolMessages.buildIpAddressRequestReply(hotspotInfo), previousIpReply.value, port);
                Log.d(LOG_TAG, "isSent: " + isSent);
                isSent = this.udpSender.sendMessage(ProtocolMessages.buildIpAddressRequestReply(hotspotInfo), previousIpReply.value, port);
                Log.d(LOG_TAG, "isSent: " + isSent);
                isSent = this.udpSender.sendMessage(ProtocolMessages.buildIpAddressRequestReply(hotspotInfo), previousIpReply.value, port);
                Log.d(LOG_TAG, "isSent: " + isSent);
                this.ipReceived = true;

                if (this.notifyEnabled) {
                    notifyListener(-51, this.learnedIp);
                }

                Log.d(LOG_TAG, "ipAddress: " + learnedIp);
            } else {
                Log.d(LOG_TAG, "Get and this hotpot is not equal (previousIp)");
            }
        }
    }


    /**
     * The listener's handleMessage is called directly on this background thread with a target-less
     * Message.
     */
    private void notifyListener(int messageType, Object object) {
        if (this.listener != null) {
            this.listener.handleMessage(Message.obtain(null, messageType, object));
        }
    }

    public void setNotifyEnabled(boolean enabled) {
        this.notifyEnabled = enabled;
    }

    public void requestStop() {
        this.stopped = true;
    }

    @Override
    public void run() {
        super.run();

        this.ipReceived = false;
        this.notifyEnabled = false;

        while (!stopped && !this.isInterrupted()) {
            // The address is fetched again while it is empty or all-zero, so an address assigned
            // after start is picked up.
            if (TextUtils.isEmpty(this.hotspotInfo.value) || this.hotspotInfo.value.equals("0.0.0.0")) {
                this.hotspotInfo.value = WifiUtils.getIpAddress(this.context);
            }

            // At the deadline, success wins only if a reply arrived and notifying is enabled;
            // otherwise failure is reported with null.
            if (this.timeoutTimer.isExpired()) {
                if (this.ipReceived && this.notifyEnabled) {
                    Log.d(LOG_TAG, "Ip address sending success");
                    notifyListener(-51, this.learnedIp);
                    break;
                }

                Log.d(LOG_TAG, "timeout for ip address learning");
                notifyListener(-50, null);
                break;
            }

            // Resends every 2500 ms while the loop runs.
            if (this.broadcastTimer.isExpired()) {
                Log.d(LOG_TAG, "Send message to previous IP: " + this.previousIp);
                this.broadcastTimer.restartWithTimeout(2500);
                String message = ProtocolMessages.buildPreviousIpAddressSent(hotspotInfo);
                this.udpSender.sendMessage(message, this.previousIp, this.port);
            }

            // Keeps receiving until a reply has arrived and notifying is enabled. Example: a reply
            // at 3 s and enabling at 10 s means the next pass takes the else branch and reports
            // -51.
            if (!this.ipReceived || !this.notifyEnabled) {
                DatagramPacket datagramPacket = this.udpSender.receivePacket();

                this.handlePacket(datagramPacket);
                SleepUtils.sleep(500);
            } else {
                    Log.d(LOG_TAG, "Ip address sending success");
                    notifyListener(-51, this.learnedIp);
                    break;
            }
        }

        // Reached after either break or a stop request.
        this.udpSender.close();
        this.multicastLock.release();
    }
}
