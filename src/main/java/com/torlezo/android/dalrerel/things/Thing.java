package com.torlezo.android.dalrerel.things;

import android.content.Context;
import android.hardware.Sensor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.dalrerel.connection.IoTAgenTServiceHandler;
import com.torlezo.android.dalrerel.connection.ServiceInstance;
import com.torlezo.android.dalrerel.enumerations.ThingCategory;
import com.torlezo.android.dalrerel.enumerations.ThingDataType;
import com.torlezo.android.dalrerel.listeners.ThingListener;

import app.node.SensorTypeTable2;

/**
 * A sensor or actuator of a node. Its id is also its name. Gson sends it to the agent: the fields
 * that are not transient are the JSON keys of IoTAgentConstants.ThingMember. Two things are equal
 * when their ids are, so a copy parsed from the agent's JSON matches the local object.
 */
public class Thing extends ServiceInstance {
    private static final String TAG = "Thing";

    private String thingID;
    private String nodeID;
    private String uniqueID;
    private String thingName;
    private ThingCategory thingCategory;
    private ThingType thingType;
    /**
     * Starts non-null, so getThingConfiguration returns null only after
     * setThingConfiguration(null).
     */
    private ThingConfiguration config = new ThingConfiguration();
    private ThingData thingData;
    private boolean connected;
    private boolean isActuator;

    /**
     * Transient keeps these local objects out of the JSON that Gson sends to the agent.
     */
    private transient Context context;
    private transient ThingListener thingListener;
    private transient ThingManager thingManager;
    private transient Sensor androidSensor;

    /**
     * A null nodeID takes the id of the node that owns the manager.
     */
    public Thing(Context context, String thingID, ThingType thingType, ThingCategory thingCategory,
                 boolean isActuator, ThingListener thingListener, ThingManager thingManager,
                 String nodeID) {
        this.context = context;
        this.thingID = thingID;
        this.thingName = thingID;
        this.thingType = thingType;
        this.thingCategory = thingCategory;
        this.isActuator = isActuator;
        this.thingListener = thingListener;
        this.thingManager = thingManager;
        // Without a manager, a null nodeID stays null, and setConnected then never reaches the
        // agent.
        this.nodeID = (nodeID == null && thingManager != null) ? thingManager.getAssignedNodeID() : nodeID;
    }

    /**
     * A thing for an Android sensor: the sensor's name is the id, its type number the type id, and
     * its type named as the agent's sensor type table names the device's sensors.
     */
    public Thing(Context context, Sensor androidSensor, ThingListener thingListener,
                 ThingManager thingManager) {
        this(context, androidSensor.getName(),
                new ThingType(SensorTypeTable2.lastSegmentUpper(androidSensor.getStringType()), androidSensor.getVendor(), ThingDataType.FLOAT),
                ThingCategory.BUILTIN, false, thingListener, thingManager, null);
        // Set after this(...) because the ThingType built in that call takes no type id.
        this.thingType.setTypeID(androidSensor.getType());
        this.androidSensor = androidSensor;
    }

    public String getThingID() {
        return thingID;
    }

    public String getThingName() {
        return thingName;
    }

    public String getNodeID() {
        return nodeID;
    }

    public ThingType getThingType() {
        return thingType;
    }

    public ThingConfiguration getThingConfiguration() {
        return config;
    }

    public void setThingConfiguration(ThingConfiguration config) {
        this.config = config;
    }

    public ThingData getThingData() {
        return thingData;
    }

    public void setThingData(ThingData thingData) {
        this.thingData = thingData;
    }

    public ThingListener getThingListener() {
        return thingListener;
    }

    public void setThingListener(ThingListener thingListener) {
        this.thingListener = thingListener;
    }

    public void setThingContext(Context context) {
        this.context = context;
    }

    public void setThingManager(ThingManager thingManager) {
        this.thingManager = thingManager;
    }

    public void setAndroidSensor(Sensor androidSensor) {
        this.androidSensor = androidSensor;
    }

    public boolean getIsActuator() {
        return isActuator;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Sets the flag and tells the agent, when it is ready and the state changes.
     */
    public void setConnected(boolean connected, String detail) {
        // A repeated state is not sent again, and the detail passed with it is dropped.
        if (this.connected == connected) {
            return;
        }
        // The flag changes even when the agent is not ready or nodeID is empty. The agent then
        // misses the change, and a later call with the same state returns above without retrying.
        this.connected = connected;
        IoTAgenTServiceHandler service = ServiceInstance.agentService;
        if (service.isServiceReady() && !TextUtils.isEmpty(nodeID)) {
            try {
                service.getRemoteAgentService().setThingConnectionState(nodeID, thingID, connected, detail);
            } catch (RemoteException e) {
                Log.e(TAG, "setConnected :" + e);
            }
        }
    }

    public boolean register() {
        return thingManager != null && thingManager.registerThing(this);
    }

    public boolean isRegistered() {
        return thingManager != null && thingManager.isThingRegistered(this);
    }

    /**
     * Keeps the data as this thing's last reading and hands it to the agent.
     */
    public boolean sendData(ThingData thingData) {
        // Stored first because the manager reads the data from this thing. It stays stored even
        // when there is no manager and false is returned.
        setThingData(thingData);
        return thingManager != null && thingManager.sendData(this);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // TextUtils.equals treats two null ids as equal; hashCode gives 0 for a null id to stay
        // consistent with that.
        return object instanceof Thing && TextUtils.equals(thingID, ((Thing) object).thingID);
    }

    @Override
    public int hashCode() {
        return thingID == null ? 0 : thingID.hashCode();
    }
}
