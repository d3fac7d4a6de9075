/*
 * Static logging helper under the tag "CSFW". debug and info print only after setSettings has
 * supplied a ConfigStore whose isLogEnabled returns true. warn and error always print. Before
 * setSettings, each debug or info call logs an error instead and drops its message.
 */
package app.ping;

import android.util.Log;

import app.monitor.ConfigStore;

public abstract class CsfwLogger {

    private static ConfigStore settings;

    public static void setSettings(ConfigStore settings) {
        CsfwLogger.settings = settings;
    }

    /**
     * Returning false while settings is null lets the && in debug and info stop before
     * isLogEnabled is called on null.
     */
    private static boolean isSettingsReady() {
        if (CsfwLogger.settings == null) {
            Log.e("CSFW", "Using log without initialize settings manager. " + Thread.currentThread().getStackTrace());
            return false;
        }
        return true;
    }

    public static void debug(String message) {
        if (isSettingsReady() && CsfwLogger.settings.isLogEnabled())
            Log.d("CSFW", message);
    }

    public static void info(String message) {
        if (isSettingsReady() && CsfwLogger.settings.isLogEnabled())
            Log.i("CSFW", message);
    }

    public static void warn(String message) {
        Log.w("CSFW", message);
    }

    public static void warnWithException(String message, Exception e) {
        Log.w("CSFW", message, e);
    }

    public static void error(String message) {
        Log.e("CSFW", message);
    }

    public static void errorWithException(String message, Exception e) {
        Log.e("CSFW", message, e);
    }
}
