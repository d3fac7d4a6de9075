package app.protocol;

/**
 * Plain result holder with a success flag and device id.
 */
public class StatusResult {
    public boolean success;
    public String deviceId;
}
