package com.torlezo.android.dalrerel.callbacks;

/**
 * Told when the connection to the IoT agent is ready (bound, authenticated, version checked) and
 * when it is lost.
 */
public interface ConnectionCallback {

    void onConnected();

    void onDisconnected();
}
