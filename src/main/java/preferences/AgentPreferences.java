package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContext;
import kiosk.AccountStore;

/**
 * The status agent's settings: the dates of the last periodic reports, in the preferences file
 * "StatusAgentPreferences", and whether the device is registered (its account is active).
 */
public abstract class AgentPreferences {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("StatusAgentPreferences", Context.MODE_PRIVATE);
    }

    public static boolean isRegistered() {
        return AccountStore.isActive();
    }

    public static long getLastPeriodicInfoSentDate() {
        // 0 until the first set. The same holds for the data usage date.
        return prefs().getLong("lastPeriodicInfoSentDate", 0);
    }

    public static void setLastPeriodicInfoSentDate(long date) {
        // commit writes synchronously, so the date is stored before the call returns.
        prefs().edit().putLong("lastPeriodicInfoSentDate", date).commit();
    }

    public static long getLastDataUsageInfoSentDate() {
        return prefs().getLong("lastDataUsageInfoSentDate", 0);
    }

    public static void setLastDataUsageInfoSentDate(long date) {
        prefs().edit().putLong("lastDataUsageInfoSentDate", date).commit();
    }

    /** The start of the last day whose data usage reached the server. */
    public static long getLastUsageSentTime() {
        // Reads the same key as getLastDataUsageInfoSentDate, so setLastDataUsageInfoSentDate
        // moves this value too.
        return getLastDataUsageInfoSentDate();
    }
}
