/*
 * Mutable command addressed to an actuator, identified by an int id, a name, a node id and a
 * sensor id, and carrying a state string, an ActuatorKind type, a timestamp and a priority. State
 * and priority have setters but no getters in this class.
 */
package app.model3;

public class ActuatorCommand {
    private int id;
    private String state;
    private String sensorId;
    /**
     * ActuatorKind has a single constant, so any non-null type is actuatorMessage.
     */
    private ActuatorKind type;
    private String name;
    private String nodeId;
    /**
     * Plain long with no unit enforced here; it stays 0 until set.
     */
    private long timestamp;
    private int priority;

    public long getTimestamp() {
        return timestamp;
    }

    public int getId() {
        return id;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getName() {
        return name;
    }

    public ActuatorKind getType() {
        return type;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(ActuatorKind type) {
        this.type = type;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }
}
