package com.torlezo.android.olaafex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.callback3.MessageListener;
import core.AppContextProvider;

/**
 * Hands the server's messages for OLA (CLOUD2APP: extra "extra_message", with "extra_message_id"
 * for a message, without it for the bind result) to OLAService's device-bind callback.
 */
public class DevaIntentService extends IntentService {

    public DevaIntentService() {
        super("DevaIntentService");
    }

    public static void start(Context context, Intent intent) {
        // Only the extras are carried over. The incoming intent's action and component are not
        // copied to the work intent.
        Intent work = new Intent(context, DevaIntentService.class);
        if (intent.getExtras() != null) {
            work.putExtras(intent.getExtras());
        }
        context.startService(work);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MessageListener callback = AppContextProvider.getDeviceBindCallback();
        String message = intent != null ? intent.getStringExtra("extra_message") : null;
        // A message that arrives while no callback is registered, or that has no "extra_message",
        // is dropped and not kept for later.
        if (callback == null || message == null) {
            return;
        }
        // Whether the id key is present decides the call, not its value. An id extra holding null
        // still goes to onMessagePair.
        if (intent.hasExtra("extra_message_id")) {
            callback.onMessagePair(message, intent.getStringExtra("extra_message_id"));
        } else {
            callback.onMessage(message);
        }
    }
}
