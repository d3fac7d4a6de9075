/*
 * Holds a configuration set together with a flag saying whether it was modified, with plain
 * getters and setters for both.
 */
package app.config;

public class ConfigurationEnvelope {

    private ConfigurationSet configurations;
    private Boolean modified;

    public ConfigurationSet getConfigurations() {
        return configurations;
    }

    /**
     * Returns the boxed field, which stays null until setModified is called; unboxing that null in
     * a condition throws NullPointerException.
     */
    public Boolean isModified() {
        return modified;
    }

    public void setConfigurations(ConfigurationSet configurations) {
        this.configurations = configurations;
    }

    public void setModified(Boolean modified) {
        this.modified = modified;
    }
}
