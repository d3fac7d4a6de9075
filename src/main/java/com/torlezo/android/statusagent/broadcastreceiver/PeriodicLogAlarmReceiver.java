package com.torlezo.android.statusagent.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the log collection alarm (LogCollectionService's PendingIntent) and passes it on to
 * the running service as ACTION_PERIODIC_LOG_ALARM_RECEIVED, inside this package.
 */
public class PeriodicLogAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent alarmReceived = new Intent("com.torlezo.android.intent.action.ACTION_PERIODIC_LOG_ALARM_RECEIVED");
        // Limits delivery to receivers in this app's own package.
        alarmReceived.setPackage(context.getPackageName());
        context.sendBroadcast(alarmReceived);
    }
}
