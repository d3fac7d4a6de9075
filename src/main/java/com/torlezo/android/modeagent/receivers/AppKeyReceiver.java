package com.torlezo.android.modeagent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.apps.AppState;

/**
 * Answers the agents' ordered GET_APP_KEY broadcast with the app key that activation stored.
 */
public class AppKeyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getResultExtras(true) makes a bundle when an earlier receiver set none, so the key is
        // added beside any extras already there.
        Bundle bundle = getResultExtras(true);
        bundle.putString("appKey", AppState.getAppKey());
        setResultExtras(bundle);
    }
}
