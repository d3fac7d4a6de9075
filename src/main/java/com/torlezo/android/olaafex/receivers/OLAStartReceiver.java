package com.torlezo.android.olaafex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlezo.android.olaafex.services.OLAService;

/**
 * Starts OLAService again on the framework's ready state, on START_AGENT_SERVICE and on the
 * service's own RESTART_YOURSELF.
 */
public class OLAStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, OLAService.class);
        // Passes the broadcast's action on, so the service can tell which trigger started it.
        service.setAction(intent.getAction());
        context.startService(service);
    }
}
