package pingcontrol;

/**
 * Controls the keep-alive pings of the server connection.
 */
public interface PingManager {

    void suspendPings();

    void resumePings();

    void pauseAll();

    /**
     * In PingManagerImpl, resetPings acts as resumePings and pauseAll as suspendPings.
     */
    void resetPings();
}
