package com.torlezo.android.dalrerel.listeners;

/**
 * This class is used to get unregistered nodeID that is triggered by
 * third-party clients
 */

public interface NodeListener {

    /**
     * This function is used to retrieve nodeID when unregistered
     *
     * @param nodeID
     */
    void onNodeUnregistered(String nodeID);
}
