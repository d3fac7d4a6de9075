/*
 * Moves cloud-message broadcasts onto a JobIntentService worker and forwards bind results to
 * BindResultNotifier. launch builds a fresh result handler, takes a shared partial wake lock and
 * queues the intent; onHandleWork processes it and releases the lock, if held, in a finally block.
 * The handler and wake lock are static, so every launch and each queued job share them.
 */
package com.torlezo.android.appstore.workers;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import app.appkey.AppBindBroadcaster;

import store.AppKeyProvider;
import store.BindResultNotifier;

import androidx.core.app.JobIntentService;

public class DevaTestService extends JobIntentService {

    /**
     * Guards creation and release of the shared wake lock.
     */
    private static final Object lock = DevaTestService.class;
    private static final String wakeLockTag = DevaTestService.class.getSimpleName() + "_wake_lock";
    private static final String logPrefix = DevaTestService.class.getSimpleName() + "==================>";

    private static PowerManager.WakeLock wakeLock;
    private static AppBindBroadcaster resultHandler;

    /**
     * JobIntentService requires the same job id for all work queued for this class.
     */
    static void enqueue(Context context, Intent work) {
        enqueueWork(context, DevaTestService.class, 1094, work);
    }

    /**
     * Only the four bind-result strings are passed on; any other message, a null message or a
     * missing handler ends with nothing sent, and an error extra is only logged. Any exception is
     * logged and swallowed so the worker keeps running.
     */
    private void handleResult(Intent intent) {

        try {
            if (resultHandler != null) {

                Intent workedIntent = resultHandler.passThrough(intent);

                String resultMessage = workedIntent.getStringExtra("extra_message");
                String errorMessage = workedIntent.getStringExtra("extra_error");

                if (errorMessage != null) {
                    Log.d(logPrefix, "I took error = " + errorMessage);
                }


                if (resultMessage != null) {
                    if (resultMessage.equals("result_bind_ok")
                            || resultMessage.equals("result_bind_failed")
                            || resultMessage.equals("INVALID_KEY")
                            || resultMessage.equals("DISABLED_KEY")) {

                        BindResultNotifier.getInstance().onResult(resultMessage);
                    } else {
                        return;
                    }
                }
            }

        } catch (Exception e) {
            Log.d(logPrefix, e.getMessage() != null ? e.getMessage() : "Exception");
        }

    }

    public static void launch(Context context, Intent intent) {
        // Replaced on every launch, so a queued job uses the handler built by the latest launch,
        // not necessarily its own.
        resultHandler = new AppBindBroadcaster(context, AppKeyProvider.getKey(context), "com.torlezo.android.appstore");

        synchronized (lock) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
            }
        }
        // Acquired once per launch and released once per handled job, keeping the CPU awake until
        // the queued work runs.
        wakeLock.acquire();
        intent.setClassName(context, DevaTestService.class.getName());

        enqueue(context, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        try {
            // Other actions skip processing but still reach the finally block that releases the
            // lock.
            if (intent.getAction().equals("com.torlezo.android.appstore.CLOUD2APP")) {
                handleResult(intent);
            }
        } finally {
            synchronized (lock) {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
