/*
 * Exposes a "Device Control" thing under the "Built-in Processors" node and makes the device ring
 * when that thing receives a ring action. rebuildIgnite builds a DalreRelManager whose onConnected
 * callback runs setupAgent to register node and thing. rebuildTimer keeps retrying the build until
 * registration succeeds, and the unregister callbacks or restart repeat the setup.
 * onActionReceived reads the first object of a JSON array message and, for type "ring", starts
 * ringing with the first parameter's volume, duration and local path. Configuration pushed to the
 * thing is ignored.
 */
package app.devicecontrol;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.devicecontrolagent.dto.ring.Param;
import com.torlezo.android.devicecontrolagent.dto.ring.RingParser;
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
import com.torlezo.android.dalrerel.things.ThingType;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import app.devicecommands.StartRingingCommand;

import activation.ActivationListener;

import app.timer.RetryTimer;

public class DeviceControlAgent implements ConnectionCallback, ThingListener, NodeListener {

    private final static String TAG = "a";
    private Node node;
    private Thing thing;
    private ThingType thingType;
    private DalreRelManager.Builder builder;
    private DalreRelManager ignite;
    private Context context;
    /**
     * Each activation calls rebuildIgnite, which arms this timer again, so retries continue until
     * setupAgent cancels it.
     */
    private RetryTimer rebuildTimer = new RetryTimer(new ActivationListener() {
        @Override
        public void onActivate() {
            rebuildIgnite();
        }
    });

    /**
     * No connection is made here; rebuildNow or the retry timer starts it.
     */
    public DeviceControlAgent(Context context) {
        this.thingType = new ThingType("TORLEZO AGENT", "TORLEZO", ThingDataType.STRING);
        this.context = context;
    }

    /**
     * Unregisters any node held under the id "Agent", then creates a fresh node handle on every
     * call. The thing is created only the first time.
     */
    private void setupAgent() {
        unregisterNode("Agent");
        node = DalreRelManager.NodeFactory.createNode("Built-in Processors",
                "Built-in Processors",
                NodeType.GENERIC,
                null,
                this);

        // A failed node registration schedules a rebuild and returns before the thing is touched.
        if (!ensureNodeRegistered()) {
            Log.d(TAG, "node is not registered");
            rebuildTimer.schedule(10000);
            return;
        }

        if (thing == null) {
            thing = node.createThing("Device Control", thingType, ThingCategory.BUILTIN, true, this, null);
        }

        if (!registerThingIfNotRegistered()) {
            Log.d(TAG, "device control thing is not registered");
            rebuildTimer.schedule(10000);
            return;
        }

        // Retries stop only when node and thing are both registered.
        rebuildTimer.cancel();
    }

    /**
     * Arms the retry timer before building, so a build that fails or never connects is tried
     * again. The built manager is kept in ignite.
     */
    private void rebuildIgnite() {
        Log.d(TAG, "Rebuild ignite");
        rebuildTimer.schedule(10000);
        initBuilder();
        try {
            ignite = builder.build();
        } catch (UnsupportedVersionException e) {
            Log.e(TAG, "UnsupportedVersionException on build " + e.toString());
        }
    }

    /**
     * Returns false for a null node or a failed registration. Success marks the node connected
     * with a ready status.
     */
    private boolean ensureNodeRegistered() {
        boolean result = false;

        if (node == null) {
            result = false;
        } else if (!node.isRegistered()) {
            result = node.register();
            Log.d(TAG, node.getNodeID() + " Node registration result: " + result);
        } else {
            result = true;
        }

        if (result) {
            node.setConnected(true, "Device Control READY");
        }

        return result;
    }

    /**
     * Registers the field thing if needed. A null thing yields false, and on success the thing is
     * marked connected.
     */
    private boolean registerThingIfNotRegistered() {
        boolean result = false;
        Log.d(TAG, "registerThingIfNotRegistered");

        if (thing != null) {
            result = thing.isRegistered();

            if (!result) {
                result = thing.register();
            }

            if (!result) {
                Log.d(TAG, "Thing: " + thing.getThingID() + " is not registered");
            } else {
                thing.setConnected(true, "Device Control Activated!");
            }
        }

        return result;
    }

    /**
     * Created once with this as listener, so builds report through onConnected and onDisconnected.
     */
    private void initBuilder() {
        if (builder == null) {
            builder = new DalreRelManager.Builder()
                    .setConnectionListener(this)
                    .setContext(context);
        }
    }

    /**
     * Synchronized so restart calls do not overlap. It cancels any pending retry and reruns setup
     * on the existing manager.
     */
    public synchronized void restart() {
        startRebuildTimer();
        onConnected();
    }

    public void rebuildNow() {
        rebuildIgnite();
    }

    /**
     * Only cancels a pending retry.
     */
    public void startRebuildTimer() {
        rebuildTimer.cancel();
    }

    @Override
    public void onConnected() {
        Log.i(TAG, "Ignite Connected");
        setupAgent();
    }

    @Override
    public void onDisconnected() {
        Log.i(TAG, "Ignite Disconnected");
        // Schedules a rebuild through the retry timer.
        rebuildTimer.schedule(10000);
    }

    @Override
    public void onConfigurationReceived(Thing thing) {
        // no Op
    }

    /**
     * Requires non-empty node and thing names and action data with a message. A message like
     * [{"type":"ring", ...}] rings with its first parameter. A plain object instead of an array
     * throws ClassCastException, an empty array IndexOutOfBoundsException, a non-object first
     * element IllegalStateException, and malformed text JsonSyntaxException; each is caught and
     * logged. A missing or different type does nothing.
     */
    @Override
    public void onActionReceived(String nodeName, String thingName, ThingActionData thingActionData) {
        Log.i(TAG, "Action Received in Device Control Processor!");

        if (!TextUtils.isEmpty(nodeName)
                && !TextUtils.isEmpty(thingName)
                && thingActionData != null) {

            Log.i(TAG, "ActionData : " + "\n "
                    + thingActionData.getMessage());

            String actionStr;
            if (thingActionData.getMessage() != null) {
                actionStr = thingActionData.getMessage();
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject jsonParams = ((JsonArray) parser
                            .parse(actionStr)).get(0)
                            .getAsJsonObject();
                    String type = jsonParams.has("type") ? jsonParams
                            .get("type").getAsString() : null;
                    if ("ring".equals(type)) {
                        // The whole first object is serialized again and mapped onto RingParser by
                        // Gson. Ringing happens only when it carries at least one parameter, and
                        // any further parameters are ignored.
                        RingParser ringParser = new Gson().fromJson(jsonParams.toString(), RingParser.class);
                        if (ringParser != null) {
                            if (ringParser.getParams() != null && !ringParser.getParams().isEmpty()) {
                                Param param = ringParser.getParams().get(0);
                                // Each action builds a new command with an empty Intent and the
                                // agent's context.
                                StartRingingCommand command = new StartRingingCommand(context, new Intent());
                                command.startRinging(param.getVolumeLevel(),
                                        param.getDuration(),
                                        param.getLocalPath(),
                                        false);
                            }
                        }
                    }
                } catch (JsonSyntaxException | ClassCastException | IndexOutOfBoundsException | IllegalStateException e) {
                    Log.e(TAG, "Error received onActionReceived : " + e);
                }
            }
        }
    }

    @Override
    public void onNodeUnregistered(String nodeName) {
        Log.i(TAG, (thing != null ? thing.getThingID() + " " : "") + nodeName + " is unregistered");

        // Unregistering the node or the thing triggers restart to register them again.
        restart();
    }

    @Override
    public void onThingUnregistered(String nodeName, String thingName) {
        Log.i(TAG, thingName + " is unregistered");
        restart();
    }

    /**
     * Creates a handle for the id only to check whether it is registered and to unregister it if
     * so.
     */
    private static void unregisterNode(String nodeId) {
        Node node = DalreRelManager.NodeFactory.createNode(nodeId, null, NodeType.GENERIC, null, null);
        if (node != null && node.isRegistered()) {
            boolean result = node.unregister();
            if (result) {
                Log.d(TAG, nodeId + " Node unregistered successfully.");
            }
        }
    }
}
