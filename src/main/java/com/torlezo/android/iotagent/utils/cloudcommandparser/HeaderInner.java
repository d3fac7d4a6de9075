package com.torlezo.android.iotagent.utils.cloudcommandparser;

/**
 * The node and sensor that an action is meant for.
 */
public class HeaderInner {

    /**
     * Both ids are null when missing from the JSON; nothing here checks them.
     */
    private String nodeId;
    private String sensorId;

    public String getNodeId() {
        return nodeId;
    }

    public String getSensorId() {
        return sensorId;
    }

    @Override
    public String toString() {
        return "HeaderInner [nodeId=" + nodeId + ", sensorId=" + sensorId + "]";
    }
}
