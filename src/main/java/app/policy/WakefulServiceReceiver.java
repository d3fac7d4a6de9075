package app.policy;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

/**
 * Queues work through JobIntentService for the service that the intent names, a subclass of this
 * one, under a fixed job id. All work enqueued with the same id shares one job, so the id must not
 * be reused by another service class.
 */
public abstract class WakefulServiceReceiver extends JobIntentService {

    static void startWakefulService(final Context context, final Intent intent) {
        JobIntentService.enqueueWork(context, intent.getComponent(), 1093, intent);
    }

    public static void startService(final Context context, final Intent intent) {
        startWakefulService(context, intent);
    }
}
