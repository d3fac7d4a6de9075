/*
 * Counters for a sensor: a count and the times it was first and last seen, each set directly with
 * no check that firstSeen precedes lastSeen.
 */
package app.model3;

/**
 * Represents the statistics of the sensor
 */
@SuppressWarnings("unused")
public class SensorStats {
    private long lastSeen;
    private int count;
    private long firstSeen;

    public long getLastSeen() {
        return lastSeen;
    }

    public int getCount() {
        return count;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFirstSeen(long firstSeen) {
        this.firstSeen = firstSeen;
    }
}
