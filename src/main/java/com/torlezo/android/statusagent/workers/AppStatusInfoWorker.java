/*
 * WorkManager job that starts an asynchronous installed-apps collection through CollectorScheduler
 * when the agent is registered and AfexModeChecker.deviceOwner is false. It returns success
 * whatever happens, so WorkManager never retries it.
 */
package com.torlezo.android.statusagent.workers;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.syvemex.AfexModeChecker;

import app.telemetry.CollectorScheduler;

import preferences.AgentPreferences;

public class AppStatusInfoWorker extends Worker {

    private final String TAG = AppStatusInfoWorker.class.getSimpleName();
    private Context context;

    /**
     * Static and final, so the flag is read once when the class loads and later changes to it are
     * not seen.
     */
    private static final boolean DEBUG = AfexModeChecker.deviceOwner;

    public AppStatusInfoWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public Result doWork() {
        Log.d(TAG, "doWork");
        if (!DEBUG) {
            if (AgentPreferences.isRegistered()) {
                Log.d(TAG, "sendApplicationInfoMessage");
                CollectorScheduler collectorScheduler = new CollectorScheduler(context);
                collectorScheduler.collectInstalledAppsAsync(false);
            }
        }
        return Result.success();
    }
}
