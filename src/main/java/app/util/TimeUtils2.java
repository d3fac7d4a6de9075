package app.util;

import java.util.Calendar;

/**
 * The start of the current day, the stamp that the periodic reports compare to send once a day.
 */
public abstract class TimeUtils2 {

    /** Midnight of today in local time, in milliseconds: one value for the whole day. */
    public static long getCurrentDate() {
        // Calendar uses the default time zone, so changing zone during the day changes the stamp.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
