package connection;

/**
 * Starts and stops the connection to the management server.
 */
public interface Connection {

    /**
     * ConnectionImpl implements both as logging only.
     */
    void startConnector();

    void stopConnector();
}
