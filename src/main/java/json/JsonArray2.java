package json;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON array over org.json. Elements are kept as put (objects as JsonObject2, arrays as
 * JsonArray2); get returns the element as the type the caller assigns it to. An index outside the
 * array, or a value of another type than the getter asks for, throws JsonException.
 */
public class JsonArray2 implements Serializable {

    private final ArrayList<Object> values = new ArrayList<>();

    public JsonArray2() {
    }

    public JsonArray2(String json) throws JsonException {
        try {
            copyFrom(new JSONArray(json));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    JsonArray2(JSONArray json) {
        copyFrom(json);
    }

    private void copyFrom(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            values.add(JsonObject2.wrap(json.opt(i)));
        }
    }

    JSONArray toJSONArray() {
        JSONArray json = new JSONArray();
        for (Object value : values) {
            json.put(JsonObject2.unwrap(value));
        }
        return json;
    }

    /** org.json's null is not Serializable: it is written as null and read back as org.json's null. */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ArrayList<Object> written = new ArrayList<>(values);
        written.replaceAll(value -> value == JSONObject.NULL ? null : value);
        out.putFields().put("values", written);
        out.writeFields();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        values.replaceAll(value -> value == null ? JSONObject.NULL : value);
    }

    public int length() {
        return values.size();
    }

    public int size() {
        return length();
    }

    public JsonArray2 put(Object value) {
        values.add(JsonObject2.wrap(value));
        return this;
    }

    public JsonArray2 add(Object value) {
        return put(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(int index) throws JsonException {
        if (index < 0 || index >= values.size()) {
            throw new JsonException("Index " + index + " out of range [0.." + values.size() + ")");
        }
        try {
            return (T) values.get(index);
        } catch (ClassCastException e) {
            throw new JsonException("Value at " + index + " is of another type", e);
        }
    }

    public Object opt(int index) {
        return index < 0 || index >= values.size() ? null : values.get(index);
    }

    /** A one-element org.json array, so that its coercing getters read the value. */
    private JSONArray single(int index) throws JsonException {
        Object value = get(index);
        return new JSONArray().put(value instanceof JsonObject2 || value instanceof JsonArray2
                ? JsonObject2.unwrap(value) : value);
    }

    public String getString(int index) throws JsonException {
        try {
            return single(index).getString(0);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public int getInt(int index) throws JsonException {
        try {
            return single(index).getInt(0);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public long getLong(int index) throws JsonException {
        try {
            return single(index).getLong(0);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public double getDouble(int index) throws JsonException {
        try {
            return single(index).getDouble(0);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public boolean getBoolean(int index) throws JsonException {
        try {
            return single(index).getBoolean(0);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public JsonObject2 getJsonObject(int index) throws JsonException {
        Object value = get(index);
        if (value instanceof JsonObject2) {
            return (JsonObject2) value;
        }
        throw new JsonException("Value at " + index + " is not a JSON object");
    }

    public JsonObject2 getObject(int index) throws JsonException {
        return getJsonObject(index);
    }

    public JsonArray2 getJsonArray(int index) throws JsonException {
        Object value = get(index);
        if (value instanceof JsonArray2) {
            return (JsonArray2) value;
        }
        throw new JsonException("Value at " + index + " is not a JSON array");
    }

    @Override
    public String toString() {
        return toJSONArray().toString();
    }
}
