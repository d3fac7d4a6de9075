/*
 * Groups one default configuration with two lists of per-entry overrides: one list of sensor
 * entries and one of device type entries.
 */
package app.config;

import java.util.List;

public class ConfigurationSet {

    private DefaultConfig defaultConf;
    /**
     * The list reference is stored and returned as given, so changes made through the getter reach
     * this object.
     */
    private List<SensorEntry> idConf;
    private List<DeviceTypeEntry> typeConf;

    public DefaultConfig getDefaultConf() {
        return defaultConf;
    }

    public List<SensorEntry> getIdConf() {
        return idConf;
    }

    public List<DeviceTypeEntry> getTypeConf() {
        return typeConf;
    }

    public void setDefaultConf(DefaultConfig defaultConf) {
        this.defaultConf = defaultConf;
    }

    public void setIdConf(List<SensorEntry> idConf) {
        this.idConf = idConf;
    }

    public void setTypeConf(List<DeviceTypeEntry> typeConf) {
        this.typeConf = typeConf;
    }
}
