package app.status;

/**
 * States of the server connection; the CONNECTION_CHANGED broadcast carries the ordinal.
 */
public enum ConnectionState {
    /**
     * The ordinal goes into the broadcast, so reordering these constants changes what receivers
     * read.
     */
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
