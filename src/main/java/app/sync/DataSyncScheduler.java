/*
 * Runs periodic jobs that push stored sensor readings to the cloud, one job per device and sensor
 * pair. A lazily created singleton owns a static three-thread scheduled executor and a table of
 * futures keyed by deviceId|sensorId. schedule replaces any existing job for its key, and
 * scheduleAll does this for every sensor of every stored node. Each job checks the service state
 * and the queue size before reading sensor data and handing it to DataStore. stop shuts the
 * executor down and drops the singleton, so the next getInstance builds both afresh.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.node.IoTDbHelper;
import app.node.SensorDataStore;
import app.node.SensorDao;

import app.db.model.SensorNode;
import app.db.model.Sensor2;
import app.db.model.ServiceState;

import app.db2.DataStore;

import cloud.evtavia.MessageQueue;

/**
 * Schedules periodic sending of sensor data
 */
public class DataSyncScheduler {

    private static final String TAG = "a";

    private static volatile DataSyncScheduler instance;
    private static volatile ScheduledExecutorService executor;
    private Context context;
    private IoTDbHelper dbHelper;
    /**
     * Maps deviceId|sensorId keys to ScheduledFuture objects; its size also spaces out job start
     * delays.
     */
    private Hashtable scheduledTasks = new Hashtable();

    private static void clearExecutor() {
        executor = null;
    }

    private static void clearInstance() {
        instance = null;
    }

    public static synchronized DataSyncScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new DataSyncScheduler(context);
        }
        return instance;
    }

    private static void shutdownExecutor() {
        if (executor != null) {
            executor.shutdownNow();
            clearExecutor();
        }
    }

    private DataSyncScheduler(Context context) {
        this.context = context;
        // The executor is static but created per instance, so it exists only between getInstance
        // and stop.
        executor = Executors.newScheduledThreadPool(3);
        dbHelper = IoTDbHelper.getInstance(context);
    }

    public void stop() {
        shutdownExecutor();
        clearInstance();
    }

    /**
     * Sending frequency picks the mode. Above zero, it is the period in milliseconds. At zero,
     * with offline data and a running service, the period is a fixed 10 seconds. Otherwise no job
     * is scheduled. The start delay is (jobs already scheduled + 1) * 100 ms, so with two existing
     * jobs the new one starts after 300 ms.
     */
    public synchronized void schedule(String deviceId, String sensorId) {
        String key = deviceId + "|" + sensorId;

        cancelTask(key);

        Sensor2 sensor = DataStore.getInstance(context).getSensor(deviceId, sensorId);

        if (sensor != null) {
            try {
                if(sensor.getConfiguration().getSendingFrequency() > 0) {
                    ScheduledFuture future = executor.scheduleAtFixedRate(new SendDataTask(sensor.getNodeId(), sensor.getSensorId()), (scheduledTasks.size() + 1) * 100, sensor.getConfiguration().getSendingFrequency(), TimeUnit.MILLISECONDS);
                    scheduledTasks.put(key, future);
                } else if(sensor.getConfiguration().getSendingFrequency() == 0 && sensor.getConfiguration().getOfflineData() > 0 && ServiceState.isRunning()) {
                    ScheduledFuture future = executor.scheduleAtFixedRate(new SendDataTask(sensor.getNodeId(), sensor.getSensorId()), (scheduledTasks.size() + 1) * 100, 10 * 1000, TimeUnit.MILLISECONDS);
                    scheduledTasks.put(key, future);
                }
            } catch (RejectedExecutionException e) {
                Log.e(TAG, "Could not schedule send data task", e);
            }
        }
    }

    public void scheduleAll() {

        for (Object deviceRecord : DataStore.getInstance(context).getAllNodeRecords()) {
            for (Object sensor : DataStore.getInstance(context).getSensorsForNode(((SensorNode) deviceRecord).getNodeId())) {
                Sensor2 s = (Sensor2) sensor;
                schedule(s.getNodeId(), s.getSensorId());
            }
        }
    }

    public void cancelTask(String key) {
        if (scheduledTasks.containsKey(key)) {
            try {
                ((ScheduledFuture)scheduledTasks.get(key)).cancel(true);
                scheduledTasks.remove(key);
            } catch (Exception e) {
                Log.e(TAG, "Could not stop schedule send data task" + e);
            }
        }
    }

    private class SendDataTask implements Runnable {
        /**
         * Receives the node id; dataType receives the sensor id.
         */
        String dataName;
        String dataType;

        SendDataTask(String aName, String aType)
        {
            dataName = aName;
            dataType = aType;
        }
        @Override
        public void run() {

            if(!ServiceState.isRunning()) { return; }
            // Skips this run when the message queue already holds 40 or more messages; the next
            // period tries again.
            if(MessageQueue.getInstance(context).getMessages().size() >= 40) {
                Log.i(TAG, "sendDataTask: QUEUE LIMIT REACHED REJECTED");
                return;
            }

            Sensor2 sensor = SensorDao
                        .getInstance()
                        .getSensorByNodeAndSensorId(dbHelper.getWritableDatabase(),
                                dataName,
                                dataType);

            if(sensor.getId() > 0) {
                List sensorDataList = SensorDataStore.getInstance()
                        .getSensorData(dbHelper.getWritableDatabase(),
                                sensor.getId(),
                                true);
                if(sensorDataList.size() > 0) {
                    Log.d(TAG, "send data for " + dataType + " Size:" + sensorDataList.size());
                    DataStore.getInstance(context).sendSensorDataToCloud(sensor, sensorDataList);
                }
                else if(sensor.getConfiguration().getSendingFrequency() == 0) {
                    String key = dataName + "|" + dataType;
                    cancelTask(key);
                }

            }
        }
    }

}
