/*
 * Parses one JSON body object and checks its keys against a caller-supplied permitted set, which
 * must itself include "type" and "params". The "params" array is read once, at construction, and
 * returned by getParams.
 */
package messages;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

import json.JsonArray2;
import json.JsonException;
import json.JsonObject2;

public abstract class BodyMessage extends JsonObject2 implements Serializable
{
    private static HashSet requiredKeys = new HashSet(Arrays.asList(new String[] { "type", "params" }));
    private JsonArray2 params;

    protected BodyMessage(String jsonStr, HashSet permittedKeySet) throws JsonException {
        super(jsonStr);

        // The incoming object need not hold every permitted key, but it must hold no other key.
        // For example, permitted {type, params, id} accepts {type, params} and rejects {type,
        // extra}.
        if (!permittedKeySet.containsAll(requiredKeys) ||
                !permittedKeySet.containsAll(keySet())) {
            throw new JsonException("Body field includes a different key set than the permitted set.\n" +
                    "Permitted set: " + permittedKeySet.toString() + "\n" +
                    "Incoming set: " + keySet().toString());
        }

        params = super.getJsonArray("params");
    }

    public JsonArray2 getParams() {return params; }
    public String getType() throws JsonException {
        if (has("type"))
            return (String) get("type");
        // "type" can be absent, since the check above only limits which keys may appear.
        return "";
    }
}
