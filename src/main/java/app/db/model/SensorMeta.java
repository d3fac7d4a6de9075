/*
 * Holds display and configuration metadata for a sensor: label, title, unit, code, format, a time
 * range, a value range, a scale, a key and a source. A second set of accessors exposes agent
 * configuration under its own names but reads and writes the same fields, so both views share
 * storage. A write through one name is visible through the other; for example,
 * setReadingFrequency(60) makes getMinValue() return 60.
 */
package app.db.model;

public class SensorMeta {

    private String label;                // Sensor label
    private String title;                // Sensor title
    /**
     * Also carries the offline data setting through getOfflineData and setOfflineData.
     */
    private long startTime;
    private long minValue;
    private long maxValue;
    
    private String key;
    
    /**
     * Also stores the threshold, so a threshold keeps only float precision even though the other
     * numeric settings are longs.
     */
    private float scale;
    /**
     * Also stores the threshold type through setThresholdType.
     */
    private String source;
    
    private String unit;
    
    private String code;
    
    private String format;
    
    /**
     * Also stores the version through setVersion, so writing a version replaces the end time, and
     * the reverse.
     */
    private long endTime;
    
    /*Getter */
    public String getLabel() { return label; }
    public String getTitle() { return title; }
    public long getStartTime() { return startTime; } 
    public long getMinValue() { return minValue; } 
    public long getMaxValue() { return maxValue; } 
    public String getKey() { return key; }
    public float getScale() { return scale; } 
    public String getSource() { return source; }     
    public String getUnit() { return unit; }
    public String getCode() { return code; }
    public String getFormat() { return format; }
    public long getEndTime() { return endTime; }
    
/*setter*/
    public void setLabel(String label) { this.label = label; }
    public void setTitle(String title) { this.title = title; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public void setMinValue(long minValue) { this.minValue = minValue; }
    public void setMaxValue(long maxValue) { this.maxValue = maxValue; }
    public void setKey(String key) { this.key = key; }
    public void setScale(float scale) { this.scale = scale; }     
    public void setSource(String source) { this.source = source; }            
    public void setUnit(String unit) { this.unit = unit; }
    public void setCode(String code) { this.code = code; }
    public void setFormat(String format) { this.format = format; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    
    
    

    /*
     * Sensor configuration under the names that the IoT agent uses. They share the fields above in
     * the way ConfigurationDao fills them: reading frequency in minValue, sending frequency in
     * maxValue, offline data in startTime, threshold in scale, threshold type in source, custom
     * configuration in label and version in endTime.
     */
    public long getReadingFrequency() { return minValue; }
    public long getSendingFrequency() { return maxValue; }
    public long getOfflineData() { return startTime; }
    public float getThreshold() { return scale; }
    public String getThresholdType() { return source; }
    public String getCustomConfiguration() { return label; }
    public long getVersion() { return endTime; }

    /**
     * setReadingFrequency and setMinValue write the same field, so whichever is called last
     * decides the value of both getters.
     */
    public void setReadingFrequency(long readingFrequency) { this.minValue = readingFrequency; }
    public void setSendingFrequency(long sendingFrequency) { this.maxValue = sendingFrequency; }
    public void setOfflineData(long offlineData) { this.startTime = offlineData; }
    public void setThreshold(float threshold) { this.scale = threshold; }
    public void setThresholdType(String thresholdType) { this.source = thresholdType; }
    /**
     * Overwrites label, so one instance cannot hold a display label and a different custom
     * configuration at the same time.
     */
    public void setCustomConfiguration(String customConfiguration) { this.label = customConfiguration; }
    public void setVersion(long version) { this.endTime = version; }
}
