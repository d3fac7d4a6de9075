package listeners;

/**
 * Told by OtaAgentService each time the OTA state changes.
 */
public interface OtaStateListener {

    /**
     * state is the new OTA state as text, and the call comes once for each change.
     */
    void onOtaStateChanged(String state);
}
