/*
 * Parses JSON array text and adds each element, in order, as a CommandMessage body field.
 */
package agent.messages;

import messages.MessageBase;
import json.JsonArray2;
import json.JsonException;

public class MessageArray extends MessageBase {
    public MessageArray(String messageString) throws JsonException {
        super();
        JsonArray2 jsonArray = new JsonArray2(messageString);
        // The first element with a key outside the command whitelist throws and aborts
        // construction.
        for (int i = 0; i < jsonArray.length(); i++) {
            addMessage(jsonArray.get(i).toString());
        }
    }

    public void addMessage(String messageString)throws JsonException{
        CommandMessage commandMessage = new CommandMessage(messageString);
        super.addBodyField(commandMessage);
    }
}
