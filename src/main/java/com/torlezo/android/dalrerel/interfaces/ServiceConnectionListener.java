package com.torlezo.android.dalrerel.interfaces;

/**
 * Internal listener of IoTAgenTServiceHandler for the state of the agent binding.
 */
public interface ServiceConnectionListener {

    /**
     * DalreRelManager authenticates here before it tells its own callback.
     */
    void onConnected();

    void onDisconnected();
}
