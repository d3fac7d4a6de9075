/*
 * Parses one JSON header object and rejects it unless the permitted set includes "msgId" and
 * covers every key the object holds. getMsgId reads the id afterwards.
 */
package messages;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

import json.JsonException;
import json.JsonObject2;

public abstract class HeaderMessage extends JsonObject2 implements Serializable
{
    private static HashSet requiredKeys = new HashSet(Arrays.asList(new String[] { "msgId" }));

    protected HeaderMessage(String jsonStr, HashSet permittedKeySet) throws JsonException
    {
        super(jsonStr);

        // An incoming header with fewer keys than permitted passes. One key outside the set, such
        // as {msgId, extra} against {msgId}, throws.
        if (!permittedKeySet.containsAll(requiredKeys) ||
            !permittedKeySet.containsAll(keySet()))
        {
            throw new JsonException("Header field includes a different key set than the permitted set.\n" +
                    "Permitted set: " + permittedKeySet.toString() + "\n" +
                    "Incoming set: " + keySet().toString());
        }
    }

    public String getMsgId() throws JsonException
    {
        if (has("msgId"))
            return getString("msgId");
        // An absent "msgId" yields an empty string rather than an exception.
        return "";
    }
}
