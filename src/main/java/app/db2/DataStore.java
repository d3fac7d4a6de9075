/*
 * Acts as the process-wide gateway between callers and the local node, sensor, sensor-type,
 * configuration and sensor-data tables, checking ids before each DAO call and logging why an
 * operation failed. Most write methods share one pattern: checks append text to an error string,
 * the DAO call runs only while that string is empty, and on success side effects follow, such as
 * resetting the inventory-sent flag, scheduling a sync, pushing connection status to the cloud or
 * notifying bound remote listeners. Incoming readings pass through sendData or sendBulkData. These
 * forward them to CEP listeners, keep or purge stored rows according to the sensor's offline-data
 * setting, and send at once when the sending frequency is zero. Cloud replies arrive on
 * IntentHandler callbacks that stamp rows, sensors or nodes as sent, while two SharedPreferences
 * timestamps record whether the inventories were sent.
 */
package app.db2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.cepagent.services.CEPRemoteService;
import com.torlezo.android.dalrerel.interfaces.IThingListener;
import com.torlezo.android.dalrerel.services.RemoteService;
import com.torlezo.android.dalrerel.things.ThingActionData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import callback2.ThingCallback;
import cep.ipc.ICEPDataListener;
import app.intent2.IntentHandler;

import app.node.ConfigurationDao;
import app.node.IoTDbHelper;
import app.node.NodeDao;
import app.node.SensorDao;
import app.node.SensorDataStore;
import app.node.SensorTypeTable;
import app.node.SensorTypeTable2;

import app.inventory.InventorySender;

import app.db.model.SensorType;
import app.db.model.Sensor2;
import app.db.model.SensorData;
import app.db.model.SensorNode;
import app.db.model.ServiceState;

import app.sync.DataSyncScheduler;

import cloud.evtavia.MessageQueue;

import app.log.Logger;
import payload.PayloadBuilder;

/**
 * Besides the store API, receives ThingCallback events (connection changes, node lists, actions,
 * unregistration) and routes them to RemoteService listeners; obtain it only through getInstance.
 */
public final class DataStore implements ThingCallback
{
    private static final String TAG = "a";
    /**
     * Created on the first getInstance call and then reused, so the Context passed on that first
     * call is the one every later call uses.
     */
    private static DataStore instance;

    private final Context context;
    private IoTDbHelper dbHelper;
    /**
     * Reassigned from DataSyncScheduler.getInstance just before each use rather than in the
     * constructor.
     */
    private DataSyncScheduler syncNotifier;
    /**
     * Used for inventory and connection-status sends; sendSensorDataToCloud builds its own sender
     * instead of using this one.
     */
    private InventorySender cloudClient;

    private SharedPreferences preferences;
    /**
     * Replaced by a fresh editor on every setter call, and each setter commits before returning.
     */
    private SharedPreferences.Editor editor;

    private DataStore(Context context)
    {
        this.context = context;
        dbHelper = IoTDbHelper.getInstance(context);
        cloudClient = new InventorySender(context);

        Log.i(TAG, "registering ConfigListener ...");

        Log.i(TAG, "Done");

        // Holds the two sent-date timestamps; a stored value above zero means the matching
        // inventory has been sent.
        preferences = context.getSharedPreferences("IoTSharedPreferences", Context.MODE_PRIVATE);
    }

    private void notifyInventoryChanged()
    {
        Logger.log(TAG, "inventory changed ");
        // Zeroing the date makes isInventorySent return false until a later send stores a new
        // time; only then is a fresh send queued.
        setInventorySentDate(0);
        cloudClient.scheduleInventorySend();
    }

    private void notifyRemoteListeners(Sensor2 sensor, SensorData data) throws RemoteException
    {
        // CEP listeners are looked up by the exact string "nodeId | sensorId". Unlike
        // notifyThingArrived, no prefix is allowed: node "n1" with sensor "t" matches only the key
        // "n1 | t".
        Hashtable<String, ICEPDataListener> remoteListeners = CEPRemoteService.getListeners();
        if (remoteListeners.size() > 0) {
            for (String s : remoteListeners.keySet()) {
                Logger.log(TAG, "Remote listener : " + s);
            }

            String uniqueKey = sensor.getNodeId() + " | " +  sensor.getSensorId();
            Logger.log(TAG, "uniqueKey: " +  uniqueKey);
            try {
                if (remoteListeners.containsKey(uniqueKey)) {
                    // The data type of the sensor's type goes along with the raw value, so the
                    // listener knows how to read it.
                    remoteListeners.get(uniqueKey).onDataReceived( sensor.getNodeId(),
                            sensor.getSensorId(), data.getData(), sensor.getType().getDataType());
                    Logger.log(TAG, "ondatareceived sent: " +  uniqueKey);
                }
            } catch (DeadObjectException e) {
                Log.e(TAG, "Dead object removing : UniqueKey : " +  uniqueKey + " " + e);
                CEPRemoteService.removeListener(uniqueKey);
            }
        }
    }

    private void sendConnectionStatus(final String nodeId, final String sensorId, final int connected, String description)
    {
        // Nothing is sent, and no sent date is stamped, while the service is not running.
        if (ServiceState.isRunning()) {
            cloudClient.sendNodeStatusIfReady(nodeId, sensorId, connected, description, new IntentHandler()
            {
                @Override
                public void handleIntent(Intent intent)
                {
                    String message = intent.getStringExtra("message");
                    Logger.log(TAG, "send connection response = " + message);

                    // Only the reply string "true" counts as success. The sensor's sent time is
                    // then stamped when a sensorId was given; otherwise the node's is stamped,
                    // which is the case updateNode triggers by passing null.
                    if ("true".equals(message)) {
                        if (!TextUtils.isEmpty(sensorId)) {
                            if (updateSensorSentDate(nodeId, sensorId)) {
                                Logger.log(TAG, "updateSensorSentDate = true");
                            } else {
                                return;
                            }
                        } else if (updateNodeSentDate(nodeId)) {
                            Logger.log(TAG, "updateNodeSentDate = true");
                        } else {
                            return;
                        }
                    }
                }
            });
        }
    }

    public static DataStore getInstance(Context context)
    {
        // Later calls ignore their context argument and return the existing instance.
        if (instance == null) {
            instance = new DataStore(context);
        }

        return instance;
    }

    public List getSensorRecords()
    {
        // Returns the sensors whose status is not yet marked as sent, as a raw List from
        // SensorDao.
        return SensorDao.getInstance().getSensorsStatusNotSent(dbHelper.getWritableDatabase());
    }

    public String getSensorPayload(String nodeId, String sensorId)
    {
        // When no sensor matches the node and sensor pair, the method falls through and returns
        // null.
        Sensor2 sensor = SensorDao.getInstance().getSensorByNodeAndSensorId(dbHelper.getWritableDatabase(), nodeId, sensorId);

        if (sensor != null) {
            SensorData sensorData = SensorDataStore.getInstance().getSensorLastData(dbHelper.getWritableDatabase(),
                    sensor.getId());

            // This log line dereferences the sensor's type and configuration, so every sensor
            // found here must carry both.
            Logger.log(TAG, "SENSOR TYPE ID : " + sensor.getTypeId()
                    + "DATA ! :" + sensorData
                    + "Sensor TypeID : " + sensor.getType().getId()
                    + " Sensor Type String : " + sensor.getType().getType()
                    + "Sensor sending frequency : " + sensor.getConfiguration().getSendingFrequency()
                    + "Sensor reading frequency : " + sensor.getConfiguration().getReadingFrequency()
                    + "Sensor offline frequency : " + sensor.getConfiguration().getOfflineData());

            // A sensor without stored readings still gets a payload, built with null data.
            if (sensorData != null) {
                return PayloadBuilder.build(sensor, sensor.getType(), sensorData);
            } else {
                return PayloadBuilder.build(sensor, sensor.getType(), null);
            }
        }

        return null;
    }

    public List getSensorPayloads(String nodeId, String sensorName)
    {
        // The DAO takes the name before the node id. Each matching sensor yields one payload, so
        // an unknown name gives an empty list, never null from this method.
        List sensors = SensorDao.getInstance().getSensorsByName(dbHelper.getWritableDatabase(), sensorName, nodeId);
        List payloads = new ArrayList();

        for (Object buffer : sensors) {
            Sensor2 sensor = (Sensor2) buffer;
            SensorData sensorData = SensorDataStore.getInstance().getSensorLastData(dbHelper.getWritableDatabase(),sensor.getId());

            String content = null;
            if (sensorData != null) {
                content = PayloadBuilder.build(sensor, sensor.getType(), sensorData);
            } else {
                content = PayloadBuilder.build(sensor, sensor.getType(), null);
            }

            payloads.add(content);
        }

        return payloads;
    }

    public boolean insertConfig(String uuid, String nodeId, String sensorId, String type,
                                String vendor, Long readingFrequency, Long sendingFrequency, float threshold,
                                    String thresholdType, Long offlineData, String customConfiguration, long version)
    {
        // The DAO receives type and vendor before nodeId and sensorId, in a different order from
        // this method's parameters; a returned id of -1 marks a failed insert.
        long id = ConfigurationDao.getInstance().insertConfiguration(dbHelper.getWritableDatabase(), uuid, type,
                vendor, nodeId, sensorId, readingFrequency, sendingFrequency, threshold, thresholdType,
                    offlineData, customConfiguration, version);

        boolean result = (id != -1);
        if (!result) {
            String logMessage = "Failed to insert config [UUID " + uuid
                    + "NodeId" + nodeId + ", SensorId" + sensorId + ", Type" + type
                    + ", Vendor" + vendor + ", ReadingFrequency" + readingFrequency
                    + ", SendingFrequency" + sendingFrequency
                    + ", Threshold" + threshold + ", ThresholdType" + thresholdType
                    + ", OfflineData" + offlineData + ", CustomConfiguration" + customConfiguration
                    + ", Version" + version + "]";

            Logger.log(TAG, logMessage);
        }

        return result;
    }

    public int addSensorData(String nodeId, String sensorId, String data, int accuracy, long timeStamp)
    {
        // The result is -1 on any failure and the new data row id on success.
        int id = -1;
        String error = "";

        // Checks accumulate into error, and each later stage runs only while error is still empty,
        // so the first failing check decides the outcome.
        if (!TextUtils.isEmpty(nodeId)) {
            if (NodeDao.getInstance().isNodeExists(dbHelper.getWritableDatabase(), nodeId)) {
            } else {
                error += " Node does not exist";
            }
        } else {
            error += " nodeId can not be empty";
        }

        Sensor2 sensor = null;
        if ("".equals(error) && !TextUtils.isEmpty(sensorId)) {
            sensor =  SensorDao.getInstance().getSensorByNodeAndSensorId(dbHelper.getWritableDatabase(), nodeId, sensorId);

            if (sensor == null) {
                error += " Sensor does not exist";
            }
        } else {
            // This branch is also reached when the node check already failed, so both messages can
            // end up in error.
            error += " sensorId can not be empty";
        }

        // The failure log is written only when a sensor was found, so a missing node or sensor
        // returns -1 without logging.
        if (sensor != null) {
            // Empty data skips both purge and insert, so id stays -1 and the failure is logged.
            if ("".equals(error) && !TextUtils.isEmpty(data)) {
                // A positive offline-data value acts as a retention window: this sensor's rows
                // older than it are purged before the new row is added.
                if (sensor.getConfiguration().getOfflineData() > 0) {
                    SensorDataStore.getInstance().deleteSensorDataOlderThan(dbHelper.getWritableDatabase(), sensor.getId(),
                            sensor.getConfiguration().getOfflineData());
                }

                id = SensorDataStore.getInstance().addItem(dbHelper.getWritableDatabase(),
                        sensor.getId(), data, accuracy, timeStamp);
            }

            if (id == -1) {
                String logMessage = "Failed to add SensorData [NodeId" + nodeId + "SensorId" + sensorId + "]" + error;
                Logger.log(TAG, logMessage);
            }
        }

        return id;
    }

    public boolean storeNode(String nodeId, String pkgName, String signature, String description)
    {
        boolean result = false;
        String error = "";

        // Only nodeId and pkgName are tested for emptiness; signature and description pass through
        // as given.
        if (!TextUtils.isEmpty(nodeId) && !TextUtils.isEmpty(pkgName)) {
            // An existing node id is rejected rather than updated.
            if (!NodeDao.getInstance().isNodeExists(dbHelper.getWritableDatabase(), nodeId)) {
                long id =  NodeDao.getInstance().insertNode(dbHelper.getWritableDatabase(), nodeId,
                        pkgName, signature, description);
                // An insert id of -1 marks failure; any other id means the row was written.
                result = (id != -1);
            } else {
                error += " Node exists";
            }
        } else {
            error += " nodeId, packageName and signature can not be empty";
        }

        if (!result) {
            String logMessage = "Failed to store Node [" + nodeId + ", " + pkgName + "]" + error;
            Logger.log(TAG, logMessage);
        } else {
            notifyInventoryChanged();
        }

        return result;
    }

    public boolean storeSensor(String nodeId, String sensorId, int connected, String type, String vendor,
                               String description)
    {
        boolean result = false;
        String error = "";
        int id = -1;

        if (!TextUtils.isEmpty(nodeId)) {
            if (NodeDao.getInstance().isNodeExists(dbHelper.getWritableDatabase(), nodeId)) {
            } else {
                error += " Node does not exist";
            }
        } else {
            error += " nodeId can not be empty";
        }


        int typeId = -1;
        // Type and vendor together resolve the type id, so both must be non-empty.
        if ("".equals(error) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(vendor)) {
            typeId =  SensorTypeTable.getInstance().getTypeId(dbHelper.getWritableDatabase(), type, vendor);

            if (typeId == -1) {
                error += " Type does not exist";
            }
        } else {
            error += " type can not be empty";
        }


        if ("".equals(error) && !TextUtils.isEmpty(sensorId)) {
            // A node and sensor pair may exist only once; an existing pair is reported as "Sensor
            // exists".
            if (!SensorDao.getInstance().isItemExists(dbHelper.getWritableDatabase(), nodeId, sensorId)) {
                // typeId here is the id found in the lookup above.
                id =  SensorDao.getInstance().insertSensor(dbHelper.getWritableDatabase(), null,
                        nodeId, sensorId, typeId, vendor, connected, description);
                result = (id != -1);
            } else {
                error += " Sensor exists";
            }
        } else {
            error += " sensorId can not be empty";
        }

        if (!result) {
            String logMessage = "Failed to store Sensor [" + sensorId + "]" + error;
            Logger.log(TAG, logMessage);
        } else {
            // Reloads the new row by its id so listeners receive the full record, including type
            // and configuration.
            Sensor2 sensor = SensorDao.getInstance().getSensor(dbHelper.getWritableDatabase(), id);

            if (sensor != null) {
                try {
                    // A remote failure while announcing the sensor is only logged; the insert
                    // stands and the sync and inventory steps still run.
                    notifyThingArrived(sensor);
                } catch (RemoteException e) {
                    Log.e(TAG, "Remote Exception caught in insert IoT Sensor " + e);
                }
            }

            syncNotifier = DataSyncScheduler.getInstance(context);
            syncNotifier.schedule(nodeId, sensorId);

            notifyInventoryChanged();
        }

        return result;
    }

    public boolean storeSensorType(SensorType type)
    {
        // A sensor type is identified by the pair of type string and vendor.
        boolean exists = SensorTypeTable.getInstance().isItemExists(dbHelper.getWritableDatabase(), type.getType(), type.getVendor());
        Logger.log(TAG, "SensorType" + type.getType() + " " + type.getVendor());

        if (!exists) {
            // A negative maximum is treated as a lookup failure, and nothing is inserted.
            int id = SensorTypeTable.getInstance().getMaxTypeId(dbHelper.getWritableDatabase());

            if (id < 0) {
                return false;
            }
            // Custom types get ids from 100000 upward
            if (id < 100000) {
                // Example: if only built-in ids up to 42 exist, the first custom type gets 100000;
                // if the maximum is already 100003, the next one gets 100004.
                id = 100000;
            } else {
                id++;
            }

            int result = SensorTypeTable.getInstance().insertSensorType(dbHelper.getWritableDatabase(),
                    id, type.getType(), type.getVendor(), type.getDataType(), 0);
            // The caller's object gets the assigned id even when the insert reports no rows; the
            // boolean result is what tells success.
            type.setId(id);
            return result > 0;
        } else {
            Logger.log(TAG, "SensorType" + type.getType() + " " + type.getVendor());

            SensorType dbType = SensorTypeTable.getInstance().getSensorType(dbHelper.getWritableDatabase(),
                    type.getType(), type.getVendor());
            // Default log text, kept only when no stored type is found.
            String logMessage = "Veritaban\u0131nda hata var";
            if (dbType != null) {
                // Ids below 100000 are built-in. A differing data type is refused and false is
                // returned, while an identical one counts as success.
                if (dbType.getId() < 100000) {
                    if (!dbType.getDataType().equals(type.getDataType())) {
                        logMessage = "android sensor try to change: " + dbType.getDataType() + " " + type.getDataType();
                    } else {
                        Logger.log(TAG, "Type is already exists.");
                        return true;
                    }
                } else {
                    // A custom type may have its data type overwritten in place, and it keeps its
                    // id.
                    if (!dbType.getDataType().equals(type.getDataType())) {
                        Logger.log(TAG, "not android sensor try to change");
                        return SensorTypeTable.getInstance().updateItem(dbHelper.getWritableDatabase(),
                                dbType.getId(), type.getType(), type.getVendor(), type.getDataType(), 0);
                    }
                    Logger.log(TAG, "Type is already exists.");
                    return true;
                }
            }

            Logger.log(TAG, logMessage);
            return false;
        }
    }

    public boolean isConfigInventorySent()
    {
        // A missing or zero value means the configuration inventory has not been sent.
        long configDate = preferences.getLong("configinventorySentDate", 0);
        return configDate > 0;
    }

    public boolean isInventorySent()
    {
        long inventoryDate = preferences.getLong("inventorySentDate", 0);
        return inventoryDate > 0;
    }

    public boolean isNodeRegistered(String nodeId)
    {
        // An empty id is logged and answered with false, without touching the database.
        if (!TextUtils.isEmpty(nodeId)) {
            return NodeDao.getInstance().isNodeExists(dbHelper.getWritableDatabase(), nodeId);
        } else {
            String logMessage = "Failed in isNodeRegistered [NodeId" + nodeId + "]"
                    + " nodeId can not be empty";
            Logger.log(TAG, logMessage);
        }

        return false;
    }

    public boolean isSensorRegistered(String nodeId, String sensorId)
    {
        // Unlike its siblings, this method runs no empty-id check before querying.
        return SensorDao.getInstance().isItemExists(dbHelper.getWritableDatabase(), nodeId, sensorId);
    }

    public void notifyThingArrived(Sensor2 sensor) throws RemoteException
    {
        ConcurrentHashMap<String, IThingListener> remoteListeners = RemoteService.getRemoteListenerList();

        // Unlike notifyRemoteListeners, this builds the key "nodeId | sensorId" to match with
        // endsWith, so listener keys may carry any prefix in front of it.
        String uniqueKey = sensor.getNodeId() + " | " +  sensor.getSensorId();
        try {
            for (String s : remoteListeners.keySet()) {
                if (s.endsWith(uniqueKey)) {
                    Log.i(TAG, "ThingID: " + sensor.getSensorId() + "\nNew Thing Arrived in IoTDataStore!! \n  Reading frequency: " + sensor.getConfiguration().getReadingFrequency());
                    SensorData sensorData = SensorDataStore.getInstance().getSensorLastData(dbHelper.getWritableDatabase(), sensor.getId());

                    SensorType sensorType = sensor.getType();

                    // Each matching listener gets a payload with the sensor's latest reading, or
                    // with null data when none is stored.
                    String content = PayloadBuilder.build(sensor, sensorType, sensorData != null ? sensorData : null);

                    remoteListeners.get(s).onThingConfigurationChanged(content);
                }
            }
        } catch (DeadObjectException ec) {
            for (String s : remoteListeners.keySet()) {
                if (s.endsWith(uniqueKey)) {
                    Log.i(TAG, "Dead object removing : UniqueKey : " + uniqueKey);
                    Log.i(TAG, "Dead object exception " + ec);
                }

                RemoteService.removeThingCallback(sensor.getNodeId(), sensor.getSensorId(), false);
            }
        }
    }

    public boolean sendBulkData(final String nodeId, String sensorId, List datas)
    {
        // Readings are refused while 40 or more messages wait in the cloud queue. The check is
        // repeated after taking the lock because the queue may have grown while this call waited.
        if ((MessageQueue.getInstance(context).getMessages().size()) < 40) {
            // Locks on the nodeId String object, so only callers passing the very same instance
            // run one after another.
            synchronized (nodeId) {
                Log.i(TAG, "sendBulkData: QUEUE_SIZE:  " + MessageQueue.getInstance(context).getMessages().size());
                if ((MessageQueue.getInstance(context).getMessages().size()) < 40) {
                    Sensor2 sensor = SensorDao.getInstance().getSensorByNodeAndSensorId(dbHelper.getWritableDatabase(), nodeId, sensorId);

                    if (sensor != null) {
                        // Every element must be a SensorData, or the cast throws.
                        for (Object object : datas) {
                            SensorData data = (SensorData) object;

                            try {
                                // A listener failure is logged and does not stop the reading from
                                // being stored or sent.
                                notifyRemoteListeners(sensor, data);

                            } catch (RemoteException e) {
                                Log.e(TAG + "_CEP", "Remote Exception " + e);
                            }

                            // With offline storage on, the stored row id and the sensor's row id
                            // are written back into the caller's object, so the cloud reply can
                            // stamp exactly those rows; a failed store writes -1.
                            if (sensor.getConfiguration().getOfflineData() > 0) {
                                int id = addSensorData(nodeId, sensorId, data.getData(), data.getAccuracy(),
                                        data.getCreateDate());
                                data.setId(id);
                                data.setSensorId(sensor.getId());
                            }

                            // With zero offline data nothing is kept, and all of the sensor's
                            // stored readings are cleared once per item.
                            if (sensor.getConfiguration().getOfflineData() == 0) {
                                deleteSensorData(nodeId, sensorId);
                            }
                        }
                        // A sending frequency of zero means the batch is sent right away; other
                        // frequencies are not sent from this method.
                        if (sensor.getConfiguration().getSendingFrequency() == 0) {
                            if (ServiceState.isRunning()) {
                                sendSensorDataToCloud(sensor, datas);
                            }
                        }
                        // True means the sensor was found and the readings were processed, whether
                        // or not anything reached the cloud.
                        return true;
                    }
                    return false;
                } else {
                    Log.i(TAG, "sendBulkData: Message Queue LIMIT REACHED.");
                }
            }
        } else {
            Log.i(TAG, "sendBulkData: Message Queue LIMIT REACHED.");
        }
        return false;
    }

    public boolean sendData(final String nodeId, String sensorId, SensorData data)
    {
        // Same 40-message queue limit and double check as in sendBulkData.
        if ((MessageQueue.getInstance(context).getMessages().size()) < 40) {
            synchronized (nodeId) {
                if ((MessageQueue.getInstance(context).getMessages().size()) < 40) {
                    Sensor2 sensor = SensorDao.getInstance().getSensorByNodeAndSensorId(dbHelper.getWritableDatabase(), nodeId, sensorId);

                    if (sensor != null) {
                        int id = -1;

                        try {
                            notifyRemoteListeners(sensor, data);

                        } catch (RemoteException e) {
                            Log.e(TAG + "_CEP", "Remote Exception " + e);
                        }

                        // id stays -1 whenever nothing is stored.
                        if (sensor.getConfiguration().getOfflineData() > 0) {
                            id = addSensorData(nodeId, sensorId, data.getData(), data.getAccuracy(),
                                    data.getCreateDate());
                        } else if (sensor.getConfiguration().getOfflineData() == 0) {
                            deleteSensorData(nodeId, sensorId);
                        }
                        if (sensor.getConfiguration().getSendingFrequency() == 0) {
                            if (ServiceState.isRunning()) {
                                // A copy that carries the stored row id is sent, so the caller's
                                // object is left alone and the reply can stamp that row; the id is
                                // -1 when nothing was stored.
                                SensorData sendData = new SensorData();
                                sendData.setData(data.getData());
                                sendData.setAccuracy(data.getAccuracy());
                                sendData.setCreateDate(data.getCreateDate());
                                sendData.setId(id);

                                List datas = new ArrayList();
                                datas.add(sendData);
                                sendSensorDataToCloud(sensor, datas);
                            }
                        }
                    }
                } else {
                    Log.i(TAG, "sendData: Message Queue LIMIT REACHED.");
                }
            }
        } else {
            Log.i(TAG, "sendData: Message Queue LIMIT REACHED.");
        }
        return false;
    }

    public void sendSensorDataToCloud(final Sensor2 sensor, final List datas)
    {
        // A new sender is made on each call instead of using the shared field.
        InventorySender cloudClient = new InventorySender(context);

        Logger.log(TAG,"dataList = " + datas);

        // The list is copied, so the reply callback works on the items as they were at send time
        // even if the caller later changes its list.
        final List datasList = new ArrayList(datas);

        cloudClient.sendSensorData(sensor.getNodeId(), sensor.getSensorId(), datasList, new IntentHandler()
        {
            @Override
            public void handleIntent(Intent intent)
            {
                String message = intent.getStringExtra("message");
                Logger.log(TAG, "onCloudMessage = " + message + ": " + sensor.getSensorId() + " "+ sensor.getConfiguration().getOfflineData() + datasList.size());
                if ("true".equals(message)) {
                    // On success, a sensor without offline storage has all its data cleared;
                    // otherwise each sent row is stamped by its id, which is -1 for readings that
                    // failed to store.
                    if (sensor.getConfiguration().getOfflineData() == 0) {
                        if (deleteSensorData(sensor.getNodeId(), sensor.getSensorId())) {
                            Logger.log(TAG, "deleteSensorData = true");
                        }
                    } else {
                        for (Object o : datasList) {
                            SensorData sensorData = (SensorData) o;
                            SensorDataStore.getInstance().updateSensorDataSentTime(dbHelper.getWritableDatabase(), sensorData.getId());
                        }
                    }
                    Logger.log(TAG, "updateSensorDataSentDate = true");
                }
            }
        });
    }

    public void setConfigInventorySentDate(long time)
    {
        // commit writes to storage synchronously and blocks until the value is saved.
        editor = preferences.edit();
        editor.putLong("configinventorySentDate", time);
        editor.commit();
    }

    public void setInventorySentDate(long time)
    {
        editor = preferences.edit();
        editor.putLong("inventorySentDate", time);
        editor.commit();
    }

    public boolean updateNodeSentDate(String nodeId)
    {
        boolean result = false;
        String error = "";

        if (!TextUtils.isEmpty(nodeId)) {
            if (NodeDao.getInstance().isNodeExists(dbHelper.getWritableDatabase(), nodeId)) {
            } else {
                error += " Node does not exist";
            }
        } else {
            error += " nodeId can not be empty";
        }

        // The sent time is stamped only when the node exists; otherwise the accumulated error is
        // logged and false returned.
        if ("".equals(error)) {
            result = NodeDao.getInstance().updateNodeSentTime(dbHelper.getWritableDatabase(), nodeId);
        }

        if (!result) {
            String logMessage = "Failed to update Node Sent Date [NodeId" + nodeId + "]" + error;
            Logger.log(TAG, logMessage);
        }

        return result;
    }

    public boolean updateSensor(String nodeId, String sensorId, int connected, String description)
    {
        boolean result = false;
        String error = "";
        Sensor2 sensor = null;

        if (!TextUtils.isEmpty(nodeId)) {
            if (NodeDao.getInstance().isNodeExists(dbHelper.getWritableDatabase(), nodeId)) {
            } else {
                error += " Node does not exist";
            }
        } else {
            error += " nodeId can not be empty";
        }

        if ("".equals(error) && !TextUtils.isEmpty(sensorId)) {
            sensor = SensorDao.getInstance().getSensorByNodeAndSensorId(dbHelper.getWritableDatabase(), nodeId, sensorId);

            if (sensor == null) {
                error += " Sensor does not exist";
            }
        } else {
            error += " sensorId can not be empty";
        }

        if (sensor != null && "".equals(error)) {
            // A write happens only when the connection flag or the description changed, and
            // description must not be null since equals is called on it. Example: stored as
            // connected, connected=1, same description gives no write and false.
            if (sensor.isConnected() == (connected == 1) && description.equals(sensor.getDescription())) {
                error += " no change about connection";
            } else {
                result = SensorDao.getInstance().updateItem(dbHelper.getWritableDatabase(), nodeId, sensorId, connected, description);
            }
        }

        if (!result) {
            String logMessage = "Failed to update Sensor [NodeId" + nodeId + ", SensorId" + sensorId
                    + ", Connected" + connected + ", Description" + description + "]" + error;
            Logger.log(TAG, logMessage);
        } else {
            // After a successful update, the new status is pushed to the cloud and a sync is
            // scheduled for this one sensor.
            sendConnectionStatus(nodeId, sensorId, connected, description);
            syncNotifier = DataSyncScheduler.getInstance(context);
            syncNotifier.schedule(nodeId, sensorId);
        }

        return result;
    }

    public boolean updateSensorSentDate(String nodeId, String sensorId)
    {
        boolean result = false;
        String error = "";
        int id = -1;

        if (!TextUtils.isEmpty(nodeId)) {
            if (NodeDao.getInstance().isNodeExists(dbHelper.getWritableDatabase(), nodeId)) {
            } else {
                error += " Node does not exist";
            }
        } else {
            error += " nodeId can not be empty";
        }

        if ("".equals(error) && !TextUtils.isEmpty(sensorId)) {
            // getId returns the sensor's row id, or -1 when the pair is absent.
            id = SensorDao.getInstance().getId(dbHelper.getWritableDatabase(), nodeId, sensorId);

            if (id == -1) {
                error += " Sensor does not exist";
            }
        } else {
            error += " sensorId can not be empty";
        }

        if ("".equals(error)) {
            result = SensorDao.getInstance().updateSensorSentTime(dbHelper.getWritableDatabase(), id);
        }

        if (!result) {
            String logMessage = "Failed to update Sensor Sent Date [NodeId" + nodeId + "SensorId" + sensorId + "]"
                    + error;
            Logger.log(TAG, logMessage);
        }

        return result;
    }

    public boolean updateNode(String nodeId, int connected, String description, String signature)
    {
        boolean result = false;
        String error = "";
        SensorNode node = null;

        if (!TextUtils.isEmpty(nodeId)) {
            // The node must match both id and signature, or it is reported as missing.
            node = NodeDao.getInstance().getNode(dbHelper.getWritableDatabase(), nodeId, signature);

            if (node == null) {
                error += " Node does not exist";
            }
        } else {
            error += " nodeId can not be empty";
        }

        if (node != null && "".equals(error)) {
            if (node.isConnected() == (connected == 1) && description.equals(node.getDescription())) {
                error += " no change about connection";
            } else {
                result = NodeDao.getInstance().updateNode(dbHelper.getWritableDatabase(), nodeId, connected, description);
                // Taking a node offline also marks each of its sensors disconnected with the
                // node's description, and the per-sensor results are not checked.
                if (result && connected == 0) {
                    List sensors = getSensorsByNode(nodeId);
                    for (Object object : sensors) {
                        Sensor2 sensor = (Sensor2) object;
                        SensorDao.getInstance().updateItem(dbHelper.getWritableDatabase(), nodeId, sensor.getSensorId(), connected, description);
                    }
                }
            }
        }

        if (!result) {
            String logMessage = "Failed to update Node [NodeId " + nodeId + ", Connected " + connected
                    + ", Description " + description + "]" + error;
            Logger.log(TAG, logMessage);
        } else {
            // A null sensorId makes the reply callback stamp the node's sent time instead of a
            // sensor's.
            sendConnectionStatus(nodeId, null, connected, description);
            syncNotifier = DataSyncScheduler.getInstance(context);

            List sensors = getSensorsByNode(nodeId);
            for (Object object : sensors) {
                Sensor2 sensor = (Sensor2) object;
                syncNotifier.schedule(sensor.getNodeId(), sensor.getSensorId());
            }
        }

        return result;
    }


    @Override
    public void onConnectionChanged(String nodeId, String sensorId)
    {
        // Removes the callback for this pair with the flag true, unlike the dead-listener path in
        // notifyThingArrived.
        RemoteService.removeThingCallback(nodeId, sensorId, true);
    }

    @Override
    public void onNodesReceived(List nodes) throws RemoteException
    {
        // Each element must be a Sensor2, and a RemoteException from one sensor aborts the rest.
        for (Object object : nodes) {
            Sensor2 sensor = (Sensor2) object;
            notifyThingArrived(sensor);
        }
    }

    public boolean flushConfigDb()
    {
        // Only the configuration table is cleared; nodes, sensors and types stay.
        boolean result = ConfigurationDao.getInstance().clearConfigurations(dbHelper.getWritableDatabase());
        if (!result) {
            Logger.log(TAG, "Failed to flush config db");
        }
        return result;
    }


    /**
     * Removes every stored reading of the sensor, not a single row.
     */
    public boolean deleteSensorData(String nodeId, String sensorId)
    {
        boolean result = false;
        String error = "";
        int id = -1;

        if (!TextUtils.isEmpty(nodeId)) {
            if (NodeDao.getInstance().isNodeExists(dbHelper.getWritableDatabase(), nodeId)) {
            } else {
                error += " Node does not exist";
            }
        } else {
            error += " nodeId can not be empty";
        }

        if ("".equals(error) && !TextUtils.isEmpty(sensorId)) {
            id = SensorDao.getInstance().getId(dbHelper.getWritableDatabase(), nodeId, sensorId);

            if (id == -1) {
                error += " Sensor does not exist";
            }
        } else {
            error += " sensorId can not be empty";
        }

        if ("".equals(error)) {
            result = SensorDataStore.getInstance().deleteSensorData(dbHelper.getWritableDatabase(), id);
        }

        if (!result) {
            String logMessage = "Failed to delete SensorData [NodeId" + nodeId + "SensorId" + sensorId + "]"
                    + error;
            Logger.log(TAG, logMessage);
        }

        return result;
    }

    public boolean deleteNode(String nodeId, String signature)
    {
        boolean result = false;
        String error = "";

        // Deletion needs the stored node to match the given signature as well as the id.
        if (!TextUtils.isEmpty(nodeId) && !TextUtils.isEmpty(signature)) {
            if (NodeDao.getInstance().isNodeWithSignatureExists(dbHelper.getWritableDatabase(), nodeId, signature)) {
                result = NodeDao.getInstance().deleteNode(dbHelper.getWritableDatabase(), nodeId, signature);
                Logger.log(TAG,
                        "nodeId : " + nodeId + "\n"
                       +" DELETE RESULT" + result);
            } else {
                error += " Node does not exist";
            }
        } else {
            error += " nodeId and packageName can not be empty";
        }

        if (!result) {
            String logMessage = "Failed to delete Node [" + nodeId + "]" + error;
            Logger.log(TAG, logMessage + "nodeId : "
                    + nodeId + "\n"
            );
        } else {
            notifyInventoryChanged();
            syncNotifier = DataSyncScheduler.getInstance(context);

            // Syncs are scheduled for the sensors the node still lists after the delete.
            List sensors = getSensorsByNode(nodeId);
            for (Object object : sensors) {
                Sensor2 sensor = (Sensor2) object;
                syncNotifier.schedule(sensor.getNodeId(), sensor.getSensorId());
            }
        }

        return result;
    }

    public boolean deleteSensor(String nodeId, String sensorId)
    {
        boolean result = false;
        String error = "";

        if (!TextUtils.isEmpty(nodeId)) {
            if (NodeDao.getInstance().isNodeExists(dbHelper.getWritableDatabase(), nodeId)) {
            } else {
                error += " Node does not exist";
            }
        } else {
            error += " nodeId can not be empty";
        }

        if ("".equals(error) && !TextUtils.isEmpty(sensorId)) {
            if (!SensorDao.getInstance().isItemExists(dbHelper.getWritableDatabase(), nodeId, sensorId)) {
                error += " Sensor does not exist";
            }
        } else {
            error += " sensorId can not be empty";
        }

        if ("".equals(error)) {
            result = SensorDao.getInstance().deleteSensor(dbHelper.getWritableDatabase(), nodeId, sensorId);
        }

        if (!result) {
            String logMessage = "Failed to delete Sensor [NodeId" + nodeId + "SensorId" + sensorId + "]"
                    + error;
            Logger.log(TAG, logMessage);
        } else {
            notifyInventoryChanged();
            syncNotifier = DataSyncScheduler.getInstance(context);
            syncNotifier.schedule(nodeId, sensorId);
        }

        return result;
    }

    public boolean flushDatabase()
    {
        // Configurations and nodes are cleared, but the returned result comes from the type-table
        // existence check, so the first two results only reach the log.
        boolean result = ConfigurationDao.getInstance().clearConfigurations(dbHelper.getWritableDatabase());
        Logger.log(TAG, "CONFIGURATIONS DELETE RESULT" + result);
        result = NodeDao.getInstance().clearNodeTable(dbHelper.getWritableDatabase());
        Logger.log(TAG, "NODES DELETE RESULT" + result);
        result = SensorTypeTable.getInstance().tableExists(dbHelper.getWritableDatabase());
        Logger.log(TAG, "TYPES DELETE RESULT" + result);

        if (result) {
            // The built-in sensor types are inserted again when the type table exists.
            SensorTypeTable2.insertSensorTypes(dbHelper.getWritableDatabase());
        }

        if (!result) {
            Logger.log(TAG, "Failed to flush db");
        }

        return result;
    }

    public boolean forceDeleteNode(String nodeId)
    {
        boolean result = false;
        String error = "";

        // No signature is required here, unlike deleteNode.
        if (!TextUtils.isEmpty(nodeId)) {
            if (NodeDao.getInstance().isNodeExists(dbHelper.getWritableDatabase(), nodeId)) {
                result = NodeDao.getInstance().forceDeleteNode(dbHelper.getWritableDatabase(), nodeId);
            } else {
                error += " Node does not exist";
            }
        } else {
            error += " nodeId can not be empty";
        }

        if (!result) {
            String logMessage = "Failed to force delete Node [" + nodeId + "]" + error;
            Logger.log(TAG,
                    logMessage
                    +"nodeId : "
                    + nodeId + "\n" );
        } else {
            notifyInventoryChanged();
            syncNotifier = DataSyncScheduler.getInstance(context);

            List sensors = getSensorsByNode(nodeId);
            for (Object object : sensors) {
                Sensor2 sensor = (Sensor2) object;
                syncNotifier.schedule(sensor.getNodeId(), sensor.getSensorId());
            }
        }

        return result;
    }

    public List getSensorsByNode(String nodeId)
    {
        return SensorDao.getInstance().getNodeSensors(dbHelper.getWritableDatabase(), nodeId);
    }

    public List getAllNodes()
    {
        return NodeDao.getInstance().getAllNodes(dbHelper.getWritableDatabase());
    }

    public List getAllConfigurations()
    {
        return ConfigurationDao.getInstance().getConfigurations(dbHelper.getWritableDatabase());
    }

    public List getAllNodeRecords()
    {
        // Returns only connected nodes.
        return NodeDao.getInstance().getConnectedNodes(dbHelper.getWritableDatabase());
    }

    @Override
    public void onActionReceived(String nodeId, String sensorId, ThingActionData thingActionData)
    {
        ConcurrentHashMap<String, IThingListener> remoteListeners = RemoteService.getRemoteListenerList();

        Logger.log(TAG, "onActionReceived" + nodeId + " " + sensorId);

        Sensor2 sensor = SensorDao.getInstance().getSensorByNodeAndSensorId(dbHelper.getWritableDatabase(), nodeId, sensorId);
        String uniqueKey = nodeId+" | "+sensorId;

        // An unknown sensor makes this a silent no-op.
        if (sensor != null){
            for (String s : remoteListeners.keySet()) {
                if (s.endsWith(uniqueKey)) {
                    // Actions go only to sensors flagged as actuators (value 1); for other sensors
                    // they are dropped without a log line.
                    if(sensor.getActuator() == 1){
                        try {
                            remoteListeners.get(s).onActionReceived(
                                    nodeId, sensor.getSensorId(), thingActionData);
                        } catch (RemoteException e) {
                            Log.e(TAG, "onActionReceived : " + e);
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onNodeUnregistered(String nodeId)
    {
        // Removes every callback registered for the node, passing the flag true.
        RemoteService.removeNodeCallback(nodeId, true);
    }

    public List getSensorPayloadList(String nodeId)
    {
        // Builds payloads the same way as getSensorPayloads, for every sensor of the node, with
        // null data where nothing is stored.
        List sensors = SensorDao.getInstance().getNodeSensors(dbHelper.getWritableDatabase(), nodeId);
        Logger.log(TAG, "Sensor List Size :" + sensors.size());
        List payloads = new ArrayList();

        for (Object buffer : sensors) {
            Sensor2 sensor = (Sensor2) buffer;

            Logger.log(TAG, "Sensor["+sensor.getSensorId()+"] vendor : " + sensor.getType().getVendor()
                    +"Sensor Type ID : " + sensor.getTypeId()
                    + "Sensor Type : " + sensor.getType().getDataType());

            SensorData sensorData = SensorDataStore.getInstance().getSensorLastData(dbHelper.getWritableDatabase(), sensor.getId());

            String content = null;
            if (sensorData != null) {
                content = PayloadBuilder.build(sensor, sensor.getType(), sensorData);
            } else {
                content = PayloadBuilder.build(sensor, sensor.getType(), null);
            }
            Logger.log(TAG, " Adding to list [" + content +"]...");
            payloads.add(content);
        }

        return payloads;
    }

    /**
     * Returns the toJson form of each node of the package. The sensors list here is never filled.
     */
    public List getNodeList(String pkgName)
    {
        List sensors = new ArrayList();

        // Nodes are selected by package name alone; no signature is checked.
        List nodes = NodeDao.getInstance().getNodesByPackageName(dbHelper.getWritableDatabase(), pkgName);

        List nodeSchema = new ArrayList();

        for(Object object : nodes) {
            SensorNode sensorNode = (SensorNode) object;

            nodeSchema.add(sensorNode.toJson());
        }

        return nodeSchema;
    }

    public String getNodeDescription(String nodeId, String signature)
    {
        // Returns null when no node matches both id and signature.
        SensorNode node = NodeDao.getInstance().getNode(dbHelper.getWritableDatabase(), nodeId, signature);

        String nodeSchema = null;

        if (node != null) {
            nodeSchema = node.toJson();
        }

        if (nodeSchema != null) {
            return nodeSchema;
        }

        return null;
    }

    public List getNodesByPackage(String pkgName, String signature)
    {
        // Nodes must match both package name and signature.
        List nodes = NodeDao.getInstance().getNodesByName(dbHelper.getWritableDatabase(), pkgName, signature);

        List nodeSchemas = new ArrayList();

        for(Object object : nodes) {
            SensorNode sensorNode = (SensorNode) object;

            nodeSchemas.add(sensorNode.toJson());
        }

        return nodeSchemas;
    }

    public List getSensorsForNode(String nodeId)
    {
        // Returns only active sensors, while getSensorList returns all of the node's sensors.
        return SensorDao.getInstance().getActiveNodeSensors(dbHelper.getWritableDatabase(), nodeId);
    }

    public List getNodesForPackage(String pkgName, String signature)
    {
        List sensors = new ArrayList();
        List nodes = null;

        //check for package name
        if (!context.getPackageName().equals(pkgName)) {
            // A caller from another package sees only nodes registered with the same signature,
            // while this app's own package sees every node.
            nodes = NodeDao.getInstance().getNodesBySignature(dbHelper.getWritableDatabase(), signature);
        } else {
            Log.i(TAG, "Authorized to everything. :::: " + pkgName);
            nodes = NodeDao.getInstance().getAllNodes(dbHelper.getWritableDatabase());
        }

        List nodeSchemas = new ArrayList();

        for(Object node : nodes) {
            SensorNode sensorNode = (SensorNode) node;
            nodeSchemas.add(sensorNode.toJson());
        }

        return nodeSchemas;
    }

    public List getSensorList(String nodeId)
    {
        return SensorDao.getInstance().getNodeSensors(dbHelper.getWritableDatabase(), nodeId);
    }

    public List getAllNodesList()
    {
        // Returns only nodes whose status has not yet been sent.
        return NodeDao.getInstance().getUnsentNodes(dbHelper.getWritableDatabase());
    }

    public Sensor2 getSensor(String nodeId, String sensorId)
    {
        // Returns null when the pair is not registered.
        return SensorDao.getInstance().getSensorByNodeAndSensorId(dbHelper.getWritableDatabase(), nodeId, sensorId);
    }

    public List getAllSensors()
    {
        return SensorDao.getInstance().getSensors(dbHelper.getWritableDatabase());
    }
}
