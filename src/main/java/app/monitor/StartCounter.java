/*
 * Keeps entries as files in a private directory and deletes those older than seven days. The first
 * getInstance call builds the only instance: it sets the shared directory, creates it if missing,
 * then prunes. Later calls return that instance and ignore their context. flush writes one new
 * entry and returns false on an I/O error.
 */
package app.monitor;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.counter.CounterFiles;
import app.counter.CounterPruner;

public class StartCounter {

    private static StartCounter instance;

    /**
     * Static and set only by the constructor, so loadCounters and flush rely on getInstance having
     * run first.
     */
    private static File counterDir;

    private StartCounter(Context context) {
        counterDir = new File(context.getFilesDir(), "nullIntentStartCounterData");
        if (!counterDir.exists()) {
            counterDir.mkdir();
        }
        pruneOldCounters();
    }


    private static void pruneOldCounters() {
        List counters = loadCounters();
        Calendar calendar = Calendar.getInstance();
        // The cutoff is seven days before now; run on the 10th, entries older than the 3rd are
        // deleted.
        calendar.add(Calendar.DATE, -7);
        CounterPruner.deleteOlderThan(counters, calendar.getTime());
    }

    /**
     * Walks through the counter dir and loads all *valid* counters
     *
     * @return list of counters from the counter dir
     */
    private static List loadCounters() {
        File[] files = counterDir.listFiles();
        List counters = new ArrayList<>();
        for (File file : files) {
            try {
                // Files that fail to parse are left out of the list, so pruning never sees them.
                counters.add(CounterFiles.fromFile(file));
            } catch (ParseException ignored) {
            }
        }
        return counters;
    }

    public static StartCounter getInstance(Context context) {
        if (instance == null) {
            instance = new StartCounter(context);
        }
        return instance;
    }

    public boolean flush() {
        try {
            CounterFiles.newEntry(counterDir).write();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
