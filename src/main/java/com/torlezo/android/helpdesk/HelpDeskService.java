package com.torlezo.android.helpdesk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import app.base.AbstractBase;
import app.session.ListenerRegistry;

import service.ServiceRegistry;

/**
 * The help desk's service: takes the messages that the framework sends to the help desk
 * (com.torlezo.android.helpdesk.CLOUD2APP) and hands them to the listeners of ListenerRegistry:
 * bind results as info, server messages as warnings with their message id.
 */
public class HelpDeskService extends AbstractBase {

    private static final String TAG = HelpDeskService.class.getSimpleName();

    private final BroadcastReceiver cloudReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "extra_message" is dropped.
            String message = intent.getStringExtra("extra_message");
            if (message == null) {
                return;
            }
            String messageId = intent.getStringExtra("extra_message_id");
            // A message without an id is a bind result and goes out as info. A message with an id
            // is a server message and goes out as a warning together with its id.
            if (messageId == null) {
                ListenerRegistry.dispatchInfo(message);
            } else {
                ListenerRegistry.dispatchWarning(message, messageId);
                // The result data reaches the sender only when the broadcast was sent as an
                // ordered broadcast.
                setResultData("broadcast_received_ok");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.HELP_DESK_SERVICE, true);
        // Only senders that hold the shared permission can deliver to this receiver.
        registerReceiver(cloudReceiver,
                new IntentFilter("com.torlezo.android.helpdesk.CLOUD2APP"),
                "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(cloudReceiver);
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.HELP_DESK_SERVICE, false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStateChanged(boolean state) {
        // The session-ready state is only logged here.
        Log.d(TAG, "session ready: " + state);
    }
}
