package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import belvania.LogStore;

/**
 * Time stamps for log files, and the collected-log store that the log upload clears once it is
 * sent. init is called by the communicator service when it starts.
 */
public abstract class DateUtils {

    private static Context context;

    /**
     * Keeps the application context, so the static field doesn't hold the calling service beyond
     * its life.
     */
    public static void init(SharedPreferences settings, Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The current time in the given SimpleDateFormat pattern. */
    public static String format(String pattern) {
        // A new SimpleDateFormat on each call, since one instance can't be shared across threads.
        // Locale.US keeps digits and names the same whatever the device locale.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String formatNow(String pattern) {
        return format(pattern);
    }

    /** Clears the collected log lines; nothing to clear before init. */
    public static void reset() {
        // Before init there is no context, and reset does nothing.
        if (context != null) {
            LogStore.getInstance(context).clear();
        }
    }
}
