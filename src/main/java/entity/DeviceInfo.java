package entity;

import java.util.UUID;

/**
 * The device as OLA registers it: identity, app key and session, and when it was first used.
 */
public class DeviceInfo {

    /**
     * Each new instance gets its own random UUID unless setUuid replaces it.
     */
    private String uuid = UUID.randomUUID().toString();
    /**
     * deviceId starts empty, not null. imei, appKey and sessionId start null, and the numbers
     * start at 0.
     */
    private String deviceId = "";
    private String imei;
    private int imeiStatus;
    private String appKey;
    private String sessionId;
    private String customerId;
    private String modelName;
    private long firstUsageDate;
    private long timestamp;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getImeiStatus() {
        return imeiStatus;
    }

    public void setImeiStatus(int imeiStatus) {
        this.imeiStatus = imeiStatus;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * customerId, modelName and timestamp have setters only.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * 0 until set.
     */
    public long getFirstUsageDate() {
        return firstUsageDate;
    }

    public void setFirstUsageDate(long firstUsageDate) {
        this.firstUsageDate = firstUsageDate;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
