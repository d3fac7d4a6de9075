/*
 * Drives a periodic policy profile request through AlarmManager. Scheduling stores the service,
 * cancels any existing alarm, and sets an inexact repeating wakeup on elapsed-realtime time. It
 * first fires after the given period and then about daily. When the alarm fires with the kiosk
 * locked, lock enabled, an app key present and login status 1, the service sends a policy profile
 * request. Otherwise, if AppState has a mode service, the alarm is rescheduled to first fire ten
 * minutes later.
 */
package com.torlezo.android.modeagent.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.torlezo.android.modeagent.services.ModeService;

import app.apps.AppState;

public class ProductUpdateAlarmReceiver extends BroadcastReceiver {

    /**
     * Set only by scheduleRepeatingAlarm; cancelAlarm depends on it already being set, and
     * onReceive falls back to AppState when it is not.
     */
    private static ModeService modeService;

    public static void cancelAlarm() {
        // From Android 12 a PendingIntent must declare its mutability. Request code 0 and the same
        // target intent make this match the scheduled PendingIntent, so cancel finds it.
        int intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intentFlag = intentFlag | PendingIntent.FLAG_MUTABLE;
        }
        Intent intent = new Intent(modeService, ProductUpdateAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(modeService, 0, intent, intentFlag);
        AlarmManager alarmManager = (AlarmManager) modeService.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public static void scheduleAlarm(ModeService modeService) {
        // The default first delay is 180000 ms, three minutes.
        scheduleRepeatingAlarm(modeService, 180000L);
    }

    public static void scheduleRepeatingAlarm(ModeService modeService, long checkPeriod) {
        ProductUpdateAlarmReceiver.modeService = modeService;
        // Cancelling before setting keeps at most one alarm of this PendingIntent scheduled.
        cancelAlarm();
        int intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intentFlag = intentFlag | PendingIntent.FLAG_MUTABLE;
        }
        Intent intent = new Intent(modeService, ProductUpdateAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(modeService, 0, intent, intentFlag);
        AlarmManager alarmManager = (AlarmManager) modeService.getSystemService(Context.ALARM_SERVICE);
        // For example, with checkPeriod 180000 at 1000000 ms of uptime, the first firing is near
        // 1180000 ms and later ones about a day apart; the system may shift inexact alarms.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock
                .elapsedRealtime() + checkPeriod, AlarmManager.INTERVAL_DAY, sender);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppState.getKioskLocked() && AppState.getLockEnabled() && AppState.getAppKey() != null
                && AppState.getLoginStatus() == 1) {
            ModeService service = modeService != null ? modeService : AppState.getModeService();
            if (service != null) {
                service.sendPolicyProfileRequest(true);
            }
        } else if (AppState.getModeService() != null) {
            // Rescheduling replaces the daily chain, so the next attempt is about 600000 ms, ten
            // minutes, later and then daily again.
            scheduleRepeatingAlarm(AppState.getModeService(), 600000L);
        }
    }
}
