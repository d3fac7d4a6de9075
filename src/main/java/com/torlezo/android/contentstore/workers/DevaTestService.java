/*
 * Processes CLOUD2APP result intents in the background while a partial wake lock keeps the CPU
 * running. launchWithWakeLock replaces the static resultParser, creates the single shared wake
 * lock on first use, acquires it and queues the intent. onHandleWork later runs handleResult and
 * releases the lock. launchWithWakeLock must run before any work is handled, since handleResult
 * reads resultParser.
 */
package com.torlezo.android.contentstore.workers;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.JobIntentService;

import app.appkey.AppBindBroadcaster;
import contentstore.util.ContentConfig;
import contentstore.util.SessionHandlerHolder;

/*
    Handles CLOUD2APP result intents while holding a partial wake lock.
 */
public class DevaTestService extends JobIntentService{

    /**
     * The class object itself is the monitor that guards creation and release of the shared wake
     * lock.
     */
    private static final Object lock = DevaTestService.class;
    private static AppBindBroadcaster resultParser;

    static void dispatchWork(Context ctxt,final Intent intent) {
        // JobIntentService requires one job id, here 1095, for all work enqueued to the same
        // service class.
        enqueueWork(ctxt, DevaTestService.class, 1095, intent);
    }

    public static void launchWithWakeLock (Context ctxt, Intent intent) {
        resultParser = new AppBindBroadcaster(ctxt, ContentConfig.getAppKey(ctxt),"com.torlezo.android.contentstore");;

        synchronized (lock) {
            if (wakeLock == null) {
                wakeLock = ((PowerManager)ctxt.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
            }
        }

        wakeLock.acquire();

        intent.setClassName(ctxt, DevaTestService.class.getName());
        dispatchWork(ctxt, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {

            if (intent.getAction().equals("com.torlezo.android.contentstore.CLOUD2APP")) {
                handleResult(intent);
            }

        } finally {
            // Runs after every handled intent, even when handling throws or the action does not
            // match, so the lock acquired in launchWithWakeLock is released.
            synchronized (lock) {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    }

    private void handleResult(Intent intent) {
        try {

            Intent resultIntent = resultParser.passThrough(intent);
            String message = resultIntent.getStringExtra("extra_message");
            String error = resultIntent.getStringExtra("extra_error");

            // An error extra is only logged, and processing continues with the message.
            if(null != error){
                Log.d(logTag,"I took error = " + error);
            }

            if(null == message){
                return;
            }

            // Only these four results reach the session handler, and any other message is dropped
            // silently.
            if (message.equals("result_bind_ok") || message.equals("result_bind_failed") || message.equals("INVALID_KEY") || message.equals("DISABLED_KEY")) {

                SessionHandlerHolder.getHandler().onMessage(message);

            }
        }catch (Exception e) {
            Log.i("DevaTestService","Exception :" + e);
            if (e.getMessage() != null) {
                Log.d("DevaTestService",e.getMessage());
            } else {
                Log.d("DevaTestService","Exception");
            }
        }
    }

    private static PowerManager.WakeLock wakeLock;
    private static final String wakeLockTag = DevaTestService.class.getSimpleName() + "_wake_lock";
    private static final String logTag = DevaTestService.class.getSimpleName() + "==================>";

}
