/*
 * Builds the node-inventory payload as a JSON array with one object per stored node, each listing
 * that node's sensors under "things". Sensor type, data type and vendor come from the sensor's
 * type record, and any exception while reading the store or building the JSON makes getExtras
 * return null.
 */
package app.inventory;

import android.content.Context;
import android.util.Log;

import java.util.List;

import app.command.PushCommand;
import app.db.model.Sensor2;
import app.db.model.SensorNode;
import app.db2.DataStore;
import json.JsonArray2;
import json.JsonObject2;

public class DeviceNodeRequest extends DeviceRequest {
	private static final String TAG = "d";

    public DeviceNodeRequest(Context context) {
        super(context);
        setCommandName(PushCommand.DeviceNodeInventory.getCommandName());
    }


    @Override
    protected String getExtras() {
        try {

            final List nodes = DataStore.getInstance(getContext()).getAllNodes();
            JsonArray2 main = new JsonArray2();

			for (Object node : nodes) {
                SensorNode n = (SensorNode) node;
                JsonObject2 p = new JsonObject2();
                JsonArray2 things = new JsonArray2();
                // The store is queried once per node, so a node without sensors still appears,
                // with an empty things array.
                List<Sensor2> mthings = DataStore.getInstance(getContext()).getSensorsByNode(n.getNodeId());

                for (Sensor2 t : mthings) {
                    JsonObject2 s = new JsonObject2();
                    s.put("type", t.getType().getType());
                    s.put("dataType", t.getType().getDataType());
                    s.put("vendor", t.getType().getVendor());
                    s.put("id", t.getSensorId());
                    // A stored actuator value of 0 becomes false and any other value becomes true.
                    s.putBoolean("actuator", (t.getActuator() != 0));
                    if (t.getUniqueId() != null) {
                        s.put("uid", t.getUniqueId());
                    }
                    things.add(s);
                }

                p.put("nodeId", n.getNodeId());
                // uid is added only when it is set, both here and on each sensor object.
                if (n.getUniqueId() != null) {
                    p.put("uid", n.getUniqueId());
                }
                p.put("things", things);
                main.add(p);
            }

            return main.toString();
        } catch (Exception e) {
            Log.e(TAG, "exception while getting extra =" + e.getMessage());
            return null;
        }
    }

}
