/*
 * JSON array of BodyMessage elements whose public put is blocked, so subclasses add entries only
 * through addBodyField.
 */
package messages;

import java.io.Serializable;

import json.JsonArray2;
import json.JsonException;

public abstract class MessageBase extends JsonArray2 implements Serializable
{
    // Direct puts are blocked; body fields go through addBodyField.
    @Override
    public JsonArray2 put(Object obj)
    {
        throw new RuntimeException("Exception: No permission to use put. Instead, Use addBodyField method to add a body field.");
    }

    public void addBodyField(BodyMessage msg)
    {
        // Calls the parent put directly, because the overridden put always throws.
        super.put(msg);
    }

    public BodyMessage getBodyField(int index) throws JsonException {
        // The cast relies on entries having come from addBodyField; any other element type fails
        // here.
        return (BodyMessage) get(index);
    }

    protected MessageBase() { }

    public int size() {
        return length();
    }
}
