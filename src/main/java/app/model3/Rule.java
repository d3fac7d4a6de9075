/*
 * Mutable bean for one rule: the sensor and node it refers to, an operation and its values kept as
 * strings, int enabled and publish fields, an expiry duration and a schedule. No validation
 * happens here, so the operation string is not checked against RuleOperation. toString prints
 * every field, including enabled, which has a setter but no getter.
 */
package app.model3;

/**
 * Represents a rule for the rule engine
 */
@SuppressWarnings("unused")
public class Rule {
    private int id;
    private String sensorId;
    private String name;
    private String nodeId;
    private String operation;
    /**
     * Stored as raw text; this class does no parsing of it.
     */
    private String values;
    private int enabled;
    private int publish;
    private long expireDuration;
    private long schedule;

    public long getExpireDuration() {
        return expireDuration;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getOperation() {
        return operation;
    }

    public int getPublish() {
        return publish;
    }

    public long getSchedule() {
        return schedule;
    }

    public String getSensorId() {
        return sensorId;
    }

    public String getValues() {
        return values;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setExpireDuration(long expireDuration) {
        this.expireDuration = expireDuration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    public void setSchedule(long schedule) {
        this.schedule = schedule;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public void setValues(String values) {
        this.values = values;
    }

    @Override
    public String toString() {
        // Null string fields print as "null"; e.g. id 3 with only name "temp" set gives Rule
        // [id=3, sensorId=null, nodeId=null, name=temp, operation=null, values=null, enabled=0,
        // publish=0, expireDuration=0, schedule=0].
        return "Rule [id=" + id + ", sensorId=" + sensorId + ", nodeId=" + nodeId
                + ", name=" + name + ", operation=" + operation + ", values=" + values
                + ", enabled=" + enabled + ", publish=" + publish + ", expireDuration="
                + expireDuration + ", schedule=" + schedule + "]";
    }

}
