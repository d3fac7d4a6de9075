package app.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.widget.TextView;

import com.torlezo.android.modeagent.services.ModeService;
import com.torlezo.android.modiverse.R;
import com.torlezo.android.modiverse.seamless_login.SeamlessLoginActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import app.apps.AppState;
import velvavex.VelvaVexSender;
import app.protocol.ProtocolMessages;

/**
 * Seamless setup, provisioned side (the device's waiting screen runs it): the device opens its
 * hotspot and the room server, the
 * provisioning device (a WebSocket client here) sends the Wi-Fi and cloud configuration, the
 * device joins the Wi-Fi, registers with the activation code and answers with the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SeamlessSetupManagerTest.ShadowHotspotWifiManager.class)
public class SeamlessSetupManagerTest {

    /** The hidden access-point state of the platform's WifiManager: the hotspot is on. */
    @Implements(WifiManager.class)
    public static class ShadowHotspotWifiManager extends ShadowWifiManager {
        /**
         * Overrides the hidden getWifiApState; 13 is the enabled state.
         */
        @Implementation
        protected int getWifiApState() {
            return 13;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> cloudRequests = new CopyOnWriteArrayList<>();
    private ActivityController<SeamlessLoginActivity> controller;
    private FileChannel portLockFile;
    private FileLock portLock;
    private Peer peer;

    /** The provisioning device. */
    static class Peer extends WebSocketClient {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        Peer() throws Exception {
            // The device's room server listens on port 12732.
            super(new URI("ws://127.0.0.1:12732"));
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            received.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }

        /**
         * Polls for up to 20 s while idling the main looper. It returns null on timeout, which
         * fails the caller's check.
         */
        String next() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            String message = null;
            while (message == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                message = received.poll(20, TimeUnit.MILLISECONDS);
            }
            return message;
        }
    }

    /** The test classes run side by side; the ones that use the room port (12732) take turns. */
    @Before
    public void takeRoomPort() throws Exception {
        // The file lock is held until tearDown, so only one class at a time binds the room port.
        portLockFile = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "modiverse-room-port.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        portLock = portLockFile.lock();
    }

    @After
    public void tearDown() throws Exception {
        // Order matters: close the peer, destroy the activity, wait until the port is free, and
        // only then release the lock for the next class.
        if (peer != null) {
            peer.closeBlocking();
        }
        if (controller != null) {
            // Driven through the lifecycle in order, so the activity shuts down as it does on a
            // device.
            controller.pause().stop().destroy();
        }
        // the device's room server closes when its setup thread ends
        awaitRoomPortFree();
        portLock.release();
        portLockFile.close();
    }

    /**
     * Retries binding a probe to 12732 for up to 10 s. setReuseAddress lets a port in TIME_WAIT
     * count as free. On timeout it returns without an error.
     */
    private static void awaitRoomPortFree() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            try (ServerSocket probe = new ServerSocket()) {
                probe.setReuseAddress(true);
                probe.bind(new InetSocketAddress(12732));
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
    }

    /**
     * Returns after 20 s even if the condition never held; the caller's next assertion catches
     * that.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * A WebSocketClient can't be connected twice, so each failed attempt gets a new client.
     * Retries for up to 20 s while the room server comes up.
     */
    private Peer connectPeer() throws Exception {
        Peer client = new Peer();
        long end = System.currentTimeMillis() + 20000;
        while (!client.connectBlocking(1, TimeUnit.SECONDS) && System.currentTimeMillis() < end) {
            client = new Peer();
        }
        return client;
    }

    @Test
    public void theDeviceTakesTheConfigurationJoinsTheWifiRegistersAndAnswers() throws Exception {
        AppState.setLoginStatus(0);
        AppState.setKioskLocked(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Set before the hotspot name is built, since that name takes a suffix from this MAC.
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setSSID("\"Office\"");
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult office = new ScanResult();
        office.SSID = "Office";
        shadowOf(wifi).setScanResults(Collections.singletonList(office));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WifiConfiguration hotspot = new WifiConfiguration();
        hotspot.SSID = ProtocolMessages.buildNameWithMacSuffix(app, AppState.getWirelessPrefix());
        wifi.setWifiApConfiguration(hotspot);
        // A real ModeService instance, so the activity's bindService reaches it.
        ModeService modeService = Robolectric.buildService(ModeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ModeService.class),
                modeService.onBind(null));
        // Answers as the cloud with a success and credentials. It has no escaping, so the answer
        // must hold no "&" or "<".
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Message request = intent.getParcelableExtra("message");
                cloudRequests.add(request.getData().getString("message"));
                Message reply = Message.obtain();
                Bundle data = new Bundle();
                data.putString("response", "<Envelope><Body><sendVelvaVexToBLResponse><return>"
                        + "{\"result\":{\"code\":\"100\"},\"credentials\":{\"username\":\"ayse@example.com\","
                        + "\"password\":\"pw\",\"firstname\":\"Ayse\",\"lastname\":\"Kaya\",\"ucode\":\"U1\"}}"
                        + "</return></sendVelvaVexToBLResponse></Body></Envelope>");
                reply.setData(data);
                try {
                    request.replyTo.send(reply);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new IntentFilter(app.getPackageName() + ".deva.MESSAGE"));

        // the messaging core tells senders the device id once, before the first message
        new VelvaVexSender(app) {
            @Override
            protected void fillBody(JSONObject body) {
            }
        };
        shadowOf(Looper.getMainLooper()).idle();
        // The activity opens the room server on start, so the port must be free first.
        awaitRoomPortFree();
        controller = Robolectric.buildActivity(SeamlessLoginActivity.class).setup();
        TextView status = controller.get().findViewById(R.id.seamless_status);
        // Setup is ready once the status shows the seamless-setup success text.
        await(() -> SetupStatus.seamlessSetupSuccess.entry.getMessage().contentEquals(status.getText()));

        peer = connectPeer();
        // The device speaks first, with DEVICE_INFO.
        assertTrue(peer.next().startsWith("DEVICE_INFO,"));
        // Comma-separated fields: SSID, password, app key, activation code, then 127.0.0.1. So no
        // field may contain a comma.
        peer.send("CONFIGURATION,Office,secret123,KEY1,ABC123,127.0.0.1");
        assertEquals("CONFIGURATION_REPLY,SUCCESS", peer.next());

        // the device leaves the hotspot and joins the office network
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The broadcast is sent only once the device has registered for connectivity changes.
        await(() -> shadowOf(app).hasReceiverForIntent(connected));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // The join is confirmed by the broadcast; the saved configuration is checked after it.
        app.sendBroadcast(connected);
        assertEquals("\"Office\"", wifi.getConfiguredNetworks().get(0).SSID);

        // the provisioning device, on the office network too, asks for the device's address, then
        // connects to it again and hears the result
        peer.closeBlocking();
        await(() -> SetupStatus.ipAddressSentStarted.entry.getMessage().contentEquals(status.getText()));
        // The address request goes over UDP to 12733, next to the room port, and names the
        // sender's address.
        byte[] request = "IP_ADDRESS_REQUEST,master,127.0.0.1".getBytes(StandardCharsets.UTF_8);
        // Bound to a free local port on 127.0.0.1.
        try (DatagramSocket udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            udp.send(new DatagramPacket(request, request.length, InetAddress.getByName("127.0.0.1"), 12733));
        }
        // The second connection receives the registration result.
        peer = connectPeer();
        String result = peer.next();
        assertEquals("CLOUD_REGISTER_RESULT,true,succeed", result);
        assertTrue(cloudRequests.get(0), cloudRequests.get(0).contains("\"activationCode\":\"ABC123\"")
                && cloudRequests.get(0).contains("key=\"KEY1\""));
        assertEquals("ayse@example.com", app.getSharedPreferences("account_store", 0).getString("mail", null));
        // Waits first, then asserts equality, so a failure shows the actual status text.
        await(() -> SetupStatus.cloudRegistrationSuccess.entry.getMessage().contentEquals(status.getText()));
        assertEquals(SetupStatus.cloudRegistrationSuccess.entry.getMessage(), status.getText().toString());
    }
}
