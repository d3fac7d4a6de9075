package util;

/**
 * The clock that the status collectors read.
 */
public abstract class TimeUtils {

    /**
     * Wall-clock milliseconds since the epoch; the value can jump when the device clock is
     * changed.
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
