package listener;

/**
 * Told when the heartbeat settings change.
 */
public interface PingController {

    /**
     * No values are passed; the new heartbeat settings have to be read elsewhere.
     */
    void onPingConfigChanged();
}
