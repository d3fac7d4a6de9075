package com.torlezo.csfw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.status.ConnectionState;
import app.status.PingConfig;
import belvania.XpManagerImpl;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import cloud.branetix.IntentActions;

/**
 * The connectivity watchdog: while the heartbeat URL answers it keeps the server connection up,
 * when it stops answering it drops the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    private CoreTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new CoreTestHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void heartbeatAt(String url) {
        // Replaces the ping settings with one URL and a single try, so one failed request is
        // enough for the check to fail.
        PingConfig.parse("{\"urls\":[\"" + url + "\"],\"scheduleTimeDeviceConnected\":60000,"
                + "\"scheduleTimeDeviceDisconnected\":0,\"tryoutCount\":1,\"requestTimeout\":5}");
    }

    @Test
    public void theHeartbeatConnectsWhileTheNetworkAnswersAndDisconnectsWhenItStops() throws Exception {
        final List<Integer> states = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("STATE", -1));
            }
        }, new IntentFilter("NETWORK_STATE"));
        // no IoT agent runs here: the adaptive ping settings stay the ones set below
        shadowOf(host.app).declareComponentUnbindable(new ComponentName(host.app.getPackageName(),
                "com.torlezo.android.dalrerel.services.RemoteService"));
        host.start(ModePingManagerService.class, new Intent(host.app, ModePingManagerService.class));
        // A DISCONNECTED connection change is what triggers a heartbeat check in both halves of
        // the test.
        Intent disconnected = new Intent(IntentActions.ARCSPXP_CONNECTION_CHANGED_ACTION)
                .putExtra("new_state", ConnectionState.DISCONNECTED.ordinal());

        heartbeatAt(host.server.getHttpUrl());
        host.app.sendBroadcast(disconnected);
        host.waitFor("the connection", () -> !XpManagerImpl.getInstance(host.app).isDisconnected());
        // After a successful check the first NETWORK_STATE value is 1. After a failed one, 0 must
        // appear.
        assertEquals(Integer.valueOf(1), states.get(0));

        int deadPort;
        // The port is taken and released at once, so nothing listens there and the heartbeat
        // request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        heartbeatAt("http://127.0.0.1:" + deadPort + "/");
        host.app.sendBroadcast(disconnected);
        host.waitFor("the disconnection", () -> XpManagerImpl.getInstance(host.app).isDisconnected());
        host.waitFor("the offline state", () -> states.contains(0));
    }
}
