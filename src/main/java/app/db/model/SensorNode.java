/*
 * Describes one node that sensors attach to: its id, name, connection flag, unique id,
 * description, package name and sent date. Callers fill it through the four-argument constructor
 * or the no-argument one followed by setters. It renders itself either as JSON through Gson or as
 * a readable string. Gson serializes the fields by reflection, so fields without getters still
 * appear in the JSON.
 */
package app.db.model;

import com.google.gson.Gson;

public class SensorNode {

    private String description;
    /**
     * packageName and name have setters but no getters; packageName reaches output only through
     * toJson, and name through toJson and toString.
     */
    private String packageName;
    private long sentDate;
    private String nodeId;
    private String name;
    private boolean connected;
    private String uniqueId;
    
    public String getUniqueId() {
        return uniqueId;
    }
    
    public String getDescription() {
        return description;
    }

    public String getNodeId() {
        return nodeId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSentDate(long sentDate) {
        this.sentDate = sentDate;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Sets only these four fields; description and packageName stay null and sentDate stays 0
     * until their setters are called.
     */
    public SensorNode(String nodeId, String name, boolean connected, String uniqueId ) {
        this.nodeId = nodeId;
        this.name = name;
        this.connected = connected;
        this.uniqueId = uniqueId;
    }

    /**
     * Lets callers create an empty instance and fill it through setters.
     */
    public SensorNode() {
        
    }

    
    public String toJson() {
        // A new Gson instance is built on each call; with default settings, null fields are left
        // out of the JSON.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // packageName is not included here, only in toJson.
        builder.append("Node [nodeId=").append(nodeId).append(", name=").append(name)
                .append(", connected=").append(connected).append(", description=")
                .append(description).append(", sentDate=").append(sentDate).append(", uniqueId=")
                .append( uniqueId ).append("]");

        return builder.toString();
    }
}
