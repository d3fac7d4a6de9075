/*
 * Sends the readings of one sensor of one node as a sensor-data request. getExtras builds an
 * object with formatVersion "2" and a sensorData array holding each reading's values and creation
 * date. appendRequestBody then writes the XML body with the device, node and sensor ids and the
 * escaped JSON as extras.
 */
package app.inventory;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import app.command.PushCommand;
import app.db.model.SensorData;
import json.JsonArray2;
import json.JsonException;
import json.JsonObject2;
import app.log.Logger;

public class SensorDataRequest extends DeviceRequest {

    private String sensorId;
    private String nodeId;
    private List readings;
    private static final String TAG = "g";


    public SensorDataRequest(Context context) {
        super(context);
        setCommandName(PushCommand.SensorData.getCommandName());
    }


    @Override
    protected String getExtras() {

        // A null or empty readings list gives null extras.
        if (readings != null && readings.size() > 0) {
            JsonObject2 main = new JsonObject2();
            try {
                JsonArray2 values = new JsonArray2();
                for (Iterator iterator = readings.iterator(); iterator.hasNext(); ) {
                    SensorData reading = (SensorData) iterator.next();
                    JsonObject2 p = new JsonObject2();
                    // A reading whose data cannot be turned into a JSON array is logged and left
                    // out, while the remaining readings are still sent.
                    try {
                        p.put("values", new JsonArray2(reading.getData()));
                        p.putLong("date", reading.getCreateDate());
                        values.add(p);
                    } catch (JsonException e) {
                        Logger.debug(TAG, "getExtras :" + e);
                    }
                }
                main.put("formatVersion", "2");
                main.put("sensorData", values);

            } catch (JsonException e) {

                Log.e(TAG, "getExtras :" + e);
                return null;
            }
            Logger.debug(TAG, "Sensor Data: " + main.toString());
            return main.toString();
        } else {
            return null;
        }
    }


    public void setNodeId(String nodeId) {

        this.nodeId = nodeId;
    }


    public void setReadings(List readings) {

        this.readings = readings;
    }


    public void setSensorId(String sensorId) {

        this.sensorId = sensorId;
    }


    /**
     * @see app.request.DeviceProfileUpdate#appendRequestBody(java.lang.StringBuilder)
     */
    @Override
    protected void appendRequestBody(StringBuilder sb) {

        sb.append("<dat:updateDeviceProfileFromDevice>");
        // The message id is always 0 in this body; an unset node or sensor id appears as the text
        // "null", since StringBuilder appends a null String that way.
        sb.append("<dat:messageId>").append(0).append("</dat:messageId>");
        sb.append("<dat:deviceId>").append(getDeviceId()).append("</dat:deviceId>");
        sb.append("<dat:nodeId>").append(nodeId).append("</dat:nodeId>");
        sb.append("<dat:sensorId>").append(sensorId).append("</dat:sensorId>");
        sb.append("<dat:command>").append(getCommandName()).append("</dat:command>");
        // getExtras runs here while the body is built, and escapeXml10 escapes characters such as
        // < and & so that the JSON sits inside the element as text.
        sb.append("<dat:extras>")
                .append(StringEscapeUtils.escapeXml10(getExtras()))
                .append("</dat:extras>");

        sb.append("</dat:updateDeviceProfileFromDevice>");
    }

}
