/*
 * Sleeps the current thread and swallows an interruption with a warning log, so callers need not
 * handle InterruptedException.
 */
package app.util;

import android.util.Log;

/**
 * Utils for Thread sleep
 */
public abstract class SleepUtils {
    private static final String TAG = "s";

    public static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Log.w(TAG, "" + e);
        }
    }
}
