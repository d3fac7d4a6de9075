/*
 * Keeps one process-wide connection through DalreRelManager, registers one node and one ping thing
 * on it, and turns the thing's custom configuration into PingConfig. connectRunnable builds the
 * manager on a single scheduler thread. onConnected registers the node and then the thing, and
 * applies the configuration. onConfigurationReceived applies it again when new settings arrive. A
 * failed connection or registration queues another attempt 10 seconds later, and reconnectNow runs
 * one without waiting.
 */
package app.ping;

import android.content.Context;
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
import com.torlezo.android.dalrerel.things.ThingType;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import listener.PingController;
import app.status.PingConfig;

public class AdaptivePingManager implements ConnectionCallback, NodeListener, ThingListener {
    private Node node;
    private Thing thing;
    /**
     * Static, so the connection state belongs to the class rather than the instance; onConnected
     * and onDisconnected write it and connectRunnable reads it.
     */
    private static boolean connected;
    private DalreRelManager igniteManager;
    private ThingType pingThingType;
    private static AdaptivePingManager instance;
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture reconnectTask;
    private static final String TAG = "a";
    private PingController pingListener;
    private Context appContext;

    /**
     * Runs on the scheduler thread. If connected is still false once connectToIgnite returns, or
     * node or thing registration fails, it queues itself again through scheduleReconnect.
     */
    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "run: Connecting to IoT-Ignite...");
            connectToIgnite();
            if (!connected || !isReady()) {
                scheduleReconnect();
            }
        }
    };

    /**
     * Only getInstance calls this. It keeps the application context rather than the passed one, so
     * the long-lived singleton does not hold a shorter-lived context.
     */
    private AdaptivePingManager(Context context) {
        pingThingType = new ThingType("Adaptive Ping", "TORLEZO Ping", ThingDataType.STRING);
        appContext = context.getApplicationContext();
    }

    private void cancelReconnect() {
        if (reconnectTask != null) {
            reconnectTask.cancel(true);
        }
    }

    /**
     * Each call builds a fresh manager and replaces the field. An UnsupportedVersionException is
     * only logged and leaves igniteManager as it was; connectRunnable's checks then decide whether
     * to retry.
     */
    private void connectToIgnite() {
        try {
            igniteManager = new DalreRelManager.Builder()
                    .setContext(appContext)
                    .setLogEnabled(false)
                    .setConnectionListener(this)
                    .build();
        } catch (UnsupportedVersionException e) {
            Log.e(TAG, "connectToIgnite: " + e);
        }
    }

    /**
     * Returns the shared instance of the ignite connector, creating it on first use.
     *
     * @param context Android Context
     * @return the shared instance
     */
    public static AdaptivePingManager getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AdaptivePingManager.class) {
                if (instance == null) {
                    instance = new AdaptivePingManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * thing must already be set, by createPingThing or onConfigurationReceived, or this throws
     * NullPointerException. An empty custom configuration reaches PingConfig.parse as null.
     */
    private void applyConfiguration() {
        String customConfiguration = thing.getThingConfiguration().getCustomConfiguration();
        PingConfig.parse(TextUtils.isEmpty(customConfiguration) ? null : customConfiguration);
        if (pingListener != null) {
            pingListener.onPingConfigChanged();
        }
    }

    private boolean isReady() {
        return registerNode() && createPingThing();
    }

    /**
     * Creates the node on every call, registers it only if it is not already registered, then
     * marks it connected. A null node or a failed register returns false.
     */
    private boolean registerNode() {
        node = DalreRelManager.NodeFactory.createNode("Built-in Processors", "Built-in Processors", NodeType.GENERIC, null, this);
        if (node != null && (node.isRegistered() || node.register())) {
            node.setConnected(true, "");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Depends on the registered node from registerNode and follows the same steps: create,
     * register if needed, mark connected. The result is kept in thing for applyConfiguration.
     */
    private boolean createPingThing() {
        if (node != null && node.isRegistered()) {
            thing = node.createThing("Ping Processor", pingThingType, ThingCategory.BUILTIN, true, this, null);
            if (thing != null && (thing.isRegistered() || thing.register())) {
                thing.setConnected(true, "");
                return true;
            }
        }
        return false;
    }

    private void scheduleReconnect() {
        cancelReconnect();
        // Cancel any pending attempt first so only one reconnect is queued.
        reconnectTask = this.scheduler.schedule(this.connectRunnable, 10 * 1000, TimeUnit.MILLISECONDS);
    }

    public PingController getPingListener() {
        return this.pingListener;
    }

    /**
     * May be null; applyConfiguration then skips the notification.
     */
    public void setPingListener(PingController listener) {
        this.pingListener = listener;
    }

    @Override
    public void onActionReceived(String s, String s1, ThingActionData thingActionData) {

    }

    /**
     * Replaces the stored thing with the one received, then parses its configuration again and
     * notifies the listener.
     */
    @Override
    public void onConfigurationReceived(Thing thing) {
        Log.i(TAG, "AdaptivePingManager onConfigurationReceived");
        this.thing = thing;
        applyConfiguration();
    }

    /**
     * Marks the connection as up and then runs registration. Configuration is applied only when
     * both the node and the thing are ready.
     */
    @Override
    public void onConnected() {
        Log.i(TAG, "IoT-Ignite onConnected:");
        connected = true;
        if (isReady()) {
            Log.i(TAG, "onConnected: " + node.getNodeID() + " and " + thing.getThingID() + " is ready for work.");
            applyConfiguration();
        }
    }

    /**
     * Queues connectRunnable to run after 10 seconds. It keeps requeuing itself until the
     * connection and registration succeed.
     */
    @Override
    public void onDisconnected() {
        Log.i(TAG, "IoT-Ignite onDisconnected:");
        connected = false;
        this.scheduler.schedule(this.connectRunnable, 10 * 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onNodeUnregistered(String s) {

    }

    @Override
    public void onThingUnregistered(String s, String s1) {

    }

    /**
     * Drops any queued reconnect and submits an attempt that runs as soon as the scheduler thread
     * is free.
     */
    public void reconnectNow() {
        cancelReconnect();
        this.scheduler.execute(connectRunnable);
    }
}
