package app.config;

/**
 * Configuration that applies to every sensor that no type or sensor entry covers.
 */
public class DefaultConfig {

    private DataConfiguration config;
    private String id;
    /**
     * Version of this entry; defaults to 0 when never set.
     */
    private long version;

    /**
     * May return null, because this class never assigns config.
     */
    public DataConfiguration getConfig() {
        return config;
    }

    public String getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
