/*
 * JobIntentService that takes intents with the CLOUD2APP action, passes them through an
 * AppBindBroadcaster created in start(), and forwards recognised bind results to the listener held
 * by CepListenerHolder. Callers should go through start() rather than enqueueWork alone, because
 * start() builds messageHandler and acquires the shared wake lock. onHandleWork releases that lock
 * in a finally block whatever happens. The handler and the wake lock are static and shared by
 * every instance, and lock guards the wake lock.
 */
package com.torlezo.android.cepagent.workers;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import app.appkey.AppBindBroadcaster;
import app.session2.CepListenerHolder;
import app.session2.CepSessionManager;
import androidx.core.app.JobIntentService;

/**
 * Work runs through JobIntentService. A partial wake lock is held from start() until onHandleWork() has finished
 * handling the intent.
 */
public class DevaTestService extends JobIntentService {

    private static AppBindBroadcaster messageHandler;
    /**
     * The class object serves as the monitor for creating and releasing the static wake lock.
     */
    private static final Object lock = DevaTestService.class;
    private static PowerManager.WakeLock  wakeLock;
    private static final String wakeLockTag = DevaTestService.class.getSimpleName() + "_wake_lock";

    private static final String logTag = DevaTestService.class.getSimpleName() + "==================>";

    static void enqueueWork(Context context, Intent intent) {
        // 1098 is the job id JobIntentService uses for this service; every enqueue for this class
        // must pass the same id.
        enqueueWork(context, DevaTestService.class, 1098, intent);
    }

    public static void start(Context context, Intent intent) {
        // Rebuilt on each start(), so work that is already queued also uses the handler built from
        // the latest context and app key.
        messageHandler = new AppBindBroadcaster(context,
                CepSessionManager.getInstance(context, null).getAppKey(),
                "com.torlezo.android.cepagent");
        synchronized (lock) {
            // The wake lock is created once and then reused. Each start() acquires it once and
            // each onHandleWork() releases it once.
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
            }
        }
        wakeLock.acquire();

        // Retargets the intent at this class so it is routed here whichever component it named
        // before.
        intent.setClassName(context, DevaTestService.class.getName());
        enqueueWork(context, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            final String action = intent.getAction();
            // Any other action does no work; the finally block still releases the wake lock.
            if (action.equals("com.torlezo.android.cepagent.CLOUD2APP")) {
                handleBindResult(intent);
            }
        } finally {
            synchronized (lock) {
                // Each release balances one acquire made by start(). The isHeld check skips the
                // release when the lock is no longer held.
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


    private void handleBindResult(Intent intent) {
        try {
            if (messageHandler != null) {
                Intent intent1 = messageHandler.passThrough(intent);
                String resultType = intent1.getStringExtra("extra_message");
                String error = intent1.getStringExtra("extra_error");
                if (error != null) {
                    Log.d(logTag,"I took error = " + error);
                }

                // A result with no message ends handling here, after any error has been logged.
                if (resultType == null) return;

                // Only these four result strings reach the listener; any other value is dropped
                // without a log.
                if (resultType.equals("result_bind_ok") ||
                        resultType.equals("result_bind_failed") ||
                        resultType.equals("INVALID_KEY") ||
                        resultType.equals("DISABLED_KEY")) {
                    CepListenerHolder.getListener().onMessage(resultType);
                }
            }
        }
        catch (Exception e) {
            // Every exception, including one thrown by the listener, is logged and swallowed, so
            // onHandleWork still reaches its finally block.
            Log.i(logTag,"Exception: " + e);
        }
    }
}
