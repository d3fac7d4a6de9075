/*
 * Forwards each received intent to DevaTestService.launchWithWakeLock, which holds a wake lock and
 * queues the intent for background handling.
 */
package com.torlezo.android.contentstore.workers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DevaTestBroadcastReceiver extends BroadcastReceiver {

    public DevaTestBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent){
        DevaTestService.launchWithWakeLock(context,intent);
    }

}
