/*
 * Schedules a one-shot wakeup alarm about two seconds ahead in wall-clock time. When it fires, it
 * calls resetAgentState on the service stored at scheduling. Scheduling first cancels any pending
 * alarm. Cancel and schedule both build the PendingIntent with request code 1 and this receiver's
 * class, so they refer to the same alarm.
 */
package com.torlezo.android.modeagent.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torlezo.android.modeagent.services.ModeService;

public class RemoveModeAlarmReceiver extends BroadcastReceiver {

    /**
     * Set only by scheduleRemoval; if the process restarts before the alarm fires, onReceive finds
     * it null and does nothing.
     */
    private static ModeService modeService;

    public static void cancelAlarm() {
        int intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intentFlag = intentFlag | PendingIntent.FLAG_MUTABLE;
        }
        Intent intent = new Intent(modeService, RemoveModeAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(modeService, 1, intent, intentFlag);
        AlarmManager alarmManager = (AlarmManager) modeService.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public static void scheduleRemoval(ModeService modeService) {
        RemoveModeAlarmReceiver.modeService = modeService;
        cancelAlarm();
        int intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intentFlag = intentFlag | PendingIntent.FLAG_MUTABLE;
        }
        Intent intent = new Intent(modeService, RemoveModeAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(modeService, 1, intent, intentFlag);
        AlarmManager alarmManager = (AlarmManager) modeService.getSystemService(Context.ALARM_SERVICE);
        // On API 23 and above setAndAllowWhileIdle lets the alarm fire during Doze. On KitKat
        // setExact is used because plain set became inexact there. Older versions use plain set,
        // which is exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RTC_WAKEUP follows the wall clock, so a clock change within the two seconds moves
            // the firing time.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000,
                    sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, sender);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, sender);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (modeService != null) {
            modeService.resetAgentState();
        }
    }
}
