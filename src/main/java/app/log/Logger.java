/*
 * Static wrappers that forward tagged messages to android.util.Log at debug, info, verbose,
 * warning and error levels.
 */
package app.log;

import android.util.Log;

public abstract class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Same as debug: both write at the Log.d level.
     */
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Passes the throwable along so Log.e appends its stack trace.
     */
    public static void error(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
