package app.util;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Utils to work with time-related stuff
 */
public abstract class TimeUtils {
    /**
     * Peels whole units off largest first, e.g. 90061001 ms gives 1 day, 1 h, 1 min, 1 s, 1 ms.
     */
    public static Duration splitDuration(long durationInMillis) {
        Duration duration = new Duration();
        long days = millisToDays(durationInMillis);
        // Subtracting each unit before the next keeps hours below 24, minutes and seconds below
        // 60.
        durationInMillis = durationInMillis - days * 24 * 3600 * 1000;
        duration.setDays(days);

        long hours = millisToHours(durationInMillis);
        durationInMillis = durationInMillis - hours * 3600 * 1000;
        duration.setHours(hours);

        long minutes = millisToMinutes(durationInMillis);
        durationInMillis = durationInMillis - minutes * 60 * 1000;
        duration.setMinutes(minutes);

        long seconds = millisToSeconds(durationInMillis);
        duration.setSeconds(seconds);
        durationInMillis = durationInMillis - seconds * 1000;

        duration.setMillis(durationInMillis);

        return duration;
    }

    private static long millisToDays(long millis) {
        return TimeUnit.MILLISECONDS.toDays(millis);
    }

    private static long millisToHours(long millis) {
        return TimeUnit.MILLISECONDS.toHours(millis);
    }

    private static long millisToMinutes(long millis) {
        return TimeUnit.MILLISECONDS.toMinutes(millis);
    }

    private static long millisToSeconds(long millis) {
        return TimeUnit.MILLISECONDS.toSeconds(millis);
    }

    /**
     * The start of the current day, the stamp that the periodic reports compare to send once a day.
     * Midnight of today in local time, in milliseconds: one value for the whole day.
     */
    public static long getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
