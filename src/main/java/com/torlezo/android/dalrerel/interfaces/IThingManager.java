package com.torlezo.android.dalrerel.interfaces;

import com.torlezo.android.dalrerel.things.Thing;

import java.util.List;

/**
 * Thing operations of one node, backed by the IoT agent.
 */
public interface IThingManager {

    boolean isThingRegistered(Thing thing);

    boolean unregisterThing(Thing thing);

    boolean unregisterThing(String thingID);

    Thing getThingByID(String thingID);

    List<Thing> getThingByName(String thingName);

    boolean registerThing(Thing thing);

    /**
     * Sends the thing's ThingData, which Thing.sendData stores just before calling this.
     */
    boolean sendData(Thing thing);

    List<Thing> getEveryThing();
}
