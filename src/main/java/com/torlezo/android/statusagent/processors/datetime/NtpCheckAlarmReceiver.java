/*
 * Handles an alarm broadcast by briefly switching automatic date/time off and on through the
 * system config manager, which pushes the device to resync its clock. The manager is looked up on
 * each broadcast and stored in a field before resetAutoDateTime reads it. The original setting is
 * put back afterwards.
 */
package com.torlezo.android.statusagent.processors.datetime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.systemconfig.ISystemConfigManager;
import com.torlezo.android.managers.systemconfig.SystemConfigManager;

import app.log.Logger;

public class NtpCheckAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = NtpCheckAlarmReceiver.class.getSimpleName();
    private ISystemConfigManager systemConfigManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        systemConfigManager = SystemConfigManager.getInterface(context);
        Logger.debug(TAG, "on received");
        resetAutoDateTime();
    }

    // Toggles automatic date/time to force a new time sync, then restores the previous state
    private void resetAutoDateTime()   {
        try {
            // Read before toggling, so a device that had automatic time off ends with it off
            // again.
            boolean autoDateTimeStatus = systemConfigManager.isAutoDateTimeEnabled();
            systemConfigManager.setAutoDateTime(false);
            systemConfigManager.setAutoDateTime(true);
            if (!autoDateTimeStatus) {
                try {
                    // Leaves automatic time on for 5 seconds so the sync can run before it is
                    // switched back off.
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                systemConfigManager.setAutoDateTime(false);
            }
        } catch (AfexException e) {
            if (e.getMessage() != null) {
                Log.d(TAG, "exception dump =" + e.getMessage());
            }
        }

    }
}
