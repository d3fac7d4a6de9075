/*
 * Binds a data configuration to a device type, identified by id, type name, vendor and a numeric
 * version.
 */
package app.config;

public class DeviceTypeEntry {

    /**
     * Shared type name with SensorEntry; the same settings bean serves both kinds of entry.
     */
    private DataConfiguration config;
    private String id;
    private String type;
    private String vendor;
    private long version;

    public DataConfiguration getConfig() {
        return config;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getVendor() {
        return vendor;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
