/*
 * Mutable bean with the data settings: reading and sending frequencies, a threshold and its type,
 * an offline-data value, and a free-form custom configuration.
 */
package app.config;

public class DataConfiguration {

    private long dataReadingFrequency;
    private long dataSendingFrequency;
    /**
     * Held as a float, so a threshold set from a double loses precision beyond float range.
     */
    private float dataThreshold;
    private long offlineData;
    private String thresholdType;
    /**
     * Typed as Object, so any structure can be stored; callers must cast or inspect it themselves.
     */
    private Object customConfiguration;

    /**
     * Leaves the numeric fields at zero and the string and object fields null until the setters
     * run.
     */
    public DataConfiguration() {
    }

    public Object getCustomConfiguration() {
        return customConfiguration;
    }

    public long getDataReadingFrequency() {
        return dataReadingFrequency;
    }

    public long getDataSendingFrequency() {
        return dataSendingFrequency;
    }

    public float getDataThreshold() {
        return dataThreshold;
    }

    public long getOfflineData() {
        return offlineData;
    }

    public String getThresholdType() {
        return thresholdType;
    }

    public void setCustomConfiguration(Object customConfiguration) {
        this.customConfiguration = customConfiguration;
    }

    public void setDataReadingFrequency(long dataReadingFrequency) {
        this.dataReadingFrequency = dataReadingFrequency;
    }

    public void setDataSendingFrequency(long dataSendingFrequency) {
        this.dataSendingFrequency = dataSendingFrequency;
    }

    public void setDataThreshold(float dataThreshold) {
        this.dataThreshold = dataThreshold;
    }

    public void setOfflineData(long offlineData) {
        this.offlineData = offlineData;
    }

    public void setThresholdType(String thresholdType) {
        this.thresholdType = thresholdType;
    }
}
