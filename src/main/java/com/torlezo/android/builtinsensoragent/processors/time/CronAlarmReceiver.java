/*
 * Schedules, cancels and receives one-shot wake-up alarms for cron configs, and routes each firing
 * back to a DateTimeProcessor. scheduleAlarm and cancelAlarm both build a broadcast PendingIntent
 * whose request code is the config name's hashCode, so for a given name they address the same
 * alarm. onReceive reads the extras set at scheduling time and passes that hash to either
 * rescheduleAlarm or onAlarmFired. The listener sits in one static field that every schedule or
 * cancel call overwrites, so all alarms report to the most recent caller.
 */
package com.torlezo.android.builtinsensoragent.processors.time;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.datetime.DateTimeProcessor;

import app.log.Logger;

import appcontext.AppContext;

import org.joda.time.DateTime;

public class CronAlarmReceiver extends BroadcastReceiver {

    private final static String TAG = "CronAlarmReceiver";

    /**
     * Static, so it is lost when the process restarts; an alarm delivered to a fresh process
     * before any schedule or cancel call finds it null and is dropped.
     */
    private static DateTimeProcessor configListener;

    public static void cancelAlarm(DateTimeProcessor configListener, CronCustomConfigObject mapItem) {
        if (mapItem != null && mapItem.getName() != null) {
            CronAlarmReceiver.configListener = configListener;

            // No extras are needed: PendingIntent matching ignores extras, so this intent, with
            // the same component and request code, resolves to the one scheduleAlarm created.
            Intent intent = new Intent(AppContext.getContext(), CronAlarmReceiver.class);

            PendingIntent sender;
            // Android 12 and later reject a PendingIntent that states neither FLAG_MUTABLE nor
            // FLAG_IMMUTABLE, hence the version split.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                sender = PendingIntent.getBroadcast(AppContext.getContext(), mapItem.getName().hashCode(),intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            }else {
                sender = PendingIntent.getBroadcast(AppContext.getContext(), mapItem.getName().hashCode(),intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if (sender != null) {

                AlarmManager am = (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);

                Logger.log(TAG, "Canceled alarm manager for: " + mapItem);

                am.cancel(sender);

            }
        }
    }

    public static void scheduleAlarm(DateTimeProcessor configListener, CronCustomConfigObject mapItem, boolean forExpire) {

        // A non-positive next execution time skips scheduling entirely, even for an expire alarm,
        // which never reads that time.
        if(mapItem != null && mapItem.getName() != null && mapItem.getNextExecutionTime() > 0) {

            CronAlarmReceiver.configListener = configListener;

            // Set the alarm here.
            Intent intent = new Intent(AppContext.getContext(), CronAlarmReceiver.class);

            PendingIntent sender;

            // The receiver gets only the name's hash; two names with equal hashCodes share one
            // request code and therefore one alarm.
            intent.putExtra("configId", mapItem.getName().hashCode());
            intent.putExtra("forExpire", forExpire);

            AlarmManager am = (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                sender = PendingIntent.getBroadcast(AppContext.getContext(), mapItem.getName().hashCode(),intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            }else {
                sender = PendingIntent.getBroadcast(AppContext.getContext(), mapItem.getName().hashCode(),intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // An expire alarm is relative: with expireTimeAsLong 60000 it fires one minute after
            // this call, while a normal alarm fires at the absolute epoch milliseconds in
            // nextExecutionTime. Both kinds use the same PendingIntent, so setting one replaces a
            // pending alarm of the other kind for that name.
            if(forExpire) {

                Logger.log(TAG, "Set expire alarm manager to " + new DateTime(DateTime.now().getMillis() + mapItem.getExpireTimeAsLong()) + " for: " + mapItem);

                DateTime now = DateTime.now();

                // setAndAllowWhileIdle lets the alarm fire during Doze on Android 6+, setExact
                // avoids KitKat's inexact batching, and plain set is already exact on older
                // releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now.getMillis() + mapItem.getExpireTimeAsLong(), sender);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, now.getMillis() + mapItem.getExpireTimeAsLong(), sender);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, now.getMillis() + mapItem.getExpireTimeAsLong(), sender);
                }
            }else {
                Logger.log(TAG, "Set alarm manager to " + new DateTime(mapItem.getNextExecutionTime()) + " for: " + mapItem);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mapItem.getNextExecutionTime(), sender);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, mapItem.getNextExecutionTime(), sender);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, mapItem.getNextExecutionTime(), sender);
                }
            }

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.log(TAG, "Cron alarm receiver received");

        // An intent lacking either extra is only logged.
        if(intent.hasExtra("configId") && intent.hasExtra("forExpire")) {

            Logger.log(TAG, "ConfigId: " + intent.getIntExtra("configId", -1));

            if(configListener != null) {

                if(intent.getBooleanExtra("forExpire", false)) {

                    configListener.rescheduleAlarm(intent.getIntExtra("configId", -1));

                } else {

                    configListener.onAlarmFired(intent.getIntExtra("configId", -1));

                }
            }
        }else {
            Logger.log(TAG, "Not contains configId");
        }
    }
}
