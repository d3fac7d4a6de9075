package payload;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlezo.android.iotagent.constants.IoTAgentConstants.NodeMember;
import com.torlezo.android.iotagent.constants.IoTAgentConstants.ThingConfigurationMember;
import com.torlezo.android.iotagent.constants.IoTAgentConstants.ThingDataMember;
import com.torlezo.android.iotagent.constants.IoTAgentConstants.ThingMember;
import com.torlezo.android.iotagent.constants.IoTAgentConstants.ThingTypeMember;
import com.torlezo.android.iotagent.constants.IoTAgentConstants.ThresholdTypeMember;

import app.db.model.Sensor2;
import app.db.model.SensorData;
import app.db.model.SensorMeta;
import app.db.model.SensorNode;
import app.db.model.SensorType;

/**
 * Turns the node and thing JSON of the IoT client SDK (the keys of IoTAgentConstants) into the
 * agent's database models, and a stored sensor back into thing JSON.
 */
public final class PayloadBuilder {
    private static final String TAG = "PayloadBuilder";

    private PayloadBuilder() {
    }

    /**
     * A thing of the SDK as the sensor and its type. Either is null when the JSON lacks it.
     */
    public static class SensorPayload {
        private final Sensor2 sensor;
        private final SensorType sensorType;

        SensorPayload(Sensor2 sensor, SensorType sensorType) {
            this.sensor = sensor;
            this.sensorType = sensorType;
        }

        public Sensor2 getSensor() {
            return sensor;
        }

        public SensorType getSensorType() {
            return sensorType;
        }
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            Log.e(TAG, "Invalid payload : " + json + " " + e);
            return null;
        }
    }

    private static String getString(JsonObject object, String key) {
        JsonElement element = object != null ? object.get(key) : null;
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static boolean getBoolean(JsonObject object, String key) {
        JsonElement element = object != null ? object.get(key) : null;
        return element != null && element.isJsonPrimitive() && element.getAsBoolean();
    }

    /**
     * The SDK's node JSON (nodeID, nodeName, uniqueID, connected); null for JSON that is no object.
     */
    public static SensorNode parseNode(String json) {
        JsonObject object = json != null ? parse(json) : null;
        if (object == null) {
            return null;
        }
        SensorNode node = new SensorNode(getString(object, NodeMember.ID), getString(object, NodeMember.NAME),
                getBoolean(object, NodeMember.CONNECTED), getString(object, NodeMember.UNIQUEID));
        node.setPackageName(getString(object, NodeMember.PACKAGE));
        return node;
    }

    /**
     * The SDK's thing JSON as a sensor (node, id, name, unique id, actuator) and its type.
     */
    public static SensorPayload parseSensor(String json) {
        JsonObject object = json != null ? parse(json) : null;
        if (object == null) {
            return new SensorPayload(null, null);
        }
        Sensor2 sensor = new Sensor2();
        sensor.setNodeId(getString(object, ThingMember.NODE_ID));
        sensor.setSensorId(getString(object, ThingMember.ID));
        sensor.setName(getString(object, ThingMember.NAME));
        sensor.setUniqueId(getString(object, ThingMember.UNIQUEID));
        sensor.setActuator(getBoolean(object, ThingMember.ACTUATOR) ? 1 : 0);
        sensor.setConnected(getBoolean(object, ThingMember.CONNECTED));

        SensorType type = null;
        JsonElement typeElement = object.get(ThingMember.TYPE);
        if (typeElement != null && typeElement.isJsonObject()) {
            JsonObject typeObject = typeElement.getAsJsonObject();
            type = new SensorType();
            JsonElement id = typeObject.get(ThingTypeMember.ID);
            if (id != null && id.isJsonPrimitive()) {
                type.setId(id.getAsInt());
            }
            type.setType(getString(typeObject, ThingTypeMember.TYPE_STRING));
            type.setVendor(getString(typeObject, ThingTypeMember.VENDOR));
            type.setDataType(getString(typeObject, ThingTypeMember.DATA_TYPE));
            sensor.setType(type);
            sensor.setTypeId(type.getId());
        }
        return new SensorPayload(sensor, type);
    }

    /**
     * The thing JSON of a stored sensor with its type, configuration and last data (data may be
     * null).
     */
    public static String build(Sensor2 sensor, SensorType type, SensorData data) {
        JsonObject thing = new JsonObject();
        thing.addProperty(ThingMember.ID, sensor.getSensorId());
        thing.addProperty(ThingMember.NODE_ID, sensor.getNodeId());
        thing.addProperty(ThingMember.UNIQUEID, sensor.getUniqueId());
        thing.addProperty(ThingMember.NAME, sensor.getSensorId());
        thing.addProperty(ThingMember.CONNECTED, sensor.isConnected());
        thing.addProperty(ThingMember.ACTUATOR, sensor.getActuator() == 1);

        if (type != null) {
            JsonObject thingType = new JsonObject();
            thingType.addProperty(ThingTypeMember.ID, type.getId());
            thingType.addProperty(ThingTypeMember.TYPE_STRING, type.getType());
            thingType.addProperty(ThingTypeMember.VENDOR, type.getVendor());
            thingType.addProperty(ThingTypeMember.DATA_TYPE, type.getDataType());
            thing.add(ThingMember.TYPE, thingType);
        }

        SensorMeta meta = sensor.getConfiguration();
        if (meta != null) {
            JsonObject config = new JsonObject();
            config.addProperty(ThingConfigurationMember.READING, meta.getReadingFrequency());
            config.addProperty(ThingConfigurationMember.THRESHOLD, meta.getThreshold());
            JsonObject thresholdType = new JsonObject();
            thresholdType.addProperty(ThresholdTypeMember.TYPE, meta.getThresholdType());
            config.add(ThingConfigurationMember.THRESHOLD_TYPE, thresholdType);
            config.addProperty(ThingConfigurationMember.CUSTOM_CONFIG, meta.getCustomConfiguration());
            config.addProperty(ThingConfigurationMember.TIMEOUT, meta.getOfflineData());
            thing.add(ThingMember.CONFIG, config);
        }

        if (data != null) {
            JsonObject thingData = new JsonObject();
            JsonArray list = new JsonArray();
            JsonElement values = data.getData() != null ? parseArray(data.getData()) : null;
            if (values != null && values.isJsonArray()) {
                for (JsonElement value : values.getAsJsonArray()) {
                    list.add(value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            } else if (data.getData() != null) {
                list.add(data.getData());
            }
            thingData.add(ThingDataMember.LIST, list);
            thingData.addProperty(ThingDataMember.ACCURACY, data.getAccuracy());
            thingData.addProperty(ThingDataMember.TIME, data.getCreateDate());
            thing.add(ThingMember.DATA, thingData);
        }
        return thing.toString();
    }

    private static JsonElement parseArray(String data) {
        try {
            return JsonParser.parseString(data);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
