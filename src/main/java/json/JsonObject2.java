package json;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON object over org.json. Nested objects and arrays are held as JsonObject2 and JsonArray2, so
 * what a caller puts is what it gets back. The getters follow org.json: a missing key, or a value
 * that cannot be read as the asked type, throws JsonException; has and isNull test first.
 */
public class JsonObject2 implements Serializable {

    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public JsonObject2() {
    }

    public JsonObject2(String json) throws JsonException {
        try {
            copyFrom(new JSONObject(json));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    JsonObject2(JSONObject json) {
        copyFrom(json);
    }

    private void copyFrom(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, wrap(json.opt(key)));
        }
    }

    /** org.json values become JsonObject2 and JsonArray2; others stay as they are. */
    static Object wrap(Object value) {
        if (value instanceof JSONObject) {
            return new JsonObject2((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new JsonArray2((JSONArray) value);
        }
        if (value instanceof Collection) {
            JsonArray2 array = new JsonArray2();
            for (Object item : (Collection<?>) value) {
                array.put(item);
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    /** The value as org.json holds it, for printing. */
    static Object unwrap(Object value) {
        if (value instanceof JsonObject2) {
            return ((JsonObject2) value).toJSONObject();
        }
        if (value instanceof JsonArray2) {
            return ((JsonArray2) value).toJSONArray();
        }
        return value;
    }

    JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                json.put(entry.getKey(), unwrap(entry.getValue()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** org.json's null is not Serializable: it is written as null and read back as org.json's null. */
    private void writeObject(ObjectOutputStream out) throws IOException {
        LinkedHashMap<String, Object> written = new LinkedHashMap<>(values);
        written.replaceAll((key, value) -> value == JSONObject.NULL ? null : value);
        out.putFields().put("values", written);
        out.writeFields();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        values.replaceAll((key, value) -> value == null ? JSONObject.NULL : value);
    }

    /** A one-entry org.json object, so that its coercing getters read the value. */
    private JSONObject single(String name) throws JsonException {
        Object value = get(name);
        JSONObject json = new JSONObject();
        try {
            json.put(name, value instanceof Number || value instanceof Boolean || value instanceof String
                    ? value : unwrap(value));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
        return json;
    }

    public boolean has(String name) {
        return values.containsKey(name);
    }

    public boolean isNull(String name) {
        Object value = values.get(name);
        return value == null || value == JSONObject.NULL;
    }

    public int length() {
        return values.size();
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public JsonArray2 names() {
        JsonArray2 names = new JsonArray2();
        for (String key : values.keySet()) {
            names.put(key);
        }
        return names;
    }

    public Object get(String name) throws JsonException {
        if (name == null || !values.containsKey(name)) {
            throw new JsonException("No value for " + name);
        }
        return values.get(name);
    }

    public Object opt(String name) {
        return name == null ? null : values.get(name);
    }

    public String getString(String name) throws JsonException {
        try {
            return single(name).getString(name);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public int getInt(String name) throws JsonException {
        try {
            return single(name).getInt(name);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public long getLong(String name) throws JsonException {
        try {
            return single(name).getLong(name);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public double getDouble(String name) throws JsonException {
        try {
            return single(name).getDouble(name);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public boolean getBoolean(String name) throws JsonException {
        try {
            return single(name).getBoolean(name);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public JsonObject2 getJsonObject(String name) throws JsonException {
        Object value = get(name);
        if (value instanceof JsonObject2) {
            return (JsonObject2) value;
        }
        throw new JsonException("Value at " + name + " is not a JSON object");
    }

    public JsonObject2 getObject(String name) throws JsonException {
        return getJsonObject(name);
    }

    public JsonArray2 getJsonArray(String name) throws JsonException {
        Object value = get(name);
        if (value instanceof JsonArray2) {
            return (JsonArray2) value;
        }
        throw new JsonException("Value at " + name + " is not a JSON array");
    }

    public JsonArray2 getArray(String name) throws JsonException {
        return getJsonArray(name);
    }

    public JsonObject2 put(String name, Object value) throws JsonException {
        if (name == null) {
            throw new JsonException("Names must be non-null");
        }
        if (value == null) {
            // as in org.json, a null value removes the name
            values.remove(name);
            return this;
        }
        values.put(name, wrap(value));
        return this;
    }

    public JsonObject2 putString(String name, String value) throws JsonException {
        return put(name, value);
    }

    public JsonObject2 putInt(String name, int value) throws JsonException {
        return put(name, value);
    }

    public JsonObject2 putLong(String name, long value) throws JsonException {
        return put(name, value);
    }

    public JsonObject2 putBoolean(String name, boolean value) throws JsonException {
        return put(name, value);
    }

    public JsonObject2 putCollection(String name, Collection<?> value) throws JsonException {
        return put(name, value);
    }

    public Object remove(String name) {
        return values.remove(name);
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
