/*
 * Holds one connection-status entry that DeviceNodePresenceRequest turns into JSON; it does no
 * checking of its own.
 */
package app.inventory;

/**
 * This class is prepared for sending node value with connection status. For e.g.
 * node.setNodeId("3");
 * node.setConnected(1);
 * node.setDescription("test");
 */
public class NodeStatus {

    private String nodeId;
    /**
     * Null or empty for a node-level entry, in which case the JSON has no thingId key;
     * InventorySender sets it to the sensor id for sensor entries.
     */
    private String thingId;
    private int connected;
    private String description;

    public NodeStatus() {

    }

    public int getConnected() {

        return connected;
    }


    public String getDescription() {

        return description;
    }


    public String getNodeId() {

        return nodeId;
    }

    public String getThingId() {

        return thingId;
    }

    public void setConnected(int connected) {

        this.connected = connected;
    }


    public void setDescription(String description) {

        this.description = description;
    }


    public void setNodeId(String nodeId) {

        this.nodeId = nodeId;
    }

    public void setThingId(String thingId) {

        this.thingId = thingId;
    }
}
