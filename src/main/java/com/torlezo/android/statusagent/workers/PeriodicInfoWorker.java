/*
 * WorkManager job that, while the agent is registered, triggers a batch of CollectorScheduler
 * collections once per value of TimeUtils.getCurrentDate(). The date is stored in
 * PeriodicInfoSharedPreferences before any collection starts, so a run that fails partway is not
 * repeated for that date. Device, storage, Modiverse and system info are collected only when
 * AfexModeChecker.deviceOwner is false; the other collections run in both cases. The app usage
 * response goes to responseListener, which prunes stored usage stats when the message is "true".
 */
package com.torlezo.android.statusagent.workers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.syvemex.AfexModeChecker;

import app.intent2.IntentHandler;

import app.telemetry.CollectorScheduler;

import app.usage2.StatusDao;

import app.util.TimeUtils;

import preferences.AgentPreferences;

public class PeriodicInfoWorker extends Worker {

    private static final String TAG = PeriodicInfoWorker.class.getSimpleName();
    private StatusDao usageStatsSender;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private static final boolean DEBUG = AfexModeChecker.deviceOwner;

    private IntentHandler responseListener = new IntentHandler() {
        @Override
        public void handleIntent(Intent intent) {
            String message = intent.getStringExtra("message");
            Log.d(TAG, "app usage stats response = " + message);
            if (message.equals("true")) {
                usageStatsSender = new StatusDao(context);
                // The cutoff is whatever AgentPreferences holds when the response arrives. doWork
                // set it to the date stored before this run and does not update it after storing
                // the new date, so the cutoff is the previous run's date.
                usageStatsSender.deleteOldUsageStats(AgentPreferences.getLastPeriodicInfoSentDate());
            }
        }
    };

    private Context context;

    public PeriodicInfoWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public Result doWork() {

        Log.d(TAG, "doWork");

        if (AgentPreferences.isRegistered()) {

            final CollectorScheduler collectorScheduler = new CollectorScheduler(context);

            if (AgentPreferences.isRegistered()) {

                preferences = context.getSharedPreferences("PeriodicInfoSharedPreferences", Context.MODE_PRIVATE);
                editor = preferences.edit();
                long lastPeriodicInfoSentDate = preferences.getLong("lastPeriodicInfoSentDate", 0);

                // Mirrored into AgentPreferences before the comparison, which then reads it back
                // from there.
                AgentPreferences.setLastPeriodicInfoSentDate(lastPeriodicInfoSentDate);

                long current = TimeUtils.getCurrentDate();
                if (AgentPreferences.getLastPeriodicInfoSentDate() != current) {
                    Log.i(TAG, "sending periodic update message :" + current);

                    // Example: a stored value of 0 on a first run always differs from the current
                    // date, so everything is collected and the current date is stored.
                    editor.putLong("lastPeriodicInfoSentDate", current);
                    editor.commit();

                    if (!DEBUG) {
                        collectorScheduler.collectDeviceInfo(false);
                        collectorScheduler.collectStorageInfo(false);
                        collectorScheduler.collectModiverseInfo(false);
                        collectorScheduler.collectSystemInfo(false);
                    }

                    collectorScheduler.collectBatteryInfo(false);
                    collectorScheduler.collectHardwareInfo(false);

                    collectorScheduler.collectRootedInfoAsync(false);

                    collectorScheduler.collectNetworkUsage(false);
                    collectorScheduler.collectConnectivityInfo(false);

                    collectorScheduler.collectAppUsageAsync(false, responseListener);

                }
            }
        }

        return Result.success();
    }
}
