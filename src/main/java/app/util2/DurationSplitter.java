/*
 * Breaks a millisecond count into days, hours, minutes, seconds and leftover milliseconds and
 * stores them in an ElapsedTime.
 */
package app.util2;

import app.helpdesk.ElapsedTime;

import java.util.concurrent.TimeUnit;

/**
 * Arguments should be in milliseconds. No thread-safety concerns.
 */
public abstract class DurationSplitter {

    /**
     * Each unit is the whole part of what remains after the larger units are subtracted. For
     * 90,061,001 ms: 1 day leaves 3,661,001, 1 hour leaves 61,001, 1 minute leaves 1,001, then 1
     * second and 1 ms. TimeUnit truncates toward zero, so a negative input gives zero or negative
     * parts; -1500 gives -1 second and -500 ms.
     */
    public static ElapsedTime split(long milliseconds) {

        ElapsedTime ms = new ElapsedTime();
        long remainingms = milliseconds;
        long wholeDays = wholeDays(remainingms);
        remainingms = remainingms - wholeDays * (1000 * 60 * 60 * 24);
        ms.setDays(wholeDays);
        long wholeHours = wholeHours(remainingms);
        remainingms = remainingms - wholeHours * (1000 * 60 * 60);
        ms.setHours(wholeHours);
        long wholeMinutes = wholeMinutes(remainingms);
        remainingms = remainingms - wholeMinutes * (1000 * 60);
        ms.setMinutes(wholeMinutes);
        long wholeSeconds = wholeSeconds(remainingms);
        ms.setSeconds(wholeSeconds);
        remainingms = remainingms - wholeSeconds * 1000;
        ms.setMillis(remainingms);

        return ms;
    }

    private static long wholeDays(long milliseconds) {
        return TimeUnit.MILLISECONDS.toDays(milliseconds);
    }

    private static long wholeHours(long milliseconds) {
        return TimeUnit.MILLISECONDS.toHours(milliseconds);
    }

    private static long wholeMinutes(long milliseconds) {
        return TimeUnit.MILLISECONDS.toMinutes(milliseconds);
    }

    private static long wholeSeconds(long milliseconds) {
        return TimeUnit.MILLISECONDS.toSeconds(milliseconds);
    }
}
