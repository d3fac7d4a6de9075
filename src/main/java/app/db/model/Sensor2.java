/*
 * Mutable data holder for one sensor record: string identifiers linking it to its node (nodeId,
 * sensorId, uniqueId), a name and description, a numeric type id next to an optional SensorType
 * object, an actuator value kept as an int, a connection flag and an attached SensorMeta
 * configuration. Callers fill it field by field through the setters and read it back through the
 * getters. Nothing is validated or defaulted, so strings and objects that are never set stay null
 * and numbers stay zero.
 */
package app.db.model;

public class Sensor2 {

    private int id;
    private String nodeId;
    private String sensorId;
    private String name;
    private String description;
    /**
     * Only setSentDate writes this field and only toString reads it, since it has no getter.
     */
    private long sentDate;
    private String uniqueId;
    /**
     * typeId and type are set independently, so nothing keeps typeId equal to the id inside type;
     * a caller that fills one must set the other itself.
     */
    private int typeId;
    private int actuator;
    private SensorType type;
    /**
     * Whether the sensor is connected.
     */
    private boolean connected;
    private SensorMeta configuration;

    public int getActuator() {
        return actuator;
    }

    public SensorMeta getConfiguration() {
        return configuration;
    }

    public String getDescription() {
        return description;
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

    public String getSensorId() {
        return sensorId;
    }

    public SensorType getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setActuator(int actuator) {
        this.actuator = actuator;
    }

    public void setConfiguration(SensorMeta configuration) {
        this.configuration = configuration;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public void setType(SensorType type) {
        this.type = type;
    }

  

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();

        // Every field is printed, and type and configuration are printed through their own
        // toString or as null. From typeId on, the labels follow a comma with no space, for
        // example ", typeId=3,name=t1,type=null".
        builder.append("Sensor [id=").append(id).append(", nodeId=").append(nodeId)
                .append(", sensorId=").append(sensorId).append(", typeId=").append(typeId)
                .append(",name=").append(name).append(",type=").append(type)
                .append(", actuator=").append(actuator)
                .append(",connected=").append(connected)
                .append(",description=").append(description)
                .append(",sentDate=").append( sentDate )
                .append(",uniqueId=").append( uniqueId )
                .append(",configuration=").append( configuration ).append("]");

        return builder.toString();
    }

    public void setSentDate(long sentDate) {
        this.sentDate = sentDate;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
   
}
