package callbacks;

/**
 * Receives the result of the root check.
 */
public interface RootCheckCallback {
    /**
     * True when the check found the device to be rooted.
     */
    void onResult(boolean isRooted);
}
