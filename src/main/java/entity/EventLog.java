package entity;

/**
 * An OLA event kept until it is uploaded: what happened, when, and with which SIM and device.
 */
public class EventLog {

    public enum EventCode {
        sendMessageByCCS, unlockDeviceByCCS, lockDeviceByCCS, lockDeviceByOLA, getImeiImsiApproval,
        invalidImsi, additionalSimInserted;

        /**
         * The value is the constant's name, e.g. "lockDeviceByOLA", so renaming a constant changes
         * the stored code.
         */
        public String getValue() {
            return name();
        }
    }

    private long insertDate;
    /**
     * Held as a string, not the enum, so any text can be set.
     */
    private String eventCode;
    private String imsi;
    private String imei;
    private String value;

    public long getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(long insertDate) {
        this.insertDate = insertDate;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
