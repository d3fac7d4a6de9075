/*
 * Coordinates the device's outgoing requests: node inventory, configuration inventory, connection
 * status and sensor data. scheduleInventorySend debounces inventory sends by posting inventoryTask
 * on the main looper after a configurable delay and cancelling any earlier post. The task sends
 * the node inventory on a new thread and, on a "true" reply, stores the sent date and follows with
 * the updated connection status. The handler field is the state shared by scheduling and
 * cancelling, and single node status updates go out only after an inventory date is found in the
 * preferences.
 */
package app.inventory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.db.model.Sensor2;
import app.db.model.SensorNode;
import app.db.model.ServiceState;
import app.db2.DataStore;
import app.intent2.IntentHandler;
import app.log.Logger;

public class InventorySender {
    private static final String TAG = "f";
    private Context context;
    private Handler handler;
    /**
     * Delay before the scheduled inventory send; 10000 ms unless a positive waitToUpdateInventory
     * preference replaces it.
     */
    private long sendDelayMillis = 10000;
    private Looper looper;
    private Executor executor = Executors.newFixedThreadPool(1000);
    /**
     * Source of the inventorySentDate and waitToUpdateInventory values read below.
     */
    private SharedPreferences preferences;


    public InventorySender(Context context) {
        this.context = context;
        this.looper = context.getMainLooper();
        this.preferences = this.context.getSharedPreferences("IoTSharedPreferences", Context.MODE_PRIVATE);
    }


    /**
     * Clearing handler as well as its callbacks matters, because scheduleInventorySend posts only
     * when handler is null.
     */
    private void cancelScheduledSend() {
        if (handler != null) {
            handler.removeCallbacks(inventoryTask);
            handler = null;
        }
    }

    /**
     * Runs on the main looper and only starts the background send. Any reply other than exactly
     * "true", including null, records nothing and sends no status.
     */
    private Runnable inventoryTask = new Runnable() {
        @Override
        public void run() {
            sendNodeInventoryAsync(new IntentHandler() {

                @Override
                public void handleIntent(Intent intent) {
                    String response = intent.getStringExtra("message");
                    Logger.debug(TAG, "send inventory response = " + response);
                    if ("true".equals(response)) {
                        long date = System.currentTimeMillis();
                        DataStore.getInstance(context).setInventorySentDate(date);
                        sendUpdatedConnectionStatus();
                    }
                }
            });
        }
    };

    /**
     * Sends one presence request with an entry per node and per sensor; sensor entries carry the
     * sensor id as thingId under their node id, and connection goes out as 1 or 0. Only a "true"
     * reply marks each listed node and sensor as sent in the store. The lists must hold SensorNode
     * and Sensor2 objects respectively.
     */
    private void sendConnectionStatus(final List nodes, final List sensors) {

        DeviceNodePresenceRequest advertisement = new DeviceNodePresenceRequest(context);

        for (Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
            SensorNode updatedNode = (SensorNode) iterator.next();
            Logger.debug(TAG, "Node connection status = " + updatedNode.getNodeId() + " " + updatedNode.isConnected());
            NodeStatus nodeStatus = new NodeStatus();
            nodeStatus.setConnected(updatedNode.isConnected() ? 1 : 0);
            nodeStatus.setDescription(updatedNode.getDescription());
            nodeStatus.setNodeId(updatedNode.getNodeId());
            advertisement.addNode(nodeStatus);
        }
        for (Iterator iterator = sensors.iterator(); iterator.hasNext(); ) {
            Sensor2 updatedSensor = (Sensor2) iterator.next();
            Logger.debug(TAG, "Sensor connection status = " + updatedSensor.getSensorId() + " " + updatedSensor.isConnected());
            NodeStatus nodeStatus = new NodeStatus();
            nodeStatus.setConnected(updatedSensor.isConnected() ? 1 : 0);
            nodeStatus.setDescription(updatedSensor.getDescription());
            nodeStatus.setNodeId(updatedSensor.getNodeId());
            nodeStatus.setThingId(updatedSensor.getSensorId());
            advertisement.addNode(nodeStatus);
        }
        advertisement.setCallback(new IntentHandler() {

            @Override
            public void handleIntent(Intent intent) {
                String response = intent.getStringExtra("message");
                Logger.debug(TAG, "send connection status response = " + response);

                if ("true".equals(response)) {
                    for (Object createdNode : nodes) {
                        SensorNode node = (SensorNode) createdNode;
                        DataStore.getInstance(context).updateNodeSentDate(node.getNodeId());
                    }
                    for (Object createdSensor : sensors) {
                        Sensor2 s = (Sensor2) createdSensor;
                        DataStore.getInstance(context).updateSensorSentDate(s.getNodeId(), s.getSensorId());
                    }
                }
            }
        });
        advertisement.sendIfReady();
    }


    /**
     * Sends a single-entry presence request and leaves handling of the reply to the caller's
     * callback.
     */
    private void sendNodeStatus(String nodeId, String thingId,
                                int connection, String description, IntentHandler callback) {

        DeviceNodePresenceRequest advertisement = new DeviceNodePresenceRequest(context);
        advertisement.setCallback(callback);
        NodeStatus nodeStatus = new NodeStatus();
        nodeStatus.setNodeId(nodeId);
        nodeStatus.setThingId(thingId);
        nodeStatus.setConnected(connection);
        nodeStatus.setDescription(description);
        advertisement.addNode(nodeStatus);
        advertisement.sendIfReady();
    }

    public void sendNodeStatusIfReady(final String nodeId, final String thingId,
                                      final int connection, final String description, final IntentHandler callback) {
        Logger.debug(TAG, String.valueOf(preferences.getLong("inventorySentDate", 0)));
        // Until a positive inventorySentDate is stored (the default is 0) the call does nothing
        // and the callback is never invoked; otherwise the send runs on a new thread.
        if (preferences.getLong("inventorySentDate", 0) > 0) {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    sendNodeStatus(nodeId, thingId, connection, description, callback);
                }
            }).start();

        }
    }


    private void sendConfigInventory(IntentHandler md) {

        DeviceConfigRequest advertisement = new DeviceConfigRequest(context);
        advertisement.setCallback(md);
        advertisement.sendIfReady();
    }


    private void sendNodeInventory(IntentHandler md) {

        DeviceNodeRequest advertisement = new DeviceNodeRequest(context);
        advertisement.setCallback(md);
        advertisement.sendIfReady();
    }


    public void sendStoredConnectionStatus() {
        // Uses getAllNodes and getAllSensors, while sendUpdatedConnectionStatus, which
        // inventoryTask calls after a successful inventory, uses getAllNodesList and
        // getSensorRecords.
        sendConnectionStatus(DataStore.getInstance(context).getAllNodes(), DataStore.getInstance(context).getAllSensors());
    }


    public void sendUpdatedConnectionStatus() {
        sendConnectionStatus(DataStore.getInstance(context).getAllNodesList(), DataStore.getInstance(context).getSensorRecords());
    }


    public void sendConfigInventoryAsync(final IntentHandler callback) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                sendConfigInventory(callback);
            }
        }).start();
    }


    public void sendNodeInventoryAsync(final IntentHandler callback) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                sendNodeInventory(callback);
            }
        }).start();
    }


    /**
     * Synchronized on this sender, so concurrent calls on one instance build and send their
     * requests one at a time.
     */
    public synchronized void sendSensorData(String nodeId, String sensorId, List readings, IntentHandler callback) {

        SensorDataRequest advertisement = new SensorDataRequest(context);
        advertisement.setCallback(callback);
        advertisement.setNodeId(nodeId);
        advertisement.setSensorId(sensorId);
        advertisement.setReadings(readings);

        advertisement.sendIfReady();
    }

    public void scheduleInventorySend() {

        // Nothing is scheduled unless ServiceState reports the service as running.
        if (!ServiceState.isRunning()) {
            return;
        }
        cancelScheduledSend();

        // A zero or negative preference keeps the current delay, which is 10000 ms or the last
        // positive value read.
        if (preferences.getLong("waitToUpdateInventory", 10000) > 0) {
            sendDelayMillis = preferences.getLong("waitToUpdateInventory", 10000);
            Logger.debug(TAG, "Inventory will send : " + preferences.getLong("waitToUpdateInventory", 10000));
        }

        // handler is always null after cancelScheduledSend, so each call replaces the pending
        // send: with a 10000 ms delay, calls at 0 s and 4 s give a single send at 14 s.
        if (handler == null) {
            handler = new Handler(looper);
            try {
                handler.postDelayed(inventoryTask, sendDelayMillis);
            } catch (Exception e) {
                Log.e(TAG, "deviceInventoryMessageWithHandler " + e);
            }
        }
    }

}
