package listeners;

/**
 * Told by OtaAgentService whether an OS update check found an update.
 */
public interface OtaUpdateListener {

    /**
     * result is true when the check found an OS update.
     */
    void onUpdateResult(boolean result);
}
