package com.torlezo.android.dalrerel.listeners;

import com.torlezo.android.dalrerel.things.Thing;
import com.torlezo.android.dalrerel.things.ThingActionData;

/**
 * This class is used for following IoT Cloud action and configuration requests.
 */
public interface ThingListener {

    /**
     * This function is used for notifying when a thing is unregistered.
     *
     * @param nodeID  node id; whose thing is unregistered from IoT Cloud.
     * @param thingID thing id; which is being unregistered from IoT Cloud.
     */
    void onThingUnregistered(String nodeID, String thingID);

    /**
     * This function is used for notifying when a configuration is received for a thing.
     *
     * @param thing thing object which has been configured from IoT Cloud
     */
    void onConfigurationReceived(Thing thing);

    /**
     * This function is used for notifying when an action request is received from the IoT Cloud for a certain thing.
     *
     * @param nodeID          node id; whose thing receives action request from
     *                        IoT Cloud.
     * @param thingID         thing id; which has been taken action from IoT Cloud.
     * @param thingActionData action data which holds incoming action data, delete flag
     *                        and algorithm information about the action request.
     */
    void onActionReceived(String nodeID, String thingID,
                          ThingActionData thingActionData);


}
