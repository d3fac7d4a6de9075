package com.torlezo.csfw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import app.ping.CsfwLogger;
import app.ping.HandlerThreadHandler;
import app.ping.MessageHandler;

import app.monitor.ConfigStore;
import app.monitor.StartCounter;

import cloud.branetix.CloudMessageReceiver;
import cloud.branetix.CommandCacheReceiver;
import cloud.branetix.ConnectHandler;
import cloud.branetix.DeviceIdleHandler;
import cloud.branetix.DisconnectHandler;
import cloud.branetix.IntentActions;
import cloud.branetix.IntentHandler;
import cloud.branetix.NetworkChangedHandler;
import cloud.branetix.NoOpHandler;
import cloud.branetix.SendMessageHandler;

import com.torlezo.csfw.receivers.NetworkConnectivityReceiver;

import connection.Connection;
import connection.ConnectionImpl;

import controller.ConnectionController;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPConnection;

import org.jivesoftware.smack.packet.IQ;

import session.SoapClient;
import session.SoapClientImpl;
import session.XmppMessage;

import pingcontrol.PingManager;
import pingcontrol.PingManagerImpl;

import statereceivers.DeviceIdleReceiver;
import statereceivers.StateReceiver;

import util.DateUtils;

import service.PermissionService;
import service.ServiceRegistry;

import belvania.NullXpManager;
import belvania.XpManager;
import belvania.XpManagerImpl;

import java.util.HashMap;
import java.util.Map;

public class ARCSPCommunicatorService extends PermissionService implements SoapClient, PingManager,
        Connection, ConnectionController, MessageHandler {

    private static XpManager defaultTransport = new NullXpManager();
    private static XpManager transport;
    private static SoapClient sessionHandler = new SoapClientImpl();
    private static PingManager pingHandler = new PingManagerImpl();
    private static Connection connector = new ConnectionImpl();
    private static ConfigStore configManager;
    private static boolean inForeground;
    private static boolean debugEnabled = false;
    private final IBinder binder = new LocalBinder();
    private BroadcastReceiver connectivityReceiver = new NetworkConnectivityReceiver();
    private HandlerThreadHandler handler;
    private BroadcastReceiver stateReceiver;
    private DeviceIdleReceiver deviceIdleReceiver;

    private Map handlers = new HashMap();
    private BroadcastReceiver restartReceiver;

    private void registerHandlers() {
        PowerManager powerManager =
                (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "CSFW WakeLock");

        handlers.put(IntentActions.CONNECT_ACTION, new ConnectHandler(this));
        handlers.put(IntentActions.DISCONNECT_ACTION, new DisconnectHandler(this));
        handlers.put(IntentActions.SEND_ACTION, new SendMessageHandler(this));
        handlers.put(IntentActions.NETWORK_CHANGED_ACTION, new NetworkChangedHandler(this));
        handlers.put(IntentActions.DEVICE_IDLE_MODE_CHANGED_ACTION, new DeviceIdleHandler(this));

        handlers.put(IntentActions.COMMAND_ACTION, new CloudMessageReceiver(this));

        handlers.put(IntentActions.ARCSPXP_MESSAGE_RECEIVED_ACTION, new CommandCacheReceiver(this, wakeLock));
        handlers.put(IntentActions.ARCSPXP_CONNECTION_CHANGED_ACTION, new NoOpHandler());

        handlers.put(IntentActions.BROADCAST_STATUS_ACTION, new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                transport.broadcastStatus();
            }
        });
    }

    private void registerStateReceivers() {
        stateReceiver = new StateReceiver(this);

        IntentFilter intentFilter = new IntentFilter(IntentActions.ARCSPXP_CONNECTION_CHANGED_ACTION);
        this.registerReceiver(stateReceiver, intentFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);

        this.deviceIdleReceiver = new DeviceIdleReceiver();
        IntentFilter pmIntentFilter = new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        this.registerReceiver(this.deviceIdleReceiver, pmIntentFilter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void registerRestartReceiver() {
        restartReceiver = new ServiceRestartReceiver();

        IntentFilter intentFilter = new IntentFilter(IntentActions.ARCSPXP_CONNECTION_CHANGED_ACTION);
        this.registerReceiver(restartReceiver, intentFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        ARCSPCommunicatorService.debugEnabled = debugEnabled;
        XMPPConnection.DEBUG_ENABLED = debugEnabled;
    }


    private void initComponents() {

        if (!(transport instanceof XpManagerImpl)) {
            XpManagerImpl transportImpl = XpManagerImpl.getInstance(this);
            transport = transportImpl;
        }

        pingHandler = XpManagerImpl.getInstance(this);
        connector = XpManagerImpl.getInstance(this);
        sessionHandler = XpManagerImpl.getInstance(this);

        configManager.setConnection(connector);
        configManager.setPingManager(pingHandler);
        configManager.setSoapClient(sessionHandler);

    }

    private void updateForeground() {

        boolean shouldBeForeground = !transport.isDisconnected();
        if (shouldBeForeground && !inForeground) {
            showForegroundNotification();
            inForeground = true;
        } else if (!shouldBeForeground && inForeground) {
            stopForeground(true);
            inForeground = false;
        }
    }

    protected void dispatchIntent(Intent intent, int startId) {
        updateForeground();
        String action = intent.getAction();
        IntentHandler handler = (IntentHandler) handlers.get(action);

        handler.handleIntent(intent);

    }

    @Override
    public void stopConnector() {
        connector.stopConnector();
    }

    @Override
    public void startConnector() {
        try {
            connector.startConnector();
        } catch (IllegalStateException e) {
            CsfwLogger.debug("Illegal state exception on connect request: " + e);
        }
    }

    @Override
    public void suspendPings() {
        pingHandler.suspendPings();
    }

    @Override
    public void pauseAll() {
        pingHandler.pauseAll();
        connector.stopConnector();
    }

    @Override
    public String sendRequest(String s, String s1, IQ.Type type)
            throws XMPPException {
        return sessionHandler.sendRequest(s, s1, type);
    }

    @Override
    public void resetPings() {
        pingHandler.resetPings();
    }

    @Override
    public boolean handleCommand(XmppMessage msg, String s) {
        return sessionHandler.handleCommand(msg, s);
    }

    @Override
    public void resumePings() {
        pingHandler.resumePings();
        try {
            connector.startConnector();
        } catch (IllegalStateException e) {
            CsfwLogger.debug("Illegal state exception on connect request: " + e);
        }
    }

    @Override
    public void enterIdleMode() {
        XpManagerImpl.getInstance(this).enterIdleMode();
    }

    @Override
    public void exitIdleMode() {
        XpManagerImpl.getInstance(this).exitIdleMode();
    }

    @Override
    public void onNetworkAvailable() {
        XpManagerImpl.getInstance(this).onNetworkAvailable();
    }

    @Override
    public void onNetworkUnavailable() {
        XpManagerImpl.getInstance(this).onNetworkUnavailable();
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent = (Intent) msg.obj;
        dispatchIntent(intent, msg.arg1);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.ARCSP_COMM_SERVICE, true);
        startService(new Intent(getApplicationContext(), ModePingManagerService.class));
        configManager = ConfigStore.getInstance(this);
        CsfwLogger.setSettings(configManager);
        DateUtils.init(configManager.getSettings(), this);
        registerStateReceivers();
        registerRestartReceiver();

        handler = HandlerThreadHandler.create(this, "CSFW.Service");
        if (transport == null) {
            transport = defaultTransport;
        }
        registerHandlers();

        handler.post(new Runnable() {
            @Override
            public void run() {
                initComponents();
            }
        });
    }

    @Override
    public void onDestroy() {
        CsfwLogger.error("MainService onDestroy(): IsRunning is set to false");

        int sdkVersion = Build.VERSION.SDK_INT;
        unregisterReceiver(restartReceiver);
        unregisterReceiver(stateReceiver);
        unregisterReceiver(deviceIdleReceiver);
        if (sdkVersion >= Build.VERSION_CODES.N) {
            unregisterReceiver(connectivityReceiver);
        }

        connector.stopConnector();
        if (sdkVersion < Build.VERSION_CODES.N) {
            stopForeground(true);
        }
        super.onDestroy();
        CsfwLogger.error("MainService onDestroy(): service destroyed");
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.ARCSP_COMM_SERVICE, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        if (intent == null) {
            StartCounter.getInstance(this).flush();
            startService(new Intent(this, getClass()));
            return START_STICKY;
        }
        if (intent.getAction() == null) {
            intent.setAction(IntentActions.CONNECT_ACTION);
        }
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
        return START_STICKY;
    }

    private class ServiceRestartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.setClass(ARCSPCommunicatorService.this, ARCSPCommunicatorService.class);
            ARCSPCommunicatorService.this.startService(intent);
        }
    }

    public class LocalBinder extends Binder {
        public ARCSPCommunicatorService getService() {
            return ARCSPCommunicatorService.this;
        }
    }

}
