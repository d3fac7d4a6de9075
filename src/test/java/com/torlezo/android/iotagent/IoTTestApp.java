package com.torlezo.android.iotagent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torlezo.android.dalrerel.callbacks.ConnectionCallback;
import com.torlezo.android.dalrerel.enumerations.NodeType;
import com.torlezo.android.dalrerel.enumerations.ThingCategory;
import com.torlezo.android.dalrerel.enumerations.ThingDataType;
import com.torlezo.android.dalrerel.listeners.NodeListener;
import com.torlezo.android.dalrerel.listeners.ThingListener;
import com.torlezo.android.dalrerel.nodes.DalreRelManager;
import com.torlezo.android.dalrerel.nodes.Node;
import com.torlezo.android.dalrerel.things.Thing;
import com.torlezo.android.dalrerel.things.ThingActionData;
import com.torlezo.android.dalrerel.things.ThingType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An app of the IoT SDK: one node with one actuator thing that records what reaches it. */
public class IoTTestApp implements ConnectionCallback, NodeListener, ThingListener {
    boolean connected;
    Node node;
    Thing thing;
    /**
     * A copy-on-write list lets a test iterate the events while a callback is still adding to
     * them, without a ConcurrentModificationException.
     */
    final List<String> events = new CopyOnWriteArrayList<String>();

    void start(Application app) throws Exception {
        new DalreRelManager.Builder().setContext(app).setConnectionListener(this).build();
        // Under Robolectric the bind completes on the main looper, so idling it lets onConnected
        // run before start returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onConnected() {
        connected = true;
        node = DalreRelManager.NodeFactory.createNode("Garden", "Garden", NodeType.GENERIC, null, this);
        // The thing is created under the node only after the node is registered and marked
        // connected.
        node.register();
        node.setConnected(true, "online");
        thing = node.createThing("Lamp", new ThingType("Lamp", "Acme", ThingDataType.STRING),
                ThingCategory.BUILTIN, true, this, null);
        thing.register();
        thing.setConnected(true, "on board");
    }

    @Override
    public void onDisconnected() {
        connected = false;
    }

    @Override
    public void onNodeUnregistered(String nodeID) {
        events.add("node unregistered " + nodeID);
    }

    @Override
    public void onThingUnregistered(String nodeID, String thingID) {
        events.add("thing unregistered " + nodeID + " " + thingID);
    }

    @Override
    public void onConfigurationReceived(Thing thing) {
        // Keeps the Thing the configuration arrived on, so thing holds the latest configuration
        // and not the one created in onConnected.
        this.thing = thing;
        events.add("configuration " + thing.getThingID() + " " + thing.getThingConfiguration().getDataReadingFrequency());
    }

    @Override
    public void onActionReceived(String nodeID, String thingID, ThingActionData thingActionData) {
        events.add("action " + nodeID + " " + thingID + " " + thingActionData.getMessage());
    }
}
