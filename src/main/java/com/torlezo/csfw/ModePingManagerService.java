package com.torlezo.csfw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import app.monitor.Heartbeat;

import app.ping.AdaptivePingManager;

import app.status.ConnectionState;
import app.status.PingConfig;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cloud.branetix.IntentActions;

import listener.PingController;

import service.PermissionService;
import service.ServiceRegistry;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import belvania.XpManagerImpl;

public class ModePingManagerService extends PermissionService implements PingController {

    public static final String TAG = "ModePingManagerService";
    private ScheduledFuture pingFuture;
    private ScheduledExecutorService pingExecutor = Executors.newSingleThreadScheduledExecutor();

    private IntentFilter connectionFilter = new IntentFilter(IntentActions.ARCSPXP_CONNECTION_CHANGED_ACTION);
    private boolean internetDown = false;
    private boolean registered = false;
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("new_state")) {
                int state = intent.getIntExtra("new_state", ConnectionState.DISCONNECTED.ordinal());
                if (pingFuture != null) {
                    pingFuture.cancel(true);
                }
                PingConfig config = Heartbeat.getConfig();
                if (config.isServiceEnabled()) {
                    if (pingExecutor == null) {
                        pingExecutor = Executors.newSingleThreadScheduledExecutor();
                    }
                    if (state == ConnectionState.CONNECTED.ordinal()) {
                        Log.i(TAG, "xmppConnectionReceiver: ARCSPCP Connected starting ping utility.");
                        pingFuture = pingExecutor.schedule(pingTask, Heartbeat.getConfig().getScheduleTimeDeviceConnected(), TimeUnit.MILLISECONDS);
                    } else {
                        Log.i(TAG, "xmppConnectionReceiver: Connection State" + state);
                        pingFuture = pingExecutor.schedule(pingTask, Heartbeat.getConfig().getScheduleTimeDeviceDisconnected(), TimeUnit.MILLISECONDS);
                    }
                }
            }
        }
    };

    private IntentFilter cloudFilter = new IntentFilter();
    private BroadcastReceiver cloudReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.torlezo.android.modiverse.CLOUD_REGISTERED_COMPLETE".equals(intent.getAction())) {
                AdaptivePingManager.getInstance(getApplicationContext()).reconnectNow();
                Log.i(TAG, "Ping Processor Cloud Registered Complete Broadcast Arrived!");
            } else if ("com.torlezo.android.modiverse.RESET_YOURSELF".equals(intent.getAction())) {
                Log.i(TAG, "Ping Processor Clear License Broadcast Arrived!");
                Heartbeat.setConfig(new PingConfig());
                if (AdaptivePingManager.getInstance(getApplicationContext()).getPingListener() != null) {
                    AdaptivePingManager.getInstance(getApplicationContext()).getPingListener().onPingConfigChanged();
                }
            }
        }
    };
    private Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            boolean isOnline = Heartbeat.isOnline();

            if (isOnline) {
                if (pingExecutor == null) {
                    pingExecutor = Executors.newSingleThreadScheduledExecutor();
                }
                Log.i(TAG, "Ping is OK. Rescheduling...");
                broadcastNetworkState(1);

                if (pingFuture != null) {
                    pingFuture.cancel(true);
                }

                pingFuture = pingExecutor.schedule(this, Heartbeat.getConfig().getScheduleTimeDeviceConnected(), TimeUnit.MILLISECONDS);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        XpManagerImpl xpManagerImpl = XpManagerImpl.getInstance(getApplicationContext());
                        xpManagerImpl.startConnector();
                    }
                }).start();

                if (internetDown) {
                    XpManagerImpl.getInstance(getApplicationContext()).broadcastStatus();
                    internetDown = false;
                }
            } else {
                if (!internetDown) {
                    Log.i(TAG, "Internet connection is down. Disconnecting ARCSPXP.");
                    XpManagerImpl.getInstance(getApplicationContext()).stopConnector();
                    internetDown = true;
                }
                Log.i(TAG, "Internet connection is still down. Rescheduling...");
                if (pingFuture != null) {
                    pingFuture.cancel(true);
                }

                pingFuture = pingExecutor.schedule(this, Heartbeat.getConfig().getScheduleTimeDeviceDisconnected(), TimeUnit.MILLISECONDS);
                broadcastNetworkState(0);
            }
        }
    };

    // Sends the local "NETWORK_STATE" broadcast: 1 when online, 0 when offline
    private void broadcastNetworkState(int state) {
        Intent intent = new Intent("NETWORK_STATE");
        intent.putExtra("STATE", state);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onPingConfigChanged() {
        Log.i(TAG, "onPingConfigChanged:\n " + Heartbeat.getConfig().toString());
        if (pingFuture != null) {
            pingFuture.cancel(true);
        }
        if (Heartbeat.getConfig().isServiceEnabled()) {
            if (pingExecutor == null) {
                pingExecutor = Executors.newSingleThreadScheduledExecutor();
            }
            pingFuture = pingExecutor.schedule(pingTask, Heartbeat.getConfig().getScheduleTimeDeviceConnected(), TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.MODE_PING_MANAGER_SERVICE, true);
        registerReceiver(connectionReceiver, connectionFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
        cloudFilter.addAction("com.torlezo.android.modiverse.CLOUD_REGISTERED_COMPLETE");
        cloudFilter.addAction("com.torlezo.android.modiverse.RESET_YOURSELF");
        registerReceiver(cloudReceiver, cloudFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
        registered = true;
        AdaptivePingManager.getInstance(getApplicationContext()).setPingListener(this);
        AdaptivePingManager.getInstance(getApplicationContext()).reconnectNow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pingFuture != null) {
            pingFuture.cancel(true);
        }
        if (pingExecutor != null) {
            pingExecutor.shutdownNow();
            pingExecutor = null;
        }
        if (registered) {
            unregisterReceiver(connectionReceiver);
            unregisterReceiver(cloudReceiver);
        }
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.MODE_PING_MANAGER_SERVICE, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
