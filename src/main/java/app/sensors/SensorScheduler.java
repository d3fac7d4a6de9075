/*
 * Runs SensorReader tasks at fixed rates on one shared scheduled thread pool, keeping at most one
 * reader per thing ID. readers holds the readers, and futures maps each thing ID to its scheduled
 * task. setThreadCount must create the pool before scheduleReader is called. shutdown stops the
 * pool and every reader, so the pool has to be created again before anything else is scheduled.
 */
package app.sensors;

import android.text.TextUtils;
import android.util.Log;

import java.util.Hashtable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SensorScheduler {

    private static final String TAG = "b";
    /**
     * Created eagerly, so getInstance always returns this same object.
     */
    private static SensorScheduler INSTANCE = new SensorScheduler();
    private ScheduledExecutorService executor;

    private CopyOnWriteArrayList readers = new CopyOnWriteArrayList();
    private Hashtable futures = new Hashtable();
    private SensorScheduler() {
    }

    private void cancelFuture(String thingId)
    {
        if(futures.containsKey(thingId))
        {
            ScheduledFuture future = (ScheduledFuture) futures.get(thingId);
            // Passing true interrupts a run that is already in progress.
            future.cancel(true);
            futures.remove(thingId);
        }
    }

    private int indexOfReader(SensorReader reader)
    {
        for(SensorReader r : (CopyOnWriteArrayList<SensorReader>)readers)
        {
            if(reader.getThingId().equals(r.getThingId())) {
                Log.i(TAG, "Builtin Returning :" + readers.indexOf(r));
                return readers.indexOf(r);
            }
        }
        return -1;
    }
    public static synchronized  SensorScheduler getInstance()
    {
        return INSTANCE;
    }

    private void removeReader(int index)
    {
        SensorReader r = (SensorReader) readers.get(index);
        r.stop();
        readers.remove(index);
    }

    /**
     * If a reader for the same thing ID is already present, its sensor listener is stopped and its
     * schedule cancelled. The new reader is then appended unscheduled, so scheduleReader must be
     * called after this.
     */
    public void addReader(SensorReader reader)
    {
        int index = indexOfReader(reader);

        if(index >= 0)
        {
            // reader exists
            removeReader(index);
            cancelFuture(reader.getThingId());
        }
        readers.add(reader);
    }

    public void shutdown()
    {
        if (executor != null)
        {
            // Interrupts running tasks, then waits up to 5000 ms for the threads to finish; the
            // executor field keeps pointing at the terminated pool.
            executor.shutdownNow();
            try {
                executor.awaitTermination(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, "InterruptedException on clear() function " + e);
            }
            if (executor.isTerminated())
                Log.e(TAG, "Executor Service cleared successfuly.");
        }

        // Readers are stopped after the pool, which unregisters their listeners and drops their
        // futures.
        for(SensorReader reader : (CopyOnWriteArrayList<SensorReader>)readers) {
            reader.stop();
            cancelFuture(reader.getThingId());
        }
        readers.clear();

    }

    public int  indexOfId(String thingId)
    {
        Log.i("Builtin", "RunnableID " + thingId + " Size :" + readers.size());
        for(SensorReader r : (CopyOnWriteArrayList<SensorReader>)readers)
        {
            if(thingId.equals(r.getThingId())) {
                int index = readers.indexOf(r);
                return index;
            }
        }

        return  -1;
    }

    /**
     * Negative indexes, which indexOfId returns for an unknown ID, are ignored.
     */
    public void removeAt(int index)
    {
        if(index > -1) {
            SensorReader reader = (SensorReader) readers.get(index);
            String thingId = reader.getThingId();
            removeReader(index);
            cancelFuture(thingId);
        }
    }

    public void scheduleReader(String thingId, long period)
    {
        if(!TextUtils.isEmpty(thingId))
        {
            int index = indexOfId(thingId);
            if(index > -1)
            {
                // The first run comes 100 ms after scheduling, then one every period ms; with a
                // period of 1000, it runs at 100, 1100, 2100 ms and so on.
                ScheduledFuture future1 = executor.scheduleAtFixedRate((Runnable) readers.get(index), 100, period, TimeUnit.MILLISECONDS);
                futures.put(thingId, future1);
            }
        }
    }

    public void setThreadCount(int count)
    {
        // A count of zero or less leaves the current executor as it is.
        if(count > 0) {
            executor = Executors.newScheduledThreadPool(count);
            Log.i(TAG, "Maximum Thread Count : " + count);
        }
    }

}
