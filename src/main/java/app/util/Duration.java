/*
 * Holds a duration split into day, hour, minute, second and millisecond parts. The parts are
 * filled through setters and printed as hours, minutes and seconds.
 */
package app.util;

/**
 * POJO for Duration = (days, hours, minutes, seconds, millis).
 */

public class Duration {
    private long days = 0;
    private long hours = 0;
    private long minutes = 0;
    private long seconds = 0;
    private long millis = 0;

    public void setDays(long days) {
        this.days = days;
    }

    public void setHours(long hours) {
        this.hours = hours;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    @Override
    public String toString() {
        // Days and millis are left out of the text, so 1 day, 2 h, 3 min, 4 s prints as 02:03:04.
        return String.format("%02d:%02d:%02d", (int) hours, (int) minutes, (int) seconds);
    }
}
