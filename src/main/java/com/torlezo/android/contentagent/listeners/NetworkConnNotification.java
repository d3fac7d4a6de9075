/*
 * Declares a broadcast receiver whose onReceive is empty, so every intent delivered to it is
 * ignored.
 */
package com.torlezo.android.contentagent.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NetworkConnNotification extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
