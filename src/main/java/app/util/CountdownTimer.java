/*
 * Measures wall-clock time elapsed against a timeout. The constructor or a restart records the
 * start mark, and isExpired compares the current time minus that mark with the timeout.
 */
package app.util;

/**
 * Tracks whether a timeout has elapsed since the last (re)start.
 */
public class CountdownTimer {
    private long timeoutMillis;
    private long startTimeMillis;


    public CountdownTimer(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        startTimeMillis = System.currentTimeMillis();
    }

    public Boolean isExpired() {
        // The check is strictly greater: with a 1000 ms timeout, exactly 1000 ms elapsed is not
        // yet expired.
        return System.currentTimeMillis() - this.startTimeMillis > timeoutMillis;
    }

    public void restart() {
        restartWithTimeout(this.timeoutMillis);
    }

    public void restartWithTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * This form leaves both the timeout and the start at 0, so isExpired reports true at once
     * until restartWithTimeout sets real values.
     */
    public CountdownTimer() {}
}
