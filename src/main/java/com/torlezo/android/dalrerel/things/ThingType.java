package com.torlezo.android.dalrerel.things;

import com.torlezo.android.dalrerel.enumerations.ThingDataType;

/**
 * Type of a thing: a type name, its vendor and the data type of its readings. The agent keys
 * types by name and vendor. Type ids below 100000 are Android sensor types; the agent gives custom
 * types ids from 100000 upward. Field names are the JSON keys of IoTAgentConstants.ThingTypeMember.
 */
public class ThingType {

    private int typeID;
    private String mThingTypeString;
    private String thingVendor;
    private ThingDataType thingDataType;

    /**
     * The constructor leaves typeID at 0; it gets a value only through setTypeID.
     */
    public ThingType(String thingTypeString, String thingVendor, ThingDataType thingDataType) {
        this.mThingTypeString = thingTypeString;
        this.thingVendor = thingVendor;
        this.thingDataType = thingDataType;
    }

    public int getTypeID() {
        return typeID;
    }

    /**
     * Per the class rule, ids below 100000 are Android sensor types and custom types start at
     * 100000.
     */
    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public String getThingTypeString() {
        return mThingTypeString;
    }

    public String getThingVendor() {
        return thingVendor;
    }

    public ThingDataType getThingDataType() {
        return thingDataType;
    }
}
