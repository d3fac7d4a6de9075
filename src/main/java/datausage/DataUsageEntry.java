package datausage;

/**
 * One day of data usage in bytes, from its start time: mobile and Wi-Fi, sent and received.
 */
public class DataUsageEntry {

    /**
     * Start of the day these counters cover. Every count is in bytes and 0 until set.
     */
    private long startTime;
    private long mobileSent;
    private long mobileReceived;
    private long wifiSent;
    private long wifiReceived;

    public long getStartTime() {
        return startTime;
    }

    /**
     * Setters store values as given, and nothing checks them.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getMobileSent() {
        return mobileSent;
    }

    public void setMobileSent(long mobileSent) {
        this.mobileSent = mobileSent;
    }

    public long getMobileReceived() {
        return mobileReceived;
    }

    public void setMobileReceived(long mobileReceived) {
        this.mobileReceived = mobileReceived;
    }

    public long getWifiSent() {
        return wifiSent;
    }

    public void setWifiSent(long wifiSent) {
        this.wifiSent = wifiSent;
    }

    public long getWifiReceived() {
        return wifiReceived;
    }

    public void setWifiReceived(long wifiReceived) {
        this.wifiReceived = wifiReceived;
    }
}
