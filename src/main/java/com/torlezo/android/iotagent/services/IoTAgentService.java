/*
 * Runs as a sticky Android service that turns broadcast commands from a cloud channel and from
 * system or agent state events into changes to the local node, sensor and configuration store.
 * cloudCommandReceiver dispatches on the command_name extra to rebuild stored configuration,
 * trigger sensor actions, remove nodes or sensors, or resend inventories. It reports each outcome
 * back through a DeviceStatesUpdate as success (code 200) or failure (code 500).
 * systemEventReceiver handles reset, reboot, state-change and log-request actions. Both receivers
 * rely on fields that onCreate fills in, and on the static configListener callback; where a
 * listener call throws RemoteException, the listener is reset to the DataStore instance and the
 * call is tried once more.
 */
package com.torlezo.android.iotagent.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.command.PushCommand;

import app.config.ConfigurationEnvelope;
import app.config.DefaultConfig;
import app.config.DeviceTypeEntry;
import app.config.SensorEntry;

import json.JsonObject2;

import app.request.DeviceStatesUpdate;

import app.intent2.IntentHandler;

import app.constants.ActionConstants;

import error.ErrorInfo;

import app.log.Logger;

import app.db.model.SensorNode;
import app.db.model.Sensor2;
import app.db.model.ServiceState;

import app.node.IoTDbHelper;
import app.node.SensorDao;

import app.db2.DataStore;

import app.inventory.InventorySender;

import app.sync.DataSyncScheduler;

import callback2.ThingCallback;

import cloud.branetix.IntentActions;

import sensor.data.SensorDataManager;

import service.PermissionService;
import service.ServiceRegistry;
import service.ServiceRegistry.ServiceType;

import com.torlezo.android.iotagent.utils.cloudcommandparser.BodyInner;
import com.torlezo.android.iotagent.utils.cloudcommandparser.CloudCommandParser;
import com.torlezo.android.iotagent.utils.cloudcommandparser.HeaderInner;
import com.torlezo.android.iotagent.utils.cloudcommandparser.Params;
import com.torlezo.android.iotagent.utils.removecommandparser.RemoveCommandParser;
import com.torlezo.android.iotagent.utils.removecommandparser.RemoveParams;
import com.torlezo.android.iotagent.utils.removecommandparser.RemoveParamsInner;
import com.torlezo.android.dalrerel.interfaces.IAppListener;
import com.torlezo.android.dalrerel.services.RemoteService;
import com.torlezo.android.dalrerel.things.ThingActionData;
import com.torlezo.policychecker.policy.ProductCatalog;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IoTAgentService extends PermissionService {

    private static final String logTag = "IoTAgentService";
    private IoTDbHelper dbHelper;
    /**
     * Holds the DataSyncScheduler singleton assigned in onCreate; it is stopped both on a reset
     * broadcast and in onDestroy.
     */
    private DataSyncScheduler deviceManager;
    private InventorySender inventorySender;
    private SharedPreferences preferences;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Static so the static triggerAction can reach it; it stays null until setConfigListener is
     * given a non-null value, which onCreate does with the DataStore instance.
     */
    private static ThingCallback configListener;

    private IntentFilter intentFilter;
    /**
     * Holds full product messages keyed by message id; the sendProduct branch looks messages up
     * here instead of reading them from the intent.
     */
    private SharedPreferences pushMessagePrefs;
    /**
     * Receives cloud commands; a null or unrecognised command_name matches none of the branches
     * and the broadcast is ignored without any report.
     */
    private final BroadcastReceiver cloudCommandReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {

            String commandName = intent.getStringExtra("command_name");
            Log.d(logTag, "cloudBroadcastReceiver - Command name: " + commandName);
            if (PushCommand.sendProduct.getCommandName().equals(commandName)) {
                // A sendProduct command without a msgId is dropped before any DeviceStatesUpdate
                // is built, so nothing is reported back for it.
                if (!intent.hasExtra("msgId")) {
                    Log.d(logTag, "Command doesn't contain message id, rejected");
                    return;
                }
                String msgId = intent.getStringExtra("msgId");
                // If no message is stored under this id, null is put into the "message" extra; the
                // DeviceStatesUpdate built from the intent then reads whatever params that yields.
                String msgString = pushMessagePrefs.getString(msgId, null);
                intent.putExtra("message", msgString);
                final DeviceStatesUpdate deviceStates = new DeviceStatesUpdate(ctx, intent);
                JsonObject2 jsonProduct = deviceStates.getParams();
                if (jsonProduct != null) {
                    String productMessage = jsonProduct.toString();
                    ProductCatalog productCatalog = ProductCatalog.getInstance();
                    // A message that fails the catalog format check ends the command silently,
                    // with neither success nor failure reported.
                    if (!productCatalog
                            .checkProductCatalogDataFormat(productMessage)) {
                        return;
                    }
                    try {
                        // Only an envelope that is present and marked modified changes anything;
                        // otherwise the try block ends with no store writes and no report.
                        ConfigurationEnvelope configurationEnvelope = productCatalog
                                .getProduct().getConfiguration();
                        if (null != configurationEnvelope
                                && configurationEnvelope.isModified()) {
                            DataStore store = DataStore
                                    .getInstance(getApplicationContext());
                            // The config store is flushed before any of the three insert passes
                            // below, so every insert runs against the store after the flush.
                            store.flushConfigDb();

                            // Type-level entries are stored with their id, type and vendor but
                            // null node and sensor ids. The custom configuration is serialised to
                            // JSON with Gson, and entries with a null config are skipped.
                            if (configurationEnvelope.getConfigurations().getTypeConf() != null) {
                                for (DeviceTypeEntry entry : configurationEnvelope.getConfigurations().getTypeConf()) {
                                    if (entry.getConfig() != null) {
                                        String json = new GsonBuilder().create().toJson(entry.getConfig().getCustomConfiguration());
                                        DataStore.getInstance(getApplicationContext()).insertConfig(entry.getId(), null, null,
                                                entry.getType(), entry.getVendor(),entry.getConfig().getDataReadingFrequency(), entry.getConfig().getDataSendingFrequency(),
                                                entry.getConfig().getDataThreshold(),entry.getConfig().getThresholdType(),entry.getConfig().getOfflineData(), json, entry.getVersion());
                                    }
                                }
                            }
                            // Per-sensor entries carry node and sensor ids, with type and vendor
                            // left null, which is the reverse of the type-level pass above.
                            if (configurationEnvelope.getConfigurations().getIdConf() != null) {
                                for (SensorEntry entry : configurationEnvelope.getConfigurations().getIdConf()) {
                                    if (entry.getConfig() != null) {
                                        String json = new GsonBuilder().create().toJson(entry.getConfig().getCustomConfiguration());
                                        DataStore.getInstance(getApplicationContext()).insertConfig(entry.getId(), entry.getNodeId(), entry.getSensorId(),
                                                null, null,entry.getConfig().getDataReadingFrequency(), entry.getConfig().getDataSendingFrequency(),
                                                entry.getConfig().getDataThreshold(),entry.getConfig().getThresholdType(),entry.getConfig().getOfflineData(), json, entry.getVersion());
                                    }
                                }
                            }
                            // The default entry is stored with node, sensor, type and vendor all
                            // null; it is skipped if either it or its config is missing.
                            DefaultConfig defaultConfig = configurationEnvelope.getConfigurations().getDefaultConf();
                            if (defaultConfig != null && defaultConfig.getConfig() != null) {
                                String json = new GsonBuilder().create().toJson(defaultConfig.getConfig().getCustomConfiguration());
                                DataStore.getInstance(getApplicationContext()).insertConfig(defaultConfig.getId(), null, null,
                                        null, null,defaultConfig.getConfig().getDataReadingFrequency(), defaultConfig.getConfig().getDataSendingFrequency(),
                                        defaultConfig.getConfig().getDataThreshold(),defaultConfig.getConfig().getThresholdType(),defaultConfig.getConfig().getOfflineData(), json, defaultConfig.getVersion());
                            }

                            // Sensors are read only after all config rows are written, so the
                            // listener below is handed the sensor list after the new configuration
                            // is stored.
                            List<Sensor2> nodeList = SensorDao.getInstance().getSensors(dbHelper.getWritableDatabase());

                            try {
                                // An empty sensor list skips both the scheduling and the listener
                                // call. For a non-empty list, scheduling happens before
                                // onNodesReceived, so a listener failure does not undo it.
                                if (!nodeList.isEmpty()) {
                                    removeSensorRegistrations(nodeList);
                                    configListener.onNodesReceived(nodeList);
                                }
                            } catch (RemoteException e) {

                                // On RemoteException only onNodesReceived is retried, once, after
                                // re-pointing the listener at the DataStore; scheduling is not
                                // repeated, and a second failure is only logged.
                                Log.e(logTag,
                                        "Remote Exception caught on BroadcastReceiver : "
                                                + e);
                                setConfigListener(DataStore.getInstance(getApplicationContext()));
                                try {
                                    configListener.onNodesReceived(nodeList);
                                } catch (RemoteException E1) {

                                    Log.e(logTag,
                                            "Remote Exception caught on BroadcastReceiver E1  : "
                                                    + E1);
                                }
                            }

                            // Success is reported even if both listener attempts failed. The
                            // config-inventory date is then reset to 0L ahead of a non-forced
                            // send; a non-forced send goes out only when isConfigInventorySent()
                            // returns false.
                            sendSuccess("Configuration has been set", deviceStates);
                            DataStore.getInstance(getApplicationContext())
                                    .setConfigInventorySentDate(0L);
                            sendConfigInventory(false);
                        }
                    } catch (Exception e) {
                        // Any exception thrown while reading the catalog, writing the store or
                        // serialising JSON ends here as a 500 "Configuration failure";
                        // RemoteExceptions from the listener are caught earlier and do not reach
                        // this handler.
                        Log.e(logTag, "Config could not set!" + e);
                        sendFailure("Configuration failure", deviceStates);

                    }
                } else {
                    // Null params are only logged, and no state is reported for the command.
                    Log.d(logTag, "Json product message is null");

                }
            } else if (PushCommand.sendSensorAgent.getCommandName().equals(commandName)) {
                // The raw "message" extra is parsed into a cloud command; if the command or its
                // params list is null, nothing is triggered and nothing is reported.
                final DeviceStatesUpdate deviceStates = new DeviceStatesUpdate(ctx, intent);
                Log.i(logTag, "Command Name : " + commandName);
                Logger.log(logTag, "Message : " + intent.getStringExtra("message"));
                final CloudCommandParser cloudCommandParser = new CloudCommandParser(intent.getStringExtra("message"));
                Log.i(logTag, "TheCommand : " + cloudCommandParser.getCloudCommand());
                if (cloudCommandParser.getCloudCommand() != null && cloudCommandParser.getCloudCommand().getParams() != null) {
                    List<Params> paramsList = cloudCommandParser.getCloudCommand().getParams();
                    Logger.log(logTag, "Params : " + cloudCommandParser.getCloudCommand().getParams());
                    handleActions(paramsList, deviceStates);
                }
            } else if (PushCommand.removeNodeSensor.getCommandName().equals(commandName)) {
                // Follows the same pattern as the action command, but uses the remove parser; each
                // parsed entry is handled and reported by handleRemoveCommands.
                final DeviceStatesUpdate deviceStates = new DeviceStatesUpdate(ctx, intent);
                Log.i(logTag, "Command Name : " + commandName);
                Logger.log(logTag, "Message : " + intent.getStringExtra("message"));
                final RemoveCommandParser removeCommandParser = new RemoveCommandParser(intent.getStringExtra("message"));
                Log.i(logTag, "TheCommand : " + removeCommandParser.getCloudCommand());
                if (removeCommandParser.getCloudCommand() != null && removeCommandParser.getCloudCommand().getParams() != null) {
                    List<RemoveParams> removeParamsList = removeCommandParser.getCloudCommand().getParams();
                    Log.i(logTag, "Params : " + removeCommandParser.getCloudCommand().getParams());
                    handleRemoveCommands(removeParamsList, deviceStates);
                }
            } else if (PushCommand.getCurrentStatus.getCommandName().equals(commandName)) {

                final DeviceStatesUpdate deviceStates = new DeviceStatesUpdate(ctx, intent);
                // The statuscategory param picks the inventory. The node-inventory category forces
                // only the node inventory, and the config-inventory category forces only the
                // config inventory. A null category forces both, and any other value sends
                // nothing.
                String statusCategory = deviceStates.getStringParam("statuscategory");
                if (statusCategory != null) {
                    if (statusCategory.equals(PushCommand.DeviceNodeInventory.getCommandName())) {

                        // Force node inventory only.
                        sendInventory(true);
                        return;
                    } else if (statusCategory.equals(PushCommand.DeviceConfigInventory.getCommandName())) {

                        // Only the config inventory is sent below.
                    } else {
                        // An unrecognised category returns without sending any inventory and
                        // without reporting a state.
                        return;
                    }
                } else {
                    // If status category is null, send both node and config inventories.
                    sendInventory(true);
                }

                // Reached only for the config-inventory category or a null category; the send is
                // always forced here.
                sendConfigInventory(true);

            }
        }
    };
    /**
     * Handles reset, reboot, agent state changes and log requests; these actions come from the
     * filter built in registerReceivers.
     */
    private BroadcastReceiver systemEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            Log.d(logTag, "Received: " + intent.getAction());

            // On reset, remove the nodes, flush the database, stop the data
            // manager and clear the preferences.
            if (intent.getAction().equals("com.torlezo.android.modiverse.RESET_YOURSELF")) {

                // On reset, the nodes with ids "Built-in Processors", "Built-in Sensors" and
                // "Device Status" are skipped. Every other node goes through removeNode, which
                // also notifies the listener, before the whole database is flushed.
                List<SensorNode> nodeList = DataStore.getInstance(getApplicationContext()).getAllNodes();

                for (int i = 0; i < nodeList.size(); i++) {
                    if (!nodeList.get(i).getNodeId().equals("Built-in Processors") &&
                            !nodeList.get(i).getNodeId().equals("Built-in Sensors") &&
                            !nodeList.get(i).getNodeId().equals("Device Status"))
                        removeNode(nodeList.get(i).getNodeId());
                }

                // Flush database.
                DataStore.getInstance(getApplicationContext())
                        .flushDatabase();

                // Stop data manager.
                if (deviceManager != null) {
                    deviceManager.stop();
                }

                // commit() writes synchronously, so the IoTSharedPreferences file is cleared
                // before this handler returns.
                prefsEditor.clear().commit();

            } else if (intent.getAction().equals(Intent.ACTION_REBOOT)) {

                // On reboot send node and config inventories and connection status
                sendInventory(false);
                sendConfigInventory(false);
                inventorySender
                        .sendUpdatedConnectionStatus();
            } else if (intent.getAction().equals(ActionConstants.STATE_CHANGED_ACTION)) {
                // A missing state extra is ignored. Any value other than "READY" marks the service
                // not running and returns before the connection status is sent. "READY" marks it
                // running, sends unforced inventories and reschedules all jobs, then sends the
                // connection status.
                String state = intent.getStringExtra("state");

                if (state == null) {
                    return;
                }

                if (!state.equals("READY")) {

                    // Update service status as not running.
                    ServiceState.setRunning(false);
                    return;
                } else {

                    // Update service status as running.
                    ServiceState.setRunning(true);

                    sendInventory(false);
                    sendConfigInventory(false);

                    // Calls scheduleAll on the scheduler singleton again, on top of the call
                    // already made in onCreate.
                    initDeviceManager();
                }
                inventorySender
                        .sendUpdatedConnectionStatus();

            } else if (intent.getAction().equals(IntentActions.GET_LOGS_ACTION)) {

                // The map is used raw: keys are cast to package-name strings and values to
                // IAppListener, and each listener is asked for its log.
                ConcurrentHashMap appListenerList = RemoteService
                        .getRemoteAppListenerList();

                Log.d(logTag, "Get logs from apps " + appListenerList.size());

                for (Object anAppListenerList : appListenerList.keySet()) {
                    String packageName = (String) anAppListenerList;
                    Log.d(logTag, "Get logs from " + packageName);
                    try {
                        ((IAppListener) appListenerList.get(packageName)).onGetLog();
                    } catch (DeadObjectException e) {

                        Log.e(logTag,
                                "DeadObjectException on Get Logs : "
                                        + packageName + ":" + e);
                    } catch (RemoteException e) {

                        Log.e(logTag,
                                "Remote Exception caught on Get Logs : " + e);
                    }
                }
            }
        }
    };

    /**
     * A null or empty node id is ignored. Otherwise the listener is told the node is gone, with
     * one retry through a reset listener if the first call throws.
     */
    private void unregisterNode(String nodeId) {
        if (!TextUtils.isEmpty(nodeId)) {
            try {
                configListener.onNodeUnregistered(nodeId);
            } catch (RemoteException e) {

                Log.e(logTag,
                        "Remote Exception caught on BroadcastReceiver : " + e);
                setConfigListener(DataStore.getInstance(getApplicationContext()));
                try {
                    configListener.onNodeUnregistered(nodeId);
                } catch (RemoteException E1) {

                    Log.e(logTag,
                            "Remote Exception caught on BroadcastReceiver E1  : "
                                    + E1);
                }

            }
        }
    }


    /**
     * Reports a removed sensor as a connection change for its node and sensor ids; a null sensor
     * is ignored, and a failing call is retried once after resetting the listener.
     */
    private void notifySensorRemoved(Sensor2 sensor) {
        if (sensor != null) {
            try {
                configListener.onConnectionChanged(sensor.getNodeId(),
                        sensor.getSensorId());
            } catch (RemoteException e) {

                Log.e(logTag,
                        "Remote Exception caught on BroadcastReceiver : " + e);
                setConfigListener(DataStore.getInstance(getApplicationContext()));
                try {
                    configListener.onConnectionChanged(sensor.getNodeId(),
                            sensor.getSensorId());
                } catch (RemoteException E1) {

                    Log.e(logTag,
                            "Remote Exception caught on BroadcastReceiver E1  : "
                                    + E1);
                }

            }
        }
    }

    /**
     * Exposes the shared callback statically; it returns null until setConfigListener has been
     * given a non-null listener.
     */
    public static ThingCallback getConfigListener() {

        return configListener;
    }

    /**
     * The results of all inner entries are combined with a non-short-circuit AND, so every entry
     * is processed even after one fails. An entry with a sensor id removes only that sensor, one
     * with just a node id removes the whole node, and one with no node id counts as a failure. For
     * example, {n1,s1} removed plus {"",s2} gives true & false = false. An empty inner list
     * returns true.
     */
    private boolean removeNodeOrSensor(RemoveParams removeParams) {

        boolean result = true;
        for (RemoveParamsInner inner : removeParams.getParams()) {
            String nodeID = inner.getNodeId();
            String sensorID = inner.getSensorId();
            if (!TextUtils.isEmpty(nodeID)) {

                if (!TextUtils.isEmpty(sensorID)) {
                    result &= removeSensor(nodeID, sensorID);
                } else {

                    result &= removeNode(nodeID);
                }
            } else {
                result &= false;
            }
        }
        return result;
    }


    /**
     * An action fires only when header and body are present, node and sensor ids are non-empty,
     * and body params hold a non-empty message. The message and the body type are wrapped in
     * ThingActionData for the listener. In every other case it returns false and the listener is
     * not called.
     */
    private static boolean triggerAction(Params params) {

        if (params.getBody() == null || params.getHeader() == null) {
            return false;
        }

        BodyInner body = params.getBody();
        HeaderInner headerInner = params.getHeader();

        String nodeID = headerInner.getNodeId();
        String sensorID = headerInner.getSensorId();

        if (!TextUtils.isEmpty(nodeID) && !TextUtils.isEmpty(sensorID)) {
            if (body.getParams() != null
                    && !TextUtils.isEmpty(body.getParams().getMessage())) {
                ThingActionData actionData = new ThingActionData(body.getParams()
                        .getMessage(), body.getType());
                configListener.onActionReceived(nodeID, sensorID, actionData);
                return true;
            } else {
                return false;
            }
        }

        return false;

    }

    /**
     * Reports once per action param on the same DeviceStatesUpdate, so a list of several params
     * sends several success or failure reports in order.
     */
    private static void handleActions(List<Params> actions,
                                      final DeviceStatesUpdate deviceStates) {
        for (Params actionParam : actions) {

            if (triggerAction(actionParam)) {
                sendSuccess("Action triggered succesfully", deviceStates);
            } else {
                sendFailure("Action message error! Message is NOT VALID",
                        deviceStates);
            }

        }

    }

    /**
     * Reports once per RemoveParams entry, and one entry's outcome is the AND of all its inner
     * removals.
     */
    private void handleRemoveCommands(List<RemoveParams> removeParams,
                                      final DeviceStatesUpdate deviceStates) {
        for (RemoveParams removeParam : removeParams) {

            if (removeNodeOrSensor(removeParam)) {


                sendSuccess("Remove node sensor triggered succesfully",
                        deviceStates);

            } else {
                sendFailure(
                        "Node or sensor does not exist or message is NOT VALID!",
                        deviceStates);
            }
        }

    }

    /**
     * Both receivers are registered with a shared permission, so only senders holding it can reach
     * them. The null scheduler handler means onReceive runs on the main thread.
     */
    private void registerReceivers() {

        intentFilter = new IntentFilter("com.torlezo.android.modiverse.RESET_YOURSELF");
        intentFilter.addAction(Intent.ACTION_REBOOT);
        intentFilter.addAction(ActionConstants.STATE_CHANGED_ACTION);
        intentFilter.addAction(IntentActions.GET_LOGS_ACTION);
        registerReceiver(systemEventReceiver, intentFilter,
                "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);

        registerReceiver(cloudCommandReceiver,
                new IntentFilter(
                        "com.torlezo.android.csfwswitch.action.SWITCH2AGENT"),
                "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
    }

    /**
     * A null argument is logged and ignored, so any listener set earlier stays in place.
     */
    public static void setConfigListener(ThingCallback listener) {

        if (listener != null) {
            configListener = listener;
        } else {
            Log.i(logTag, "Config Listener is NULL!!!!!");
        }
    }

    /**
     * Calls schedule on deviceManager for each sensor's node and sensor id pair, in list order;
     * deviceManager must already be set by onCreate.
     */
    private void removeSensorRegistrations(List<Sensor2> nodeList) {

        for (Sensor2 node : nodeList) {
            deviceManager.schedule(node.getNodeId(), node.getSensorId());
        }
    }

    /**
     * Sends when the config inventory is not recorded as sent, or when forced. The callback stores
     * the current time as the sent date only if the response's "message" extra equals "true"; any
     * other response leaves the stored date as it was.
     */
    private void sendConfigInventory(boolean isForce) {
        boolean shouldSend = !DataStore
                .getInstance(getApplicationContext()).isConfigInventorySent();

        if (shouldSend || isForce) {
            inventorySender.sendConfigInventoryAsync(new IntentHandler() {
                @Override
                public void handleIntent(Intent intent) {
                    String inventoryState = intent.getStringExtra("message");
                    Logger.log(logTag, "send config inventory response = " + inventoryState);
                    if ("true".equals(inventoryState)) {
                        long date = System.currentTimeMillis();
                        DataStore
                                .getInstance(getApplicationContext()).setConfigInventorySentDate(
                                date);
                    }
                }
            });
        }
    }

    /**
     * Uses the same send-and-record pattern as the config inventory. After a successful send, a
     * forced call follows up with the stored connection status and a non-forced one with the
     * updated status.
     */
    private void sendInventory(boolean isForce) {
        boolean shouldSend = !DataStore
                .getInstance(getApplicationContext()).isInventorySent();

        if (shouldSend || isForce) {
            inventorySender.sendNodeInventoryAsync(new IntentHandler() {
                @Override
                public void handleIntent(Intent intent) {
                    String inventoryState = intent.getStringExtra("message");
                    Logger.log(logTag, "send inventory response = " + inventoryState);
                    if ("true".equals(inventoryState)) {
                        long date = System.currentTimeMillis();
                        DataStore
                                .getInstance(getApplicationContext())
                                .setInventorySentDate(date);

                        if (isForce) {
                            inventorySender.sendStoredConnectionStatus();
                        } else {
                            inventorySender
                                    .sendUpdatedConnectionStatus();
                        }

                    }
                }
            });
        }
    }

    /**
     * Does nothing if deviceStates or msg is null. Otherwise it marks the state "failed" with code
     * 500, uses msg as the description, and reports the ErrorInfo carrying the same message.
     */
    private static void sendFailure(String msg, DeviceStatesUpdate deviceStates) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setMessage(msg);
        if (deviceStates != null && msg != null) {
            deviceStates.setStateAndError("failed", errorInfo);
            int stateCode = 500;
            deviceStates.setStateCode(stateCode);
            deviceStates.setStateDescription(msg);
            deviceStates.reportError(errorInfo);
        }

    }

    private void initDeviceManager() {
        // Start data send scheduler.
        DataSyncScheduler.getInstance(getApplicationContext()).scheduleAll();
    }

    /**
     * Uses msg as the state text, sets code 200 and then resets the params on the update object.
     */
    private static void sendSuccess(String msg, DeviceStatesUpdate deviceStates) {

        deviceStates.setState(msg);
        final int stateCode = 200;
        deviceStates.setStateCode(stateCode);
        deviceStates.resetParams();
    }

    /**
     * The node's sensors are read before forceDeleteNode, so the list reflects the node's sensors
     * as they were before deletion. The listener is notified only if the delete returns true:
     * first for the node, then once per sensor.
     */
    private boolean removeNode(String nodeId) {

        List<Sensor2> sensorList = DataStore
                .getInstance(getApplicationContext())
                .getSensorsByNode(nodeId);

        if (DataStore
                .getInstance(getApplicationContext())
                .forceDeleteNode(nodeId)) {

            unregisterNode(nodeId);
            for (Sensor2 sensor : sensorList) {
                notifySensorRemoved(sensor);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A sensor that cannot be found returns false without a delete attempt. Removal is reported to
     * the listener only after deleteSensor succeeds.
     */
    private boolean removeSensor(String nodeId, String sensorId) {
        Sensor2 sensor = DataStore
                .getInstance(getApplicationContext()).getSensor(nodeId,
                        sensorId);
        if (sensor != null) {
            if (DataStore
                    .getInstance(getApplicationContext()).deleteSensor(nodeId,
                            sensorId)) {

                notifySensorRemoved(sensor);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Unregisters both receivers registered in registerReceivers; onDestroy calls it.
     */
    public void unregisterReceivers() {
        unregisterReceiver(cloudCommandReceiver);
        unregisterReceiver(systemEventReceiver);
    }

    /**
     * Returning null means clients cannot bind to this service; it runs only as a started service.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Marks the service as running and sets the listener to the DataStore before registering
     * receivers. It then sets up the database helper, starts scheduling, creates the inventory
     * sender, opens both preference files and starts the sensor data manager.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "onCreate()");
        ServiceRegistry.setRunning(ServiceType.IOT_AGENT_SERVICE, true);

        setConfigListener(DataStore.getInstance(getApplicationContext()));

        registerReceivers();

        // Init database.
        dbHelper = IoTDbHelper.getInstance(getApplicationContext());

        // Init data manager.
        deviceManager = DataSyncScheduler.getInstance(getApplicationContext());

        deviceManager.scheduleAll();

        // Init inventory sender.
        inventorySender = new InventorySender(getApplicationContext());

        this.preferences = getApplicationContext().getSharedPreferences("IoTSharedPreferences",
                Context.MODE_PRIVATE);
        this.prefsEditor = preferences.edit();
        this.pushMessagePrefs = getApplicationContext().getSharedPreferences("PUSH_PRODUCT_MESSAGES",
                Context.MODE_PRIVATE);

        SensorDataManager.getInstance(getApplicationContext()).start();
    }

    /**
     * Unregisters receivers first so no new broadcast arrives mid-shutdown. It then stops the
     * scheduler and sensor data manager and marks the service as not running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        // Stop data manager.
        if (deviceManager != null) {
            deviceManager.stop();
        }

        SensorDataManager.getInstance(getApplicationContext()).stop();

        ServiceRegistry.setRunning(ServiceType.IOT_AGENT_SERVICE, false);
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; on such a restart
     * onStartCommand may be called with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        return START_STICKY;
    }
}
