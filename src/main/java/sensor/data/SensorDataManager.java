/*
 * Buffers sensor samples per node and sensor pair and sends them in bulk on scheduled workers,
 * repeating until each buffer drains. start registers this manager as the remote-service data
 * listener. handleThingData then converts each sample, appends it to its pair's list, and
 * schedules that pair's SensorDataThread the first time the pair appears. The thread sends a
 * snapshot through DataStore, trims what was sent, and reschedules itself while data remains or
 * after a failed send. A watchdog on its own single-thread executor runs every minute, drops pairs
 * with empty lists, and stops after repeated idle runs until new data arrives.
 */
package sensor.data;

import android.content.Context;
import android.util.Log;

import com.torlezo.android.dalrerel.services.RemoteService;
import com.torlezo.android.dalrerel.things.ThingData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import app.db.model.SensorData;
import app.db2.DataStore;
import callback2.ThingDataFilter;

public class SensorDataManager implements ThingDataFilter
{

    private static final String TAG = "a";
    private Context context;
    /**
     * Counts consecutive watchdog runs that found no pairs. Every incoming sample resets it to 0,
     * and so does any run that still finds pairs.
     */
    private static int watchdogRetries = 0;
    /**
     * handleThingData launches the watchdog only while this is false, and the watchdog clears it
     * when it gives up.
     */
    private static boolean watchdogActive = false;
    /**
     * Serves both as the delay before a new pair's first send and as the delay between follow-up
     * or retry sends. It is static, so every pair shares it.
     */
    public static long retryDelayMs = 1000;
    /**
     * Guards the check-then-act updates to dataThreads and scheduledFutures made by
     * handleThingData, the send runs and the watchdog.
     */
    private static final Object lock = new Object();

    private static SensorDataManager instance = null;

    private ScheduledFuture watchdogFuture;
    /**
     * SensorDataThread objects are handed to this pool as Runnables, so their run method executes
     * on pool threads rather than through Thread.start.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(100);
    /**
     * Keys are nodeId and sensorId joined with no separator, so node "n1" with sensor "s2" gives
     * "n1s2".
     */
    private volatile ConcurrentHashMap<String, SensorDataThread> dataThreads = new ConcurrentHashMap<>();
    /**
     * Holds the most recent pending send per key so stop can cancel it.
     */
    private volatile ConcurrentHashMap<String, ScheduledFuture> scheduledFutures = new ConcurrentHashMap<>();


    /**
     * Watchdog that removes inactive sensor data threads and reschedules itself
     */
    private Runnable watchdogTask = new Runnable()
    {
        @Override
        public void run() {
            Log.i(TAG, "run: Inactive Watchdog is onDuty");
            synchronized (lock) {
                // Removing entries while iterating is allowed on ConcurrentHashMap, whose
                // iterators do not throw on concurrent change.
                for (Map.Entry<String, SensorDataThread> entry : dataThreads.entrySet()) {
                    SensorDataThread dataThread = entry.getValue();
                    // A pair whose list is empty has nothing left to send and counts as idle.
                    if (dataThread.getDataList().size() == 0) {
                        Log.i(TAG, "SensorDataThread[" + dataThread.getKey() + "] is inActive removing...: ");
                        dataThreads.remove(dataThread.getKey());
                        scheduledFutures.remove(dataThread.getKey());
                        dataThread.interrupt();
                    }
                }

                Log.i(TAG, "run: mDataThreadHashmap: " + dataThreads.size());
                // While any pair remains, the watchdog runs again in 60 s and the idle count
                // starts over.
                if (dataThreads.size() > 0) {
                    Log.i(TAG, "Scheduling inactive watchdog...");
                    watchdogFuture = watchdogExecutor.schedule(this, 60 * 1000, TimeUnit.MILLISECONDS);
                    watchdogRetries = 0;
                    watchdogActive = true;
                } else {
                    // With no pairs left, the watchdog reschedules itself while the count is below
                    // 3. After a first empty run the count goes 0→1, then 1→2, then 2→3, and the
                    // next empty run sees 3 and stops the chain.
                    if (watchdogRetries < 3) {
                        watchdogRetries = watchdogRetries + 1;
                        watchdogActive = true;
                        watchdogFuture = watchdogExecutor.schedule(this, 60 * 1000, TimeUnit.MILLISECONDS);
                    } else {
                        watchdogActive = false;
                    }
                }
            }
        }
    };


    /**
     * The task above reads this field only when it runs, which is after construction has finished.
     */
    private ScheduledExecutorService watchdogExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * class responsible for sending sensor data
     * operates as thread and sends data in its run method
     */
    private class SensorDataThread extends Thread {

        /**
         * Shared with handleThingData, which appends to it while a send is running. Copy-on-write
         * lets the append and the snapshot proceed without a common lock.
         */
        private CopyOnWriteArrayList dataList;
        private String nodeId;
        private String sensorId;
        private boolean sending;
        /**
         * Fixed at construction to the same value getKey builds, and used for every map update
         * made by this thread.
         */
        private String key;

        SensorDataThread(String nodeId, String sensorId, CopyOnWriteArrayList dataList) {
            this.nodeId = nodeId;
            this.sensorId = sensorId;
            this.dataList = dataList;
            sending = false;
            key = nodeId + sensorId;
        }

        public String getKey() {
            return this.nodeId + this.sensorId;
        }

        public CopyOnWriteArrayList getDataList() {
            return dataList;
        }

        public boolean isSending() {
            return sending;
        }

        public void setSending(boolean sending) {
            this.sending = sending;
        }

        @Override
        public void run() {
            // Keeps two runs of the same instance from overlapping.
            synchronized (this) {
                if (dataList.size() > 0) {
                    Log.i(TAG, "run: Sending Data For: " + getKey() + "Size: " + dataList.size());
                    // The copy fixes the batch. Samples that arrive during the send stay in
                    // dataList for the next round.
                    CopyOnWriteArrayList sent = new CopyOnWriteArrayList(dataList);
                    boolean result = DataStore.getInstance(context).sendBulkData(nodeId, sensorId, sent);
                    Log.i(TAG, "run: Sending Data For Results: " + result);

                    // A successful bulk send removes the sent samples and unregisters the pair when
                    // nothing else arrived; a failure reschedules this same runnable after the retry delay.
                    if (result) {
                        // Appends go only to the tail, so removing from the head sent.size() times
                        // drops exactly the sent batch. For example, if 5 samples are sent and 2
                        // arrive meanwhile, 2 remain and another send is scheduled.
                        for (int i = 0; i < sent.size(); i++) {
                            dataList.remove(0);
                        }
                        synchronized (lock) {
                            if (dataList.isEmpty()) {
                                scheduledFutures.remove(key);
                                dataThreads.remove(key);
                            } else {
                                scheduledFutures.put(key, scheduler.schedule(this, retryDelayMs, TimeUnit.MILLISECONDS));
                            }
                        }
                    } else {
                        synchronized (lock) {
                            scheduledFutures.put(key, scheduler.schedule(this, retryDelayMs, TimeUnit.MILLISECONDS));
                            // Puts this instance back under its key so the pair stays registered
                            // while its retry is pending.
                            dataThreads.put(key, this);
                        }
                    }
                } else {
                    // A run that finds nothing to send is reached when the list drained before
                    // this scheduled run started.
                    Log.e(TAG, "run: ZOMBIE: " + key);
                    synchronized (lock) {
                        if (dataList.isEmpty()) {
                            // The two-argument remove deletes the entry only if the key still maps
                            // to this instance, so a newer thread registered under the same key
                            // stays.
                            if (dataThreads.remove(key, this)) {
                                scheduledFutures.remove(key);
                            }
                        } else {
                            scheduledFutures.put(key, scheduler.schedule(this, retryDelayMs, TimeUnit.MILLISECONDS));
                        }
                    }
                }
            }
        }
    }


    /**
     * SensorDataManager constructor
     *
     * @param context app context
     */
    private SensorDataManager(Context context) {
        this.context = context;
    }

    /**
     * Singleton instance getter, create instance if it does not exist
     *
     * @param context app context
     * @return SensorDataManager instance
     */
    public static SensorDataManager getInstance(Context context) {
        // Double-checked creation. The context from the first call is kept, and contexts passed on
        // later calls are ignored.
        if (instance == null) {
            synchronized (SensorDataManager.class) {
                if (instance == null) {
                    instance = new SensorDataManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * called by handleThingData, stores data into dataList
     *
     * @param threadKey Specified threadKey
     * @param data      Data to be sent to the cloud
     */
    private synchronized void storeData(String threadKey, ThingData data) {
        SensorData sensorData = new SensorData();
        sensorData.setAccuracy(data.getDataAccuracy());
        sensorData.setCreateDate(data.getDataTime());
        try {
            JSONArray values = new JSONArray(data.getDataList());
            sensorData.setData(values.toString());
            dataThreads.get(threadKey).getDataList().add(sensorData);
        } catch (Exception e) {
            Log.e(TAG, "Invalid data: " + data.getDataList().toString() + " Error:" + e);
        }
    }

    /**
     * override method
     * called on new data with node and sensor info
     *
     * @param nodeId   node
     * @param sensorId sensor node
     * @param data     referring to ThingData data model
     * @return result of the operation
     */
    @Override
    public boolean handleThingData(String nodeId, String sensorId, ThingData data) {
        // Each sample resets the idle count so a running watchdog keeps rescheduling itself.
        watchdogRetries = 0;
        synchronized (sensorId) {
            String threadKey = nodeId + sensorId;
            try {
                // Starts the watchdog right away on its executor when no chain is running.
                if (!watchdogActive) {
                    watchdogActive = true;
                    watchdogExecutor.execute(watchdogTask);

                    Log.i(TAG, "onNewData: inactiveSensorDataWatchdog is starting to run.");
                }
                synchronized (lock) {
                    // The first sample for a key creates its list and thread, stores the sample,
                    // and schedules one send after retryDelayMs. Later sends come from the thread
                    // rescheduling itself.
                    if (!dataThreads.containsKey(threadKey)) {
                        Log.i(TAG, "Thread Key is NEW adding..." + threadKey);
                        CopyOnWriteArrayList dataList = new CopyOnWriteArrayList();
                        SensorDataThread newSensorDataThread = new SensorDataThread(nodeId, sensorId, dataList);
                        dataThreads.put(threadKey, newSensorDataThread);
                        storeData(threadKey, data);

                        if (dataThreads.containsKey(threadKey)) {
                            if (!dataThreads.get(threadKey).isSending()) {
                                Log.i(TAG, "onNewData: Scheduling new thread for:  " + threadKey);
                                if (scheduler != null) {
                                    ScheduledFuture future = scheduler.schedule(dataThreads.get(threadKey), retryDelayMs, TimeUnit.MILLISECONDS);
                                    scheduledFutures.put(threadKey, future);
                                }
                            }
                        }
                    } else {
                        // For a known key the sample is only appended, and the thread's pending or
                        // next run picks it up.
                        storeData(threadKey, data);
                    }
                    dataThreads.get(threadKey).setSending(true);
                }
            } catch (Exception e) {
                Log.e(TAG, "onNewData[" + threadKey + "]" + e);
            }
            // Reports true even when the sample was dropped and an error was logged.
            return true;
        }
    }

    /**
     * stop nulls both executors, so they are recreated here. The first watchdog run is scheduled
     * 60 s after any pending one has been cancelled.
     */
    public void start() {
        Log.i(TAG, "start: ");
        // register this manager as the data callback
        RemoteService.setRemoteServiceDataListener(this);

        // start data manager watchdog
        if (this.watchdogFuture != null) {
            this.watchdogFuture.cancel(true);
        }

        if (watchdogExecutor == null) {
            watchdogExecutor = Executors.newSingleThreadScheduledExecutor();
        }

        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(100);
        }

        this.watchdogFuture = watchdogExecutor.schedule(watchdogTask, 60 * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Unregisters the listener first so no new samples arrive, then cancels pending work, shuts
     * down and nulls both executors, and empties both maps. A later start rebuilds them.
     */
    public void stop() {
        // Set onNewData callback as null. If you don't do that you will get callback from
        // dalrerel agent.
        RemoteService.setRemoteServiceDataListener(null);

        // cancel any pending runnable
        if (watchdogExecutor != null) {
            if (watchdogFuture != null) {
                watchdogFuture.cancel(true);
                watchdogFuture = null;
            }
            watchdogExecutor.shutdownNow();
            watchdogExecutor = null;
        }

        // cancel scheduled sends and shut down the data executor
        if (scheduler != null) {
            if (scheduledFutures != null) {
                // Each pending send is cancelled with interruption and its entry removed, which
                // ConcurrentHashMap allows during iteration.
                for (Map.Entry<String, ScheduledFuture> entry : scheduledFutures.entrySet()) {
                    entry.getValue().cancel(true);
                    scheduledFutures.remove(entry.getKey());
                }
            }
            scheduler.shutdownNow();
            scheduler = null;
        }

        // Clears both maps even when the scheduler was already null and the loop above did not
        // run.
        scheduledFutures.clear();
        dataThreads.clear();
    }

}
