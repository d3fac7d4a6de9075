package app.counter;

import java.util.Date;
import java.util.List;

/**
 * Deletes start counters older than a given time.
 */
public abstract class CounterPruner {

    public static void deleteOlderThan(List counters, Date limit) {
        // Every element must be a CounterFiles or the cast throws. Counters at exactly the limit
        // are kept.
        for (Object counter : counters) {
            CounterFiles entry = (CounterFiles) counter;
            if (entry.getDate().before(limit)) {
                entry.delete();
            }
        }
    }
}
