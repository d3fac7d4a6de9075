/*
 * Keeps a WiFi thing attached to a generic node through DalreRelManager and reports the current
 * SSID as string data. When onConnected runs, it registers the node "Built-in Processors" and then
 * its WiFi thing. A failure, a disconnect or a rebuild request schedules rebuildTimer, which calls
 * rebuildIgnite after 10000 ms and builds the manager again. Once registered, the thing's
 * configured reading frequency chooses between a PeriodicTask and a connectivity broadcast
 * receiver, and both lead to reportSsid. The unregister callbacks call restart, which stops
 * everything and runs the onConnected sequence again.
 */
package app.dalrerel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.wifi.WifiConnector;
import app.wifi.WifiUtils;

import activation.ActivationListener;
import app.handler.MessageHandler;
import app.log.Logger;
import app.timer.PeriodicTask;
import app.timer.RetryTimer;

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

public class WifiThingManager implements ConnectionCallback, ActivationListener, ThingListener, NodeListener, MessageHandler {
    private final static String TAG = "c";

    /**
     * Used for receiver registration and for every WifiUtils call.
     */
    private Context context;

    /**
     * Drives periodic reporting and is built with this manager as its callback target; only
     * updateReporting and stopAll start or stop it.
     */
    private PeriodicTask reportingTimer;

    /**
     * Last reading frequency taken from the thing's configuration. 0 selects broadcast-driven
     * reporting; any other value is passed to reportingTimer.start.
     */
    private long reportInterval;

    private WifiConnector wifiStateManager;

    /**
     * Created lazily by createBuilder and reused on every rebuild, with this manager as its
     * connection listener.
     */
    private DalreRelManager.Builder igniteBuilder;

    /**
     * Registered only while reportInterval is 0, so each connectivity broadcast sends the current
     * SSID.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mWifiStateChangedReceiver");
            reportSsid();
        }
    };

    /**
     * Retry loop for the whole connection. When it fires it calls rebuildIgnite, which schedules
     * it again, so attempts repeat every 10000 ms until onConnected cancels it after the thing
     * registers.
     */
    private RetryTimer rebuildTimer = new RetryTimer(new ActivationListener() {
        @Override
        public void onActivate() {
            rebuildIgnite();
        }
    });

    private ThingType wifiThingType;

    /**
     * Guards both receiver methods so they can be called repeatedly. Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    /**
     * Created once in onConnected and kept across restarts; after that, only its registration is
     * retried.
     */
    private Node node;

    /**
     * Set in onConnected or replaced by onConfigurationReceived; sendData and updateReporting read
     * it.
     */
    private Thing thing;

    public WifiThingManager(Context context) {
        this.context = context;
        wifiStateManager = new WifiConnector(context, this);
        reportingTimer = new PeriodicTask(this);
        // Describes the thing's data as a single string value, which reportSsid fills with the
        // SSID.
        wifiThingType = new ThingType("WiFi", "TORLEZO Wifi", ThingDataType.STRING);
    }

    // A reading frequency of 0 means report on connectivity changes instead of periodically
    private void updateReporting() {
        // Read again on every configuration change, so switching modes also stops the old
        // mechanism. For example, 0 stops the timer and registers the receiver, while 5000 starts
        // the timer with 5000 and unregisters the receiver.
        reportInterval = thing.getThingConfiguration().getDataReadingFrequency();
        Log.d(TAG, "interval: " + reportInterval);
        if (reportInterval == 0) {
            reportingTimer.stop();
            registerReceiver();
        } else {
            reportingTimer.start(reportInterval);
            unregisterReceiver();
        }
    }

    private void reportSsid() {
        // Strips double quotes from the SSID, so "HomeNet" in quotes becomes HomeNet. The
        // emptiness check skips replace for a null or empty value, which is then sent unchanged.
        String str = WifiUtils.getSsid(context);
        if (!TextUtils.isEmpty(str))
            str = str.replace("\"", "");
        sendData(str);
    }

    private void rebuildIgnite() {
        Log.d(TAG, "Rebuild ignite");
        // The next attempt is scheduled before building, so another rebuild follows after 10000 ms
        // even if the build throws.
        rebuildTimer.schedule(10000L);
        createBuilder();
        try {
            igniteBuilder.build();
        } catch (UnsupportedVersionException e) {
            Log.e(TAG, "UnsupportedVersionException on build " + e.toString());
        }
    }

    /**
     * Returns false when there is no node. A node is registered only if it is not registered yet,
     * and it is marked connected on success or when it was already registered.
     */
    private boolean registerNode() {
        boolean bool = true;
        if (node == null) {
            bool = false;
        } else if (!node.isRegistered()) {
            bool = node.register();
            Log.d(TAG, node.getNodeID() + " Node registration result: " + bool);
        }
        if (bool)
            node.setConnected(true, "");
        return bool;
    }

    private void registerReceiver() {
        Log.d(TAG, "registerReceiver");
        if (!receiverRegistered) {
            context.registerReceiver(wifiReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            receiverRegistered = true;
        }
    }

    private boolean registerThing(Thing thing) {
        // A thing that is already registered counts as success. A registered thing is marked
        // connected, an unregistered one is only logged, and a null thing returns false.
        boolean bool = false;
        if (thing != null) {
            Log.d(TAG, "registerThingIfNotRegistered");
            bool = thing.isRegistered();
            if (!bool)
                bool = thing.register();
            if (!bool)
                Log.d(TAG, "Thing: " + thing.getThingID() + " is not registered");
            else
                thing.setConnected(true, "Wifi is onboard");
        }
        return bool;
    }

    private void sendData(String data) {
        // Wraps one string in a ThingData. The thing must already have been set by onConnected or
        // onConfigurationReceived.
        ThingData thingData = new ThingData();
        thingData.addData(data);
        thing.sendData(thingData);
    }

    private void createBuilder() {
        // Builds the builder only once, so every rebuild reuses the same listener and context
        // setup.
        if (igniteBuilder == null)
            igniteBuilder = new DalreRelManager.Builder().setConnectionListener(this).setContext(context);
    }

    private static void unregisterNode(String nodeID) {
        // Gets a handle for the given ID with no name or listener, used only to unregister that
        // node if it is registered.
        Node existingNode = DalreRelManager.NodeFactory.createNode(nodeID, null, NodeType.GENERIC, null, null);
        if ((existingNode != null) && (existingNode.isRegistered())) {
            if (existingNode.unregister())
                Log.d(TAG, nodeID + " Node unregistered successfully.");
        }
    }

    private void unregisterReceiver() {
        Log.d(TAG, "unregisterReceiver");
        if (receiverRegistered) {
            context.unregisterReceiver(wifiReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.log(TAG, "onMessageReceived is not implemented, please implement connect to wifi ssid");
    }

    @Override
    public void onActivate() {
        // Each activation sends the current SSID, which is how periodic reports are produced.
        Log.d(TAG, "onTimerTimeout");
        reportSsid();
    }

    /**
     * Synchronized so that overlapping unregister callbacks cannot interleave their stop and
     * re-registration sequences.
     */
    public synchronized void restart() {
        stopAll();
        onConnected();
    }

    public void rebuildIfWifiConnected() {
        // Starts the rebuild loop only when WifiUtils reports that the device supports Wi-Fi.
        if (WifiUtils.isWifiSupported(context)) {
            rebuildIgnite();
        }
    }

    @Override
    public void onActionReceived(String nodeID, String thingID, ThingActionData thingActionData) {
        // The message chooses the action: null turns Wi-Fi off; an empty string turns it on and
        // disconnects from the current network; any other text is only logged. A null action does
        // nothing.
        if (thingActionData != null) {
            String message = thingActionData.getMessage();
            if (message == null) {
                WifiUtils.enableWifi(context, false);
            } else if (message.isEmpty()) {
                WifiUtils.enableWifi(context, true);
                WifiUtils.disconnect(context);
            } else {
                Logger.log(TAG, "connect to wifi ssid is not implemented, please implement connect to wifi ssid");
            }
        }
    }

    @Override
    public void onConfigurationReceived(Thing thing) {
        // Holds the thing that carries the new configuration and chooses the reporting mode again.
        this.thing = thing;
        updateReporting();
    }

    @Override
    public void onConnected() {
        Log.d(TAG, "onConnected");

        // Removes any registered node under the ID "BuiltIn" before the node below is set up.
        unregisterNode("BuiltIn");

        if (node == null)
            node = DalreRelManager.NodeFactory.createNode("Built-in Processors", "Built-in Processors", NodeType.GENERIC, null, this);
        // If node registration fails, the whole connection is retried after 10000 ms and the thing
        // is skipped.
        if (!registerNode()) {
            Log.d(TAG, "node is not registered");
            rebuildTimer.schedule(10000L);
            return;
        }

        if (thing == null)
            thing = node.createThing("WiFi", wifiThingType, ThingCategory.BUILTIN, true, this, null);

        // Success cancels pending rebuilds and starts reporting; failure falls through and
        // schedules another rebuild.
        if (registerThing(thing)) {
            rebuildTimer.cancel();
            updateReporting();
            return;
        }

        Log.d(TAG, "wifithing is not registered");
        rebuildTimer.schedule(10000L);
    }

    @Override
    public void onDisconnected() {
        // A lost connection only schedules a rebuild after 10000 ms.
        rebuildTimer.schedule(10000L);
    }

    @Override
    public void onNodeUnregistered(String nodeID) {
        Log.i(TAG, (thing != null ? thing.getThingID() + " " : "") + nodeID + " is unregistered");
        // Unregistering the node triggers the full stop and re-registration sequence; a thing
        // being unregistered does the same.
        restart();
    }

    @Override
    public void onThingUnregistered(String nodeID, String thingID) {
        Log.i(TAG, thingID + " is unregistered");
        restart();
    }

    public void stopAll() {
        // Does nothing when Wi-Fi is not supported; otherwise it removes the receiver and stops
        // both timers.
        if (WifiUtils.isWifiSupported(context)) {
            unregisterReceiver();
            reportingTimer.stop();
            rebuildTimer.cancel();
        }
    }
}
