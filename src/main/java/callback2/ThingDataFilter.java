/*
 * Declares one callback that receives a node's thing data by node id and thing name and returns a
 * boolean.
 */
package callback2;

import com.torlezo.android.dalrerel.things.ThingData;

public interface ThingDataFilter {
    boolean handleThingData(String nodeId, String thingName, ThingData thingData);
}
