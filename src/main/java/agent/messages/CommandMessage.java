/*
 * Wraps a command body as a JSON object limited to ten keys. The constructor hands this whitelist
 * to BodyMessage, and put rejects any other key with a JsonException that lists the permitted
 * keys.
 */
package agent.messages;

import java.util.Arrays;
import java.util.HashSet;

import messages.BodyMessage;
import json.JsonException;
import json.JsonObject2;

public class CommandMessage extends BodyMessage {

    private static HashSet ALLOWED_KEYS= new HashSet(Arrays.asList(new String[]{
            "receiver",
            "order",
            "category",
            "type",
            "action",
            "params",
            "response",
            "ttl",
            "priority",
            "mode"
    }));

    public CommandMessage(String aBodyField) throws JsonException {
        super(aBodyField, ALLOWED_KEYS);
    }

    @Override
    public JsonObject2 put(String key, Object value)throws JsonException{
        // A rejected key leaves the object unchanged.
        if (ALLOWED_KEYS.contains(key)) {
            super.put(key, value);
            return this;
        }
        throw new JsonException("Exception: Key: " + key + " not allowed. Please use the permitted key set : " + ALLOWED_KEYS.toString()+" Or Use setFields and/or set methods to modify fields.");
    }
}
