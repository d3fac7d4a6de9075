/*
 * Turns cloud-pushed flow definitions into rules, flow links and actions in CepStore, and
 * subscribes one shared listener to sensor data for every enabled rule. Events, flows and actions
 * are reported back through CloudMessageSender. onCreate registers three receivers, hooks into
 * CepClient and the session manager, and calls rescheduleAll on EventScheduler; onConnected then
 * subscribes the listeners. A sendProduct push replaces the whole store: listeners are removed,
 * the store is cleared, each flow is applied and the listeners are added again.
 */
package com.torlezo.android.cepagent.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.cepagent.workers.DevaTestService;
import com.torlezo.policychecker.policy.ProductCatalog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import app.rules.SensorDataProcessor;
import app.rules.EventScheduler;

import cep.ipc.ICEPDataListener;

import app.callback2.ConnectionListener;
import app.callback2.SessionCallback;

import app.model3.ActionRecord;
import app.model3.ActionStatus;
import app.model3.ActionResult;
import app.model3.ResultCode;
import app.model3.SensorStats;
import app.model3.Rule;
import app.model3.Task;
import app.model3.ActuatorCommand;
import app.model3.ActuatorKind;
import app.model3.ServiceState;

import app.flow.FlowConfig;
import app.flow.FlowDefinition;
import app.flow.FlowRule;
import app.flow.FlowAction;

import app.command.PushCommand;

import app.request.DeviceStatesUpdate;

import json.JsonObject2;

import error.ErrorInfo;

import app.cep.CepStore;

import cloud.ixvatra.CloudMessageSender;

import app.service.CepClient;

import app.session2.CepSessionManager;

import app.logging2.CommonHelper;

import app.constants.ActionConstants;

import service.PermissionService;
import service.ServiceRegistry;

public class CEPAgentService extends PermissionService implements ConnectionListener, SessionCallback {

    private final static String TAG5 = "CEPAgentService";
    private boolean receiversRegistered = false;

    /**
     * Holds pushed product messages keyed by message id; cloudReceiver reads the JSON from here
     * rather than from the intent.
     */
    private SharedPreferences pushMessageStore;

    private SharedPreferences cepPreferences;
    /**
     * Kept for the reset branch, which clears every key in CEPSharedPreferences.
     */
    private SharedPreferences.Editor preferencesEditor;

    EventScheduler cepEngine;
    private CloudMessageSender flowEngine;
    private CepClient sensorManager;
    private CepSessionManager cloudConnector;


    /**
     * This one stub is passed to both the register and the unregister calls for every enabled
     * rule; each reading goes unchanged to the SensorDataProcessor singleton.
     */
    protected ICEPDataListener.DataListenerStub sensorDataListener = new ICEPDataListener.DataListenerStub() {

        @Override
        public void onDataReceived(String sensorId, String nodeId, String propertyName, String data) {
            SensorDataProcessor.getInstance(getApplicationContext()).onSensorData(sensorId, nodeId, propertyName, data);
        }
    };

    /**
     * Stores the flow and reads its record back, then stores each rule and links it to the flow,
     * and finally stores the actions and a result for the flow. The result is ok only while
     * resultMessage stays empty. A flow without rules fails with "There is no rule in Flow" and
     * its actions are skipped. A rule that addOrUpdateRule rejects marks the whole flow failed,
     * yet the other rules and all actions are still stored. If findFlow returns null, only the
     * flow row is written.
     */
    private void applyFlow(FlowDefinition flow) {

        CepStore.getInstance(getApplicationContext()).addOrUpdateFlow(flow.getId(),
                flow.getName(), flow.getDescription(), flow.getVersion());

        ActionResult flowRecord = null;
        flowRecord = CepStore.getInstance(getApplicationContext()).findFlow(flow.getId());

        if (flowRecord != null) {
            String resultMessage = "";

            if (flow.getRules().isEmpty()) {
                resultMessage = "There is no rule in Flow";
            } else {
                boolean resulCreateRule = false;
                for (FlowRule rule : flow.getRules()) {
                    // The FlowRule passed in is renamed to its name, a space and the record's
                    // message, and getSensorRule below is queried with that name; applying the
                    // same object twice appends the message twice.
                    rule.setName(rule.getName() + " " + flowRecord.getMessage());
                    resulCreateRule = false;
                    // The two numeric flags store the rule as enabled (1) and its publish setting
                    // as 1 or 0, which applyStatusUpdates later tests with getPublish() > 0.
                    resulCreateRule = CepStore.getInstance(getApplicationContext()).addOrUpdateRule(rule.getSource().getSensorId(),
                            rule.getSource().getNodeId(), rule.getName(), rule.getOperation(),
                            rule.getValues().toString(), 1, (rule.isPublish() ? 1 : 0), rule.getExpireDuration(), rule.getSchedule());
                    if (resulCreateRule) {

                        Rule ruleRecord = null;

                        ruleRecord = CepStore.getInstance(getApplicationContext()).getSensorRule(rule.getSource().getSensorId(),
                                rule.getSource().getNodeId(), rule.getName());

                        // The link uses the flow record's code, not the flow id; a rule that
                        // cannot be read back stays stored but unlinked.
                        if (ruleRecord != null)
                            CepStore.getInstance(getApplicationContext()).storeFlowRule(flowRecord.getCode(), ruleRecord.getId(), rule.getPriority());
                    } else
                        resultMessage = "Invalid Rule in flow";
                }

                for (FlowAction action : flow.getActions()) {
                    // An action without a description gets the actuatorMessage name, and every
                    // action is stored under the flow id with kind actuatorMessage and its values
                    // serialized to JSON.
                    if (TextUtils.isEmpty(action.getDescription())) {
                        action.setDescription(ActuatorKind.actuatorMessage.name());
                    }

                    Gson gson = new GsonBuilder().create();
                    String actionValue = gson.toJson(action.getValues());

                    CepStore.getInstance(getApplicationContext()).addOrUpdateAction(flow.getId(), ActuatorKind.actuatorMessage,
                            action.getDestination().getSensorId(), action.getDestination().getNodeId(), action.getDescription(), actionValue);

                }
            }

            ResultCode resultCode = ResultCode.ok;
            if (!"".equals(resultMessage)) {
                resultCode = ResultCode.failed;
            }

            CepStore.getInstance(getApplicationContext()).addOrUpdateActionValues(flowRecord.getCode(),
                    resultCode, resultMessage);
        }
    }

    /**
     * All three receivers are registered behind one flag and need the shared permission;
     * unregisterReceivers undoes exactly these three.
     */
    private void registerReceivers() {
        if (!receiversRegistered) {

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torlezo.android.modiverse.RESET_YOURSELF");
            filter.addAction("android.intent.action.REBOOT");
            filter.addAction(ActionConstants.ACTION_STATE_CHANGED);
            filter.addAction("com.torlezo.android.modiverse.CLOUD_REGISTERED_COMPLETE");

            registerReceiver(systemReceiver, filter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);

            registerReceiver(cloudReceiver, new IntentFilter("com.torlezo.android.csfwswitch.action.SWITCH2AGENT"), "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
            registerReceiver(testServiceReceiver, new IntentFilter("com.torlezo.android.cepagent.CLOUD2APP"), "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
            receiversRegistered = true;
        }
    }


    /**
     * registerCEPDataListener is called once per enabled rule, so rules that share a node and
     * sensor produce repeated calls.
     */
    private void subscribeSensorData() {
        List<Rule> ruleList = CepStore.getInstance(getApplicationContext()).getEnabledRules();
        for (Rule rule : ruleList) {
            CommonHelper.log(TAG5, "Listen Sensor Data of Node:" + rule.getNodeId() + " Sensor: " + rule.getSensorId());
            sensorManager.registerCEPDataListener(rule.getNodeId(), rule.getSensorId(), sensorDataListener);
        }
    }

    /**
     * Nothing is reported when the message is null, as with an exception whose getMessage is null,
     * or when the update is null; otherwise the update is marked failed with code 500 and the
     * message as its description.
     */
    private static void replyWithError(String message, DeviceStatesUpdate deviceStatesUpdate) {

        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setMessage(message);

        if (deviceStatesUpdate != null && message != null) {
            deviceStatesUpdate.setStateAndError("failed", errorInfo);
            deviceStatesUpdate.setStateCode(500);
            deviceStatesUpdate.setStateDescription(message);
            deviceStatesUpdate.reportError(errorInfo);
        }
    }

    /**
     * Runs on reboot and on a READY state: it first sends pending flow status if the inventory is
     * not marked as sent, then makes three passes over the store.
     */
    private void applyStatusUpdates() {

        if (!CepStore.getInstance(getApplicationContext()).isFlowInventorySent()) {
            flowEngine.sendPendingFlowStatus();
        }

        List<ActionRecord> actions = CepStore.getInstance(getApplicationContext()).getActiveEvents();
        for (ActionRecord action : actions) {

            // Looks the rule up with the action's description, payload and title in the sensor id,
            // node id and name positions that applyFlow uses. Only events of publishing rules
            // whose status is CANCELLED or VALID are sent.
            Rule rule = CepStore.getInstance(getApplicationContext()).getSensorRule(
                    action.getDescription(), action.getPayload(), action.getTitle());
            if (rule != null && rule.getPublish() > 0 && (
                    action.getStatus() == ActionStatus.CANCELLED ||
                            action.getStatus() == ActionStatus.VALID)) {
                flowEngine.sendEventMessage(action);
            }
        }

        List<SensorStats> stats = CepStore.getInstance(getApplicationContext()).getEnabledActions();
        for (SensorStats stat : stats) {
            // Each stat's count is the key passed to getFlow, and its last-seen value goes with
            // the flow message; stats with no matching flow are skipped.
            ActionResult res = CepStore.getInstance(getApplicationContext()).getFlow(stat.getCount());
            if (res != null) {
                flowEngine.sendFlowMessage(res, stat.getLastSeen());
            }
        }

        List<Task> tasks = CepStore.getInstance(getApplicationContext()).getEnabledEventData();
        for (Task task : tasks) {
            ActuatorCommand command = CepStore.getInstance(getApplicationContext()).getAction(task.getId());
            if (command != null) {
                flowEngine.sendActionMessage(command, task);
            }
        }

    }

    /**
     * Unlike replyWithError this has no null check, so callers must pass a non-null update.
     */
    private static void replyWithSuccess(String message, DeviceStatesUpdate deviceStatesUpdate) {
        deviceStatesUpdate.setStateDescription(message);
        deviceStatesUpdate.setStateCode(200);
        deviceStatesUpdate.sendResponse();
    }

    /**
     * Mirrors subscribeSensorData, using the rules enabled at the time of the call.
     */
    private void unsubscribeSensorData() {
        List<Rule> ruleList = CepStore.getInstance(getApplicationContext()).getEnabledRules();
        for (Rule rule : ruleList) {
            CommonHelper.log(TAG5, "Unregister Sensor Data of Node:" + rule.getNodeId() + " Sensor: " + rule.getSensorId());
            sensorManager.unregisterCEPDataListener(rule.getNodeId(), rule.getSensorId(), sensorDataListener);
        }
    }

    public void unregisterReceivers() {
        if (receiversRegistered) {
            unregisterReceiver(systemReceiver);
            unregisterReceiver(cloudReceiver);
            unregisterReceiver(testServiceReceiver);
            receiversRegistered = false;
        }
    }

    @Override
    public void onSessionReady() {
        Log.d(TAG5, "App Session complete");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sensor subscriptions are made only once CepClient reports a connection, not in onCreate.
     */
    @Override
    public void onConnected() {
        subscribeSensorData();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG5, "onCreate()");
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.CEP_AGENT_SERVICE, true);
        registerReceivers();

        sensorManager = CepClient.getInstance(getApplicationContext());
        sensorManager.setListener(this);

        flowEngine = new CloudMessageSender(getApplicationContext());

        // The session manager gets this service as both context and SessionCallback; session
        // checks start here and again after cloud registration.
        cloudConnector = CepSessionManager.getInstance(this, this);
        cloudConnector.startSessionCheck();

        pushMessageStore = getApplicationContext().getSharedPreferences(
                "PUSH_PRODUCT_MESSAGES", Context.MODE_PRIVATE);

        cepPreferences = getApplicationContext().getSharedPreferences(
                "CEPSharedPreferences", Context.MODE_PRIVATE);
        preferencesEditor = cepPreferences.edit();

        cepEngine = EventScheduler.getInstance(getApplicationContext());
        cepEngine.rescheduleAll();

    }

    @Override
    public void onDestroy() {

        sensorManager.shutdown();

        cloudConnector.stopSessionCheck();

        flowEngine.shutdown();

        unregisterReceivers();

        if (cepEngine != null)
            cepEngine.shutdown();

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.CEP_AGENT_SERVICE, false);
    }

    @Override
    public void onDisconnected() {
        // Fetches the CepClient instance again and re-attaches this service as its listener.
        sensorManager = CepClient.getInstance(getApplicationContext());
        sensorManager.setListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        return START_STICKY;// Restart the service if it will be killed while it's running for some reason.
    }


    /**
     * Hands every CLOUD2APP broadcast, unchanged, to DevaTestService.start.
     */
    private final BroadcastReceiver testServiceReceiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context ctx, Intent intent) {

            DevaTestService.start(ctx, intent);

        }
    };

    /**
     * Handles two push commands by name; any other command name does nothing.
     */
    private final BroadcastReceiver cloudReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String cmdName = intent.getStringExtra("command_name");
            Log.d(TAG5, "cloudBroadcastReceiver - Command name: " + cmdName);
            if (PushCommand.sendProduct.getCommandName().equals(cmdName)) {
                if (!intent.hasExtra("msgId")) {
                    Log.d(TAG5, "Command doesn't contain message id, rejected");
                    return;
                }

                // The JSON is put on the intent as "message" before DeviceStatesUpdate is built
                // from that intent; a msgId with no stored entry puts null.
                String storedJsonMessage = pushMessageStore.getString(intent.getStringExtra("msgId"), null);
                intent.putExtra("message", storedJsonMessage);

                DeviceStatesUpdate deviceStatesUpdate = new DeviceStatesUpdate(ctx, intent);
                JsonObject2 productJsonObject = deviceStatesUpdate.getParams();
                // Returns without any reply to the cloud.
                if (productJsonObject == null) {
                    Log.d(TAG5, "Json product message is null");
                    return;
                }

                final String productJsonString = productJsonObject.toString();
                // A product that fails the catalog format check is only logged and gets no reply.
                if (ProductCatalog.getInstance().checkProductCatalogDataFormat(productJsonString)) {

                    try {

                        FlowConfig flowConfig = ProductCatalog.getInstance().getProduct().getDeviceFlows();

                        // An unchanged or absent flow config returns here without a reply, but the
                        // finally block still runs, so subscribeSensorData is called again for the
                        // current rules.
                        if (flowConfig != null && flowConfig.isModified()) {
                            // Must come before clearAll, because it reads the enabled rules from
                            // the store to find the listeners to remove.
                            unsubscribeSensorData();

                            CepStore.getInstance(getApplicationContext()).clearAll();

                            if (flowConfig.getFlows() != null) {
                                CommonHelper.log(TAG5, "Flows" + flowConfig.getFlows());
                                for (FlowDefinition flow : flowConfig.getFlows()) {
                                    applyFlow(flow);
                                }
                            }
                        } else {
                            return;
                        }
                        String replyMessage = "Flows have been set";
                        replyWithSuccess(replyMessage, deviceStatesUpdate);

                        CepStore.getInstance(getApplicationContext()).setFlowInventorySentDate(0);

                        flowEngine.sendFlowInventory();

                    } catch (Exception e) {
                        Log.e(TAG5, "Exception in Set Flow : " + e);

                        String replyMessage = e.getMessage();
                        replyWithError(replyMessage, deviceStatesUpdate);
                    } finally {
                        // Runs on success, on failure and on the early return alike,
                        // re-registering listeners for whatever enabled rules the store now holds.
                        subscribeSensorData();
                    }

                } else {
                    Log.d(TAG5, "Product check false");
                }
                return;
            }

            // A missing command_name leaves cmdName null, which matches no command here.
            if (PushCommand.getCurrentStatus.getCommandName().equals(cmdName)) {
                DeviceStatesUpdate deviceStatesUpdate = new DeviceStatesUpdate(ctx, intent);
                String category = deviceStatesUpdate.getStringParam("statuscategory");
                // A request with no statuscategory, or with the DeviceFlowInventory category,
                // sends the flow inventory; any other category is ignored with no reply.
                if (category == null || category.equals(PushCommand.DeviceFlowInventory.getCommandName())) {
                    flowEngine.sendFlowInventory();
                    return;
                }

            }
        }
    };

    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG5, "Received: " + intent.getAction());

            // Reset clears the session, the whole store and every CEP preference key; commit
            // writes the preferences synchronously.
            if (intent.getAction().equals("com.torlezo.android.modiverse.RESET_YOURSELF")) {
                cloudConnector.clearSession();
                CepStore.getInstance(getApplicationContext()).clearAll();
                preferencesEditor.clear().commit();
            } else if (intent.getAction().equals("com.torlezo.android.modiverse.CLOUD_REGISTERED_COMPLETE")) {
                //Cloud Registration Completed!
                cloudConnector.startSessionCheck();
            } else if (intent.getAction().equals("android.intent.action.REBOOT")) {
                applyStatusUpdates();
            } else if (intent.getAction().equals(ActionConstants.ACTION_STATE_CHANGED)) {
                // An intent that carries no extras gives a null state here.
                String pinStatus = intent.getStringExtra("state");
                if (pinStatus == null) {
                    return;
                }
                // Only the exact value "READY" sets the running flag and uploads status; any other
                // non-null state clears the flag.
                if (pinStatus.equals("READY")) {
                    ServiceState.setRunning(true);
                    applyStatusUpdates();
                } else {
                    ServiceState.setRunning(false);
                }
            }
        }
    };

}
