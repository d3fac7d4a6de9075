/*
 * Names where a flow reads from or acts on, by a node id and a sensor id. Both are plain strings
 * stored as given.
 */
package app.flow;

public class FlowSource {
    private String sensorId;
    private String nodeId;

    /**
     * Takes nodeId before sensorId, the reverse of the field declaration order.
     */
    public FlowSource(String nodeId, String sensorId) {
        this.nodeId = nodeId;
        this.sensorId = sensorId;
    }

    public String getNodeId() {
        return this.nodeId;
    }

    public String getSensorId() {
        return this.sensorId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public FlowSource() {
    }
}
