package controller;

/**
 * Reacts to the device's idle mode and network changes.
 */
public interface ConnectionController {

    /**
     * Called on entering idle mode; exitIdleMode is called on leaving it.
     */
    void enterIdleMode();

    void exitIdleMode();

    void onNetworkAvailable();

    void onNetworkUnavailable();
}
