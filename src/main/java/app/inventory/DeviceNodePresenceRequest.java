/*
 * Collects connection states through addNode and turns them into a JSON array when getExtras is
 * called. Each element carries nodeId, an optional thingId, connected as an int and a description
 * key that is always present.
 */
package app.inventory;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.command.PushCommand;
import json.JsonArray2;
import json.JsonException;
import json.JsonObject2;
import app.log.Logger;

public class DeviceNodePresenceRequest extends DeviceRequest {
	private static final String TAG = "b";
    /**
     * Filled only by addNode and never cleared, so each request object sends everything ever added
     * to it.
     */
    private List nodes = new ArrayList<NodeStatus>();
    private JsonArray2 jsonNodes;

    public DeviceNodePresenceRequest(Context context) {
        super(context);
        setCommandName(PushCommand.DeviceNodePresence.getCommandName());
    }


    @Override
    protected String getExtras() {

        // With no entries there is no payload, and getExtras returns null.
        if (nodes != null && !nodes.isEmpty()) {

            jsonNodes = new JsonArray2();

            try {
                for (Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
                    NodeStatus activeNode = (NodeStatus) iterator.next();
                    JsonObject2 nodeObject = new JsonObject2();
                    nodeObject.put("nodeId", activeNode.getNodeId());

                    if(!TextUtils.isEmpty(activeNode.getThingId())){
                        nodeObject.put("thingId", activeNode.getThingId());
                    }

                    nodeObject.putInt("connected", (activeNode.getConnected()));
                    // A null or empty description is sent as "" so the key is never missing.
                    String description = "";
                    if (!TextUtils.isEmpty(activeNode.getDescription())) {
                        description = activeNode.getDescription();
                    }
                    nodeObject.put("description", description);
                    jsonNodes.add(nodeObject);
                }

            } catch (JsonException e) {
                // A JsonException discards the whole array, not just the failing entry.
                Logger.debug(TAG, "getExtras :" + e);
                return null;
            }

            return jsonNodes.toString();

        } else {
            return null;
        }
    }


    public void addNode(NodeStatus node){
    	nodes.add(node);
    }

}
