/*
 * Links the device's active policy to a remote node framework held in `ignite`. On connection it
 * registers a "Built-in Processors" node and a "Policy" thing, and reports the active profile name
 * as thing data; until both are registered, retryTimer rebuilds the manager every 10 seconds.
 * Incoming thing actions are parsed as JSON, and a "changePolicy" message naming a locally stored
 * policy becomes a switchPolicyProfile push command queued on the policy agent service. The
 * configured data reading frequency picks how reports are sent: periodically through the
 * scheduler, or on the policy-changed broadcast when the frequency is 0.
 */
package agent.ignite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.dalrerel.callbacks.ConnectionCallback;
import com.torlezo.android.dalrerel.enumerations.NodeType;
import com.torlezo.android.dalrerel.enumerations.ThingCategory;
import com.torlezo.android.dalrerel.enumerations.ThingDataType;
import com.torlezo.android.dalrerel.exceptions.UnsupportedVersionException;
import com.torlezo.android.dalrerel.listeners.NodeListener;
import com.torlezo.android.dalrerel.listeners.ThingListener;
import com.torlezo.android.dalrerel.nodes.DalreRelManager;
import com.torlezo.android.dalrerel.nodes.Node;
import com.torlezo.android.dalrerel.things.Thing;
import com.torlezo.android.dalrerel.things.ThingActionData;
import com.torlezo.android.dalrerel.things.ThingData;
import com.torlezo.android.dalrerel.things.ThingType;
import com.torlezo.android.policyagent.dto.policychange.Param;
import com.torlezo.android.policyagent.dto.policychange.PolicyChangeDTO;
import com.torlezo.android.policyagent.services.PolicyAgentService;
import com.google.gson.Gson;

import app.policy.ActivePolicyStore;

import policy.store.ProductStore;

import app.command.PushCommand;

import activation.ActivationListener;

import app.timer.RetryTimer;

import app.timer.PeriodicTask;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the manager's connection callback, the scheduler's activation listener, and the node's
 * and thing's listener, so every event path converges on this one instance.
 */
public class IgniteAgent implements ConnectionCallback, ActivationListener, ThingListener, NodeListener {
    private static final String TAG = "a";

    private Context context;
    private DalreRelManager ignite;
    private DalreRelManager.Builder ignitBuilder;
    private Node node;
    private PeriodicTask scheduler;

    /**
     * Last data reading frequency read from the thing configuration; 0 switches reporting from the
     * scheduler to the broadcast receiver.
     */
    private long interval;
    private Thing thing;
    private ThingType thingType;

    private String product;
    private String profileName;
    /**
     * Cleared and refilled on every refresh; handlePolicyChange only accepts names found here.
     */
    private List policyNames = new CopyOnWriteArrayList();
    /**
     * Registered only while the reporting interval is 0, so each policy change triggers a fresh
     * report.
     */
    private BroadcastReceiver policyChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mPolicyChangedReceiver");
            refreshPolicyData();
        }
    };
    /**
     * Each firing rebuilds the manager, which leads back to onConnected once the connection
     * succeeds.
     */
    private RetryTimer retryTimer = new RetryTimer(new ActivationListener() {
        @Override
        public void onActivate() {
            rebuildIgnite();
        }
    });
    /**
     * Guards both register and unregister, since Android throws when unregistering a receiver that
     * is not registered.
     */
    private boolean receiverRegistered = false;


    public IgniteAgent(Context context, PolicyAgentService policyAgentService) {
        this.context = context;
        // The scheduler is handed this agent as its activation listener, so its ticks arrive in
        // onActivate.
        scheduler = new PeriodicTask(this);
        thingType = new ThingType("TORLEZO AGENT", "TORLEZO", ThingDataType.STRING);
        mPolicyAgentService = policyAgentService;
    }

    private PolicyAgentService mPolicyAgentService;

    /**
     * A null DTO returns after logging, and an empty or missing parameter list is only logged.
     * Otherwise only the first parameter counts: an empty name or a name not in policyNames is
     * logged and dropped. A known name is turned into a command intent and queued.
     */
    private void handlePolicyChange(String data) {
        String tag;
        StringBuilder append;

        PolicyChangeDTO dto = new Gson().fromJson(data, PolicyChangeDTO.class);
        if (dto == null || dto.getParams() == null || dto.getParams().isEmpty()) {
            tag = TAG;
            Log.d(tag, "PolicyChangeDTO: " + dto);
            if (dto == null) {
                return;
            }
            Log.d(tag, "params: " + dto.getParams());
        } else {
            Param param = dto.getParams().get(0);
            if (TextUtils.isEmpty(param.getName())) {
                tag = TAG;
                Log.d(tag, "Policy name is empty");
                return;
            }

            if (policyNames.contains(param.getName())) {
                Intent intent = createPolicyIntent(param.getName());
                if (intent != null) {
                    mPolicyAgentService.queuePushMessage(context, intent);
                    return;
                }
                tag = TAG;
                Log.d(tag, "Error while creating change policy intent");
                return;
            }
            tag = TAG;
            append = new StringBuilder().append("Device does not contain ");
            append = append.append(param.getName());
            Log.d(tag, append.append(" policy").toString());
        }
    }

    /**
     * Requires a non-null thing, because it reads that thing's configuration. A nonzero interval
     * starts the scheduler and drops the receiver; 0 stops the scheduler and listens for
     * broadcasts. This keeps exactly one reporting path active.
     */
    private void updateReportingInterval() {
        interval = thing.getThingConfiguration().getDataReadingFrequency();
        Log.d(TAG, "interval: " + interval);
        if (interval == 0) {
            scheduler.stop();
            registerPolicyReceiver();
        } else {
            scheduler.start(interval);
            unregisterPolicyReceiver();
        }
    }

    /**
     * Names and product must be refreshed before any later policy change is matched, because
     * createPolicyIntent reads product. The profile name sent may be null if the store holds none.
     */
    private void refreshPolicyData() {
        loadPolicyNames();
        product = ActivePolicyStore.getInstance(context).getActiveProduct();
        profileName = ActivePolicyStore.getInstance(context).getActiveProfile();
        sendThingData(profileName);
    }

    private static final String KEY_PRODUCT = "product";
    private static final String KEY_POLICY = "policyName";
    // Builds a switchPolicyProfile command for the given policy of the active product.
    private Intent createPolicyIntent(String policyName) {
        // Produces extras command_name, msgId "-1" and message, where message is
        // {"params":[{"product":…,"policyName":…}],"type":<command name>}. org.json drops a key
        // put with a null value, so a null product leaves "product" out. Returns null on a JSON
        // error, which the caller logs.
        Intent intent = new Intent();
        PushCommand pushCommand = PushCommand.switchPolicyProfile;
        intent.putExtra("command_name", pushCommand.getCommandName());
        intent.putExtra("msgId", "-1");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_PRODUCT, product);
            jsonObject.put(KEY_POLICY, policyName);
            JSONObject cmdObj = new JSONObject();
            cmdObj.put("params", new JSONArray().put(jsonObject));
            cmdObj.put("type", pushCommand.getCommandName());
            intent.putExtra("message", cmdObj.toString());
        } catch ( JSONException e ) {
            e.printStackTrace();
            return null;
        }
        return intent;
    }





    /**
     * Only "changePolicy" is acted on; other types are logged and ignored. A null message (the
     * top-level value was neither an object nor an array) or one without "type" is also just
     * logged.
     */
    private void dispatchMessageType(JSONObject jsonMessage) {
        String type;
        String tag;
        try {
            boolean hasType = (jsonMessage != null) && (jsonMessage.has("type"));
            if (hasType) {
                type = jsonMessage.getString("type");
            } else {
                tag = TAG;
                Log.d(tag, "JSONObject: " + jsonMessage);
                if (jsonMessage != null) {
                    Log.d(tag, "JSONObject string: " + jsonMessage.toString());
                }
                return;
            }

            if (!TextUtils.isEmpty(type)) {
                if ("changePolicy".equals(type)) {
                    handlePolicyChange(jsonMessage.toString());
                   return;
                }
                tag = TAG;
                Log.d(tag, "type is: " + type);
            } else {
                tag = TAG;
                Log.d(tag, "type is empty");
            }

        } catch (JSONException e) {
            Log.d(TAG, "Json object exception while deciding type: "+e);
        }
    }

    /**
     * The text is tokenized once to find its kind and then parsed again. For an array, only the
     * first element is used, and it must be an object; otherwise the resulting JSONException is
     * logged here.
     */
    private void parseMessage(String config) {
        try {
            JSONObject jsonMessage = null;
            Object obj = new JSONTokener(config).nextValue();
            if (obj instanceof JSONObject) {
                jsonMessage = new JSONObject(config);
            } else if (obj instanceof JSONArray) {
                JSONArray jsonArray = new JSONArray(config);
                if (jsonArray.length() == 0) {
                    Log.d(TAG, "Received empty json array");
                    return;
                }
                jsonMessage = jsonArray.getJSONObject(0);
            }
            dispatchMessageType(jsonMessage);
        } catch (JSONException e) {
            Log.d(TAG, "Json object exception while reading sensor message: "+e);
        }
    }

    private void rebuildIgnite() {
        Log.d(TAG, "Rebuild ignite");
        // The next retry is armed before building, so a build that throws or never connects is
        // retried in 10 seconds; onConnected cancels it once node and thing are registered.
        retryTimer.schedule(10000L);
        ensureBuilder();
        try {
            ignite = ignitBuilder.build();
        } catch (UnsupportedVersionException e) {
            Log.e(TAG, "UnsupportedVersionException on build " + e.toString());
        }
    }

    /**
     * Returns false when no node exists yet. An unregistered node is registered first, and any
     * registered node is marked connected before returning true.
     */
    private boolean ensureNodeRegistered() {
        boolean isNodeRegistered = false;
        if (node == null) {
            return false;
        } else if (!node.isRegistered()) {
            isNodeRegistered = node.register();
            Log.d(TAG, node.getNodeID() + " Node registration result: " + isNodeRegistered);
        } else {
            isNodeRegistered = true;
        }
        if (isNodeRegistered) {
            node.setConnected(isNodeRegistered, "");
        }
        return isNodeRegistered;
    }

    private void registerPolicyReceiver() {
        Log.d(TAG, "registerReceiver");
        if (!receiverRegistered) {
            context.registerReceiver(policyChangedReceiver, new IntentFilter("com.torlezo.android.policyagent.POLICY_CHANGED"));
            receiverRegistered = true;
        }
    }

    /**
     * A null thing counts as not registered. On success the thing is marked connected with the
     * status "Policy is onboard".
     */
    private boolean ensureThingRegistered(Thing aThing) {
        boolean registered = false;
        if (aThing != null) {
            Log.d(TAG, "registerThingIfNotRegistered");
            registered = aThing.isRegistered();
            if (!registered) {
                registered = aThing.register();
            }
            if (!registered) {
                Log.d(TAG, "Thing: " + aThing.getThingID() + " is not registered");
            } else {
                aThing.setConnected(true, "Policy is onboard");
            }
        }
        return registered;
    }

    /**
     * Data is dropped silently when there is no thing yet.
     */
    private void sendThingData(String payload) {
        ThingData thingData = new ThingData();
        thingData.addData(payload);
        if (thing != null) {
            thing.sendData(thingData);
        }
    }

    private void ensureBuilder() {
        if (ignitBuilder == null) {
            ignitBuilder = new DalreRelManager.Builder().setConnectionListener(this).setContext(context);
        }
    }

    private static void unregisterNode(String nodeName) {
        // A handle is created only to unregister a node with this name. It has no listener, so no
        // callback comes back for it.
        Node node = DalreRelManager.NodeFactory.createNode(nodeName, null, NodeType.GENERIC, null, null);
        if (node != null && node.isRegistered() && node.unregister()) {
            Log.d(TAG, nodeName + " Node unregistered successfully.");
        }
    }

    private void unregisterPolicyReceiver() {
        Log.d(TAG, "unregisterReceiver");
        if (receiverRegistered) {
            context.unregisterReceiver(policyChangedReceiver);
            receiverRegistered = false;
        }
    }

    // Keeps the part after ';' of each stored entry as a policy name.
    private void loadPolicyNames() {
        // The list is cleared even when the store returns null, so stale names never survive a
        // refresh. Example: "prodA;Gold" adds "Gold", while an entry without ';' is skipped.
        List allItems = ProductStore.getInstance(context).getAllItems();
        policyNames.clear();
        if (allItems == null || allItems.size() < 0) {
            Log.d(TAG, "DOES NOT HAVE POLICY DATA");
            return;
        }
        Iterator iterator = allItems.iterator();
        while (iterator.hasNext()) {
            String[] split = ((String) iterator.next()).split(";");
            if (split.length > 1) {
                Log.d(TAG, "********************" + " " + split[0] + "." + split[1]);
                policyNames.add(split[1]);
            }
        }
    }


    @Override
    public void onActivate() {
        Log.d(TAG, "onTimerTimeout");
        refreshPolicyData();
    }

    /**
     * Stops reporting and pending retries, then reruns the registration flow, which reuses the
     * existing node and thing objects.
     */
    public synchronized void restart() {
        stopAgent();
        onConnected();
    }


    @Override
    public void onActionReceived(String nodeId, String thingId, ThingActionData actionData) {
        Log.d(TAG, "Received thingdata");
        // Null actions and empty messages are ignored.
        if (actionData != null && (!TextUtils.isEmpty(actionData.getMessage()))) {
            Log.d(TAG, "Message: " + actionData.getMessage());
            parseMessage(actionData.getMessage());
        }
    }

    @Override
    public void onConfigurationReceived(Thing configuredThing) {
        // The configured thing replaces the stored one before its frequency is applied.
        this.thing = configuredThing;
        updateReportingInterval();
    }

    @Override
    public void onConnected() {
        Log.d(TAG, "onConnected");
        // Refreshes the policy first, so the first report and any change command see current data.
        refreshPolicyData();

        // Runs on every connection to remove any node registered as "Agent" before the agent's own
        // node is set up.
        unregisterNode("Agent");
        if (node == null) {
            node = DalreRelManager.NodeFactory.createNode("Built-in Processors", "Built-in Processors", NodeType.GENERIC, null, this);
        }

        // A failed node or thing registration schedules a rebuild in 10 seconds and stops here,
        // leaving reporting unchanged.
        if (!ensureNodeRegistered()) {
            Log.d(TAG, "node is not registered");
            retryTimer.schedule(10000L);
            return;
        }

        if (thing == null) {
            thing = node.createThing("Policy", thingType, ThingCategory.BUILTIN, true, this, null);
        }

        if (!ensureThingRegistered(thing)) {
            Log.d(TAG, "policyThing is not registered");
            retryTimer.schedule(10000L);
            return;
        }
        // The retry is cancelled only after both node and thing are registered.
        retryTimer.cancel();
        updateReportingInterval();
    }

    @Override
    public void onDisconnected() {
        Log.d(TAG, "onDisconnected");
        // A disconnect schedules a manager rebuild in 10 seconds.
        retryTimer.schedule(10000L);
    }

    @Override
    public void onNodeUnregistered(String nodeId) {
        // Logs the thing ID only when a thing exists.
        Log.i(TAG, (thing != null ? thing.getThingID() + " " : "") + nodeId + " is unregistered");
        // Restarting re-registers the node through onConnected.
        restart();
    }

    @Override
    public void onThingUnregistered(String nodeId, String thingId) {
        Log.i(TAG, thingId + " is unregistered");
        restart();
    }

    /**
     * Lets outside callers force a manager rebuild, which also arms the 10-second retry.
     */
    public void onRebuildRequested() {
        rebuildIgnite();
    }

    /**
     * Stops reporting and retries only; the node, thing and manager stay as they are, which
     * restart relies on.
     */
    public void stopAgent() {
        unregisterPolicyReceiver();
        scheduler.stop();
        retryTimer.cancel();
    }

}
