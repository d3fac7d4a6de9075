package app.protocol;

/**
 * Plain result holder with an enabled flag and label.
 */
public class StatusResult {
    public boolean enabled;
    public String label;
}
