package com.torlezo.csfw.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cloud.branetix.IntentActions;

import com.torlezo.csfw.ARCSPCommunicatorService;
import com.torlezo.csfw.android.service.AgentMessagingService;
import com.torlezo.csfw.android.service.DevaMessagingService;
import com.torlezo.csfw.android.service.FileUploaderService;

/**
 * Starts the connector, messaging and upload services on boot. Any other broadcast it receives is
 * forwarded to ARCSPCommunicatorService.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.d("=======================> CSFW Boot receiver ", "on boot");
            Intent startConnectServiceIntent = new Intent(context, ARCSPCommunicatorService.class);
            startConnectServiceIntent.setAction(IntentActions.CONNECT_ACTION);

            Intent agentMessaging = new Intent(context, AgentMessagingService.class);
            agentMessaging.putExtras(intent);

            Intent devaMessaging = new Intent(context, DevaMessagingService.class);
            devaMessaging.putExtras(intent);

            Intent fileUploader = new Intent(context, FileUploaderService.class);
            context.startService(fileUploader);
            context.startService(startConnectServiceIntent);

            context.startService(agentMessaging);
            context.startService(devaMessaging);

            // Only receivers that hold the named permission get this broadcast.
            context.sendBroadcast(new Intent("com.torlezo.android.action.GET_MODE_PROFILE_ACK"),
                    "com.torlezo.android.permission.SET_GET_MODE_PROFILE");

        } else {

            // Intents without an action are treated as connect requests
            if (action == null) {
                intent.setAction(IntentActions.CONNECT_ACTION);
            }
            // The received intent itself is re-targeted, so its action and extras reach the
            // service unchanged.
            intent.setClass(context, ARCSPCommunicatorService.class);
            context.startService(intent);
        }
    }
}
