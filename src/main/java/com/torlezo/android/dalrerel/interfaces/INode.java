package com.torlezo.android.dalrerel.interfaces;

import android.content.Context;
import android.hardware.Sensor;

import com.torlezo.android.dalrerel.enumerations.ThingCategory;
import com.torlezo.android.dalrerel.listeners.NodeListener;
import com.torlezo.android.dalrerel.listeners.ThingListener;
import com.torlezo.android.dalrerel.things.Thing;
import com.torlezo.android.dalrerel.things.ThingType;

import java.util.List;

/**
 * Public surface of a node of the IoT client SDK.
 */
public interface INode {

    Context getContext();

    List<Thing> getEveryThing();

    String getNodeID();

    NodeListener getNodeListener();

    String getNodeName();

    String getPackageName();

    Thing getThingByID(String thingID);

    /**
     * An ID names one thing, while a name may match several, so lookup by name returns a list.
     */
    List<Thing> getThingByName(String thingName);

    String getUniqueID();

    boolean isConnected();

    boolean isRegistered();

    boolean register();

    void setContext(Context context);

    void setNodeID(String nodeID);

    void setNodeListener(NodeListener nodeListener);

    void setNodeName(String nodeName);

    void setUniqueID(String uniqueID);

    boolean unregister();

    Thing createThing(String thingName, ThingType thingType, ThingCategory category,
                      boolean isActuator, ThingListener thingListener, String uniqueID);

    /**
     * Describes the thing by an Android Sensor instead of a name, type and category.
     */
    Thing createThing(Sensor sensorInfo, ThingListener thingListener);

    /**
     * The agent's setNodeConnectionState takes the same pair of state and description.
     */
    void setConnected(boolean connected, String detail);
}
