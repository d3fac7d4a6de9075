/*
 * WorkManager job that sends data usage info at most once per day by comparing a stored timestamp
 * with yesterday's date. The last-sent value is read from the PeriodicInfoSharedPreferences file
 * and mirrored into AgentPreferences. It is overwritten only from the collection callback, when
 * the response message is "true", so a failed send is tried again on the next run.
 */
package com.torlezo.android.statusagent.workers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.intent2.IntentHandler;

import app.telemetry.CollectorScheduler;

import app.util.TimeUtils;

import preferences.AgentPreferences;

public class DataUsageInfoWorker extends Worker {

    private static final String TAG = DataUsageInfoWorker.class.getSimpleName();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;

    public DataUsageInfoWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public Result doWork() {

        Log.i(TAG, "onReceive");

        if (AgentPreferences.isRegistered()) {
            final CollectorScheduler collectorScheduler = new CollectorScheduler(context);

            if (AgentPreferences.isRegistered()) {

                preferences = context.getSharedPreferences("PeriodicInfoSharedPreferences", Context.MODE_PRIVATE);

                long lastPeriodicDataUsageInfoSent = preferences.getLong("lastPeriodicDataUsageInfoSentDate", 0);
                AgentPreferences.setLastDataUsageInfoSentDate(lastPeriodicDataUsageInfoSent);
                // Yesterday's marker: if getCurrentDate returns D, the marker is D minus
                // 86,400,000 ms. After a successful send stores that marker, later runs with the
                // same D skip the send; once D changes, the marker differs and the send happens
                // again.
                final long previousDayTimeStamp = TimeUtils.getCurrentDate() - TimeUnit.DAYS.toMillis(1);
                long lastDaySentTimeStamp = AgentPreferences.getLastDataUsageInfoSentDate();

                Log.i(TAG, "sending periodic data usage message :" + previousDayTimeStamp);
                Log.i(TAG, "last periodic data usage message sent:" + lastDaySentTimeStamp);

                if (lastDaySentTimeStamp != previousDayTimeStamp || lastDaySentTimeStamp == 0) {
                    //if the message has not been previously sent, then send message

                    collectorScheduler.collectDataUsageAsync(false, new IntentHandler() {
                        @Override
                        public void handleIntent(Intent intent) {
                            String message = intent.getStringExtra("message");
                            Log.d(TAG, "data info usage stats response = " + message);
                            if (message.equals("true")) {
                                editor = preferences.edit();
                                // Saved with commit, which writes synchronously, so the next run
                                // reads the updated marker.
                                editor.putLong("lastPeriodicDataUsageInfoSentDate", previousDayTimeStamp);
                                editor.commit();
                            }
                        }
                    });
                }
            }
        }
        return Result.success();
    }
}
