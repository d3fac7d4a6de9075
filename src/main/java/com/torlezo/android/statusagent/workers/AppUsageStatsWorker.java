/*
 * WorkManager job that syncs app usage statistics through UsageStatsReporter, but only late in
 * each hour. Any exception from the sync is logged, and the job still reports success.
 */
package com.torlezo.android.statusagent.workers;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;

import app.telemetry.UsageStatsReporter;

public class AppUsageStatsWorker extends Worker {

    private final String TAG = AppUsageStatsWorker.class.getSimpleName();
    private Context context;

    public AppUsageStatsWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public Result doWork() {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        // Runs only in minutes 44 to 59 of the hour: a run at 10:43 does nothing, and one at 10:44
        // syncs.
        if (minute >= 44) {
            Log.d(TAG, "doWork");
            UsageStatsReporter usageStatsReporter = new UsageStatsReporter(context);
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    usageStatsReporter.syncUsageStats();
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception: " + e.getMessage());
            }
        }

        return Result.success();
    }
}
