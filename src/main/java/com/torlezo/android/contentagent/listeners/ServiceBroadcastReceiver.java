/*
 * Starts ContentAgentService for any broadcast it receives, without checking the intent's action
 * or extras. Every intent routed here therefore either launches the service or, if it is already
 * running, delivers another start request to it.
 */
package com.torlezo.android.contentagent.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlezo.android.contentagent.services.ContentAgentService;

public class ServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, ContentAgentService.class);
        context.startService(serviceIntent);
    }
}
