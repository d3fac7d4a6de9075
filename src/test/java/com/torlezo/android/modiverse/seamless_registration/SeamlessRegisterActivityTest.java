package com.torlezo.android.modiverse.seamless_registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.widget.EditText;
import android.widget.ListView;

import com.torlezo.android.modiverse.R;

import java.net.InetSocketAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import app.apps.AppState;
import app.res.IdIds;
import velvavex.VelvaVexSender;

/**
 * Seamless setup, provisioning side over Wi-Fi: pick the new device's hotspot, give the Wi-Fi
 * password, pick the cloud user, join the device's hotspot and hand it the configuration over
 * WebSocket. The new device is played by a WebSocket server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SeamlessRegisterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> peerReceived = new CopyOnWriteArrayList<>();
    private final List<String> cloudRequests = new CopyOnWriteArrayList<>();
    private WebSocketServer peer;
    private ActivityController<SeamlessRegisterActivity> controller;
    private FileChannel portLockFile;
    private FileLock portLock;

    /** The test classes run side by side; the ones that use the room port (12732) take turns. */
    @Before
    public void takeRoomPort() throws Exception {
        portLockFile = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "modiverse-room-port.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        portLock = portLockFile.lock();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (peer != null) {
            peer.stop(1000);
        }
        portLock.release();
        portLockFile.close();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Wi-Fi network with this SSID comes up once the wizard has asked to join it. */
    private void networkComesUp(String ssid) throws InterruptedException {
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        await(() -> shadowOf(app).hasReceiverForIntent(connected));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        app.sendBroadcast(connected);
    }

    private static ScanResult network(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return result;
    }

    private static void confirmDialog() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }

    @Test
    public void previousOnTheFirstStepKeepsThatStep() throws Exception {
        app.getSharedPreferences("SeamlessPref", 0).edit().putString("ConfigureSSID", "Office").commit();
        controller = Robolectric.buildActivity(SeamlessRegisterActivity.class,
                new Intent(app, SeamlessRegisterActivity.class).putExtra("ConnectionType", "Qr")).setup();
        SeamlessRegisterActivity activity = controller.get();
        await(() -> activity.findViewById(IdIds.password_edit) != null);
        assertTrue(activity.findViewById(R.id.seamless_previous).isEnabled());

        activity.findViewById(R.id.seamless_previous).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(IdIds.password_edit) != null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theWizardHandsTheNewDeviceItsConfiguration() throws Exception {
        // what the kiosk's network setup screen leaves for the wizard, and the cloud session
        app.getSharedPreferences("SeamlessPref", 0).edit().putString("ConfigureSSID", "Office")
                .putString("ConfigurePreviousIp", "127.0.0.1").commit();
        AppState.setAppKey("KEY1");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(network("WIRELESS_EEFF"), network("Office"), network("Cafe")));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        dhcp.ipAddress = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        new VelvaVexSender(app) {
            @Override
            protected void fillBody(JSONObject body) {
            }
        };
        shadowOf(Looper.getMainLooper()).idle();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Message request = intent.getParcelableExtra("message");
                cloudRequests.add(request.getData().getString("message"));
                Message reply = Message.obtain();
                Bundle data = new Bundle();
                data.putString("response", "<Envelope><Body><r><return>{\"result\":\"1\",\"users\":[{\"mail\":\"ayse@example.com\","
                        + "\"firstName\":\"Ayse\",\"lastName\":\"Kaya\",\"activationCode\":\"ACODE1\",\"activated\":false,"
                        + "\"enabled\":true,\"activationDate\":\"2026-01-01\"}]}</return></r></Body></Envelope>");
                reply.setData(data);
                try {
                    request.replyTo.send(reply);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new IntentFilter(app.getPackageName() + ".deva.MESSAGE"));
        CountDownLatch peerStarted = new CountDownLatch(1);
        peer = new WebSocketServer(new InetSocketAddress("127.0.0.1", 12732)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                peerReceived.add(message);
                if (message.equals("REQUEST_ACCESS_CODE_ENABLED")) {
                    conn.send("REQUEST_ACCESS_CODE_ENABLED_REPLY,false");
                } else if (message.startsWith("CONFIGURATION")) {
                    conn.send("CONFIGURATION_REPLY,SUCCESS");
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                peerStarted.countDown();
            }
        };
        peer.setReuseAddr(true);
        peer.start();
        assertTrue(peerStarted.await(10, TimeUnit.SECONDS));

        controller = Robolectric.buildActivity(SeamlessRegisterActivity.class,
                new Intent(app, SeamlessRegisterActivity.class).putExtra("ConnectionType", "Wifi")).setup();
        SeamlessRegisterActivity activity = controller.get();

        // step 1: the new devices' hotspots
        ListView devices = activity.findViewById(IdIds.result_list);
        await(() -> devices.getAdapter() != null && devices.getAdapter().getCount() > 0);
        assertEquals(1, devices.getAdapter().getCount());
        shadowOf(devices).performItemClick(0);
        confirmDialog();

        // step 2: the password of the office network
        await(() -> activity.findViewById(IdIds.password_edit) != null);
        ((EditText) activity.findViewById(IdIds.password_edit)).setText("secret123");
        activity.findViewById(R.id.seamless_next).performClick();

        // step 3: the cloud user
        await(() -> activity.findViewById(IdIds.user_search_edit_text) != null);
        ((EditText) activity.findViewById(IdIds.user_search_edit_text)).setText("ayse");
        activity.findViewById(R.id.seamless_next).performClick();
        ListView users = activity.findViewById(IdIds.cloud_user_list);
        await(() -> users.getAdapter() != null && users.getAdapter().getCount() > 0);
        assertTrue(cloudRequests.get(0), cloudRequests.get(0).contains("available_enduser_list")
                && cloudRequests.get(0).contains("\"mail\":\"ayse\""));
        shadowOf(users).performItemClick(0);
        confirmDialog();

        // step 4: join the device's hotspot and hand it the configuration
        networkComesUp("WIRELESS_EEFF");
        await(() -> peerReceived.stream().anyMatch(m -> m.startsWith("CONFIGURATION")));
        assertTrue(peerReceived.toString(), peerReceived.contains("CONFIGURATION,Office,secret123,KEY1,ACODE1,127.0.0.1"));
        WifiConfiguration hotspot = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"WIRELESS_EEFF\"", hotspot.SSID);
        assertEquals("\"FFEE_SSELERIW\"", hotspot.preSharedKey);
        // then it goes back to the office network
        await(() -> wifi.getConfiguredNetworks().stream().anyMatch(c -> "\"Office\"".equals(c.SSID)));
        assertTrue(wifi.getConfiguredNetworks().stream().anyMatch(c -> "\"Office\"".equals(c.SSID)));
    }
}
