package com.torlezo.csfw.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import message.OutgoingMessage;

import cloud.branetix.IntentActions;
import cloud.evtavia.MessageQueue;

import com.torlezo.csfw.receivers.BootReceiver;

import service.PermissionService;
import service.ServiceRegistry;

public class AgentMessagingService extends PermissionService {

    private static final String TAG = AgentMessagingService.class.getName();

    private BroadcastReceiver receiver = null;
    private BootReceiver bootReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        Log.i(TAG, "onCreate()");

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.AGENT_MESSAGING_SERVICE, true);
        receiver = new AgentMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torlezo.android.csfwswitch.action.SWITCH2CLOUD");
        registerReceiver(receiver, filter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);

        // boot receiver also listens for connection, send, command and network events
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentActions.CONNECT_ACTION);
        intentFilter.addAction(IntentActions.SEND_ACTION);
        intentFilter.addAction(IntentActions.COMMAND_ACTION);
        intentFilter.addAction(IntentActions.NETWORK_CHANGED_ACTION);
        intentFilter.addAction(IntentActions.ARCSPXP_MESSAGE_RECEIVED_ACTION);
        bootReceiver = new BootReceiver();
        this.registerReceiver(bootReceiver, intentFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        unregisterReceiver(receiver);

        unregisterReceiver(bootReceiver);

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.AGENT_MESSAGING_SERVICE, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        return START_STICKY;
    }

    class AgentMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extra = intent.getExtras();

            if (extra == null) {
                Log.d(TAG, "extra is null we are not sending message");
                return;
            }

            if (extra.getParcelable("message") == null) {
                Log.d(TAG, "message in extra is null we are not sending message");
                return;
            }

            OutgoingMessage outgoingMessage = extra.getParcelable("message");

            MessageQueue mMessageQueue = MessageQueue.getInstance(context);
            mMessageQueue.enqueue(outgoingMessage);
        }
    }
}
