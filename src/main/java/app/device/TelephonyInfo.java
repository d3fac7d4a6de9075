/*
 * Wraps the TelephonyManager from the given context and returns an empty string instead of
 * throwing when the caller lacks permission to read the device or subscriber id. Construction logs
 * the device id, subscriber id and SIM state at debug level, so each of those reads runs once per
 * instance.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class TelephonyInfo {
    private final static String errorTag = "b";
    private final static String logTag = "b";

    private Context context;
    private TelephonyManager telephonyManager;

    public TelephonyInfo(Context context_) {
        context = context_;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.d(logTag, "getTelephonyDeviceId() = " + getTelephonyDeviceId());
        Log.d(logTag, "getTelephonySubscriberId() = " + getTelephonySubscriberId());
        Log.d(logTag, "getTelephonySimSerialNumber() = " + getTelephonySubscriberId());
        Log.d(logTag, "getTelephonySimState() = " + getTelephonySimState());
    }

    public String getTelephonyDeviceId () {
        try {
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            Log.d(errorTag, "could not get telephony device id: " + e);
            return "";
        }
    }

    /**
     * Not wrapped in a try; returns the TelephonyManager SIM_STATE value as is.
     */
    public int getTelephonySimState () {
        return telephonyManager.getSimState();
    }

    /**
     * The subscriber id is read twice, once for the log and once for the return; a
     * SecurityException from either read yields "".
     */
    public String getTelephonySubscriberId () {
        try {
            Log.d(logTag, "getTelephonySubscriberId() = " + telephonyManager.getSubscriberId());
            return telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            Log.d(errorTag, "could not get telephony subscriber id: " + e);
            return "";
        }
    }
}
