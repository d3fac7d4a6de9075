/*
 * Wraps a message header as a JSON object restricted to five keys. The whitelist is passed to
 * HeaderMessage, and put throws JsonException for any other key.
 */
package agent.messages;

import java.util.Arrays;
import java.util.HashSet;

import messages.HeaderMessage;
import json.JsonException;
import json.JsonObject2;

public class ConfigMessage extends HeaderMessage {
    private static HashSet ALLOWED_KEYS= new HashSet(Arrays.asList(new String[]{
            "msgId",
            "user",
            "agent",
            "maxMessageSize",
            "csfw"
    }));

    public ConfigMessage(String aHeader) throws JsonException {
        super(aHeader,ALLOWED_KEYS);
    }

    @Override
    public JsonObject2 put(String key, Object value)throws JsonException{
        // An accepted key returns this object, so calls can be chained.
        if (ALLOWED_KEYS.contains(key)) {
            super.put(key, value);
            return this;
        }
        throw new JsonException("Exception: Please use the permitted key set : " + ALLOWED_KEYS.toString()+" Or Use setFields and/or set methods to modify fields.");
    }
}
