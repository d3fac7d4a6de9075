/*
 * Binds a data configuration to one sensor on one node, with its own id and a numeric version.
 */
package app.config;

public class SensorEntry {

    /**
     * The settings for this sensor; stays null unless setConfig is called.
     */
    private DataConfiguration config;
    private String id;
    private String sensorId;
    private String nodeId;
    private long version;

    public DataConfiguration getConfig() {
        return config;
    }

    public String getId() {
        return id;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getSensorId() {
        return sensorId;
    }

    public long getVersion() {
        return version;
    }

    public void setConfig(DataConfiguration config) {
        this.config = config;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
