package com.torlezo.android.iotagent.utils.removecommandparser;

/**
 * A node, or a sensor of a node, to remove.
 */
public class RemoveParamsInner {

    private String nodeId;
    /**
     * A null sensorId means the whole node is removed, not one sensor.
     */
    private String sensorId;

    public String getNodeId() {
        return nodeId;
    }

    public String getSensorId() {
        return sensorId;
    }

    @Override
    public String toString() {
        return "RemoveParamsInner [nodeId=" + nodeId + ", sensorId=" + sensorId + "]";
    }
}
