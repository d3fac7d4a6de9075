package com.torlezo.csfw.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cloud.branetix.IntentActions;

import com.torlezo.csfw.ARCSPCommunicatorService;

/**
 * Hands network changes to the communicator service as NETWORK_CHANGED with "available" and
 * "failover".
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, ARCSPCommunicatorService.class);
        service.setAction(IntentActions.NETWORK_CHANGED_ACTION);
        // EXTRA_NO_CONNECTIVITY is negated into "available". When the extra is absent, "available"
        // is true.
        service.putExtra("available", !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        // When the extra is absent, "failover" is false.
        service.putExtra("failover", intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false));
        context.startService(service);
    }
}
