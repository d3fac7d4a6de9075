package app.filter;

import packet.Message2;
import packet.Packet;

/**
 * Filters for Message packets with a particular type. I.e. only Messages whose type
 * match the specified type will pass the filter.
 */
public class MessageTypeFilter implements PacketFilter {

    /** Type */
    private final Message2.MessageType type;

    /**
     * Constructor with a criteria defined in order to filter out all messages
     * with a differing type.
     *
     * @param type type
     */
    public MessageTypeFilter(Message2.MessageType type) {
        this.type = type;
    }

    @Override
    public boolean matches(Packet packet) {
        // Packets that are not Message2 always fail.
        if (!(packet instanceof Message2)) {
            return false;
        }
        Message2 message = (Message2) packet;
        // The message type is compared with equals against the type given to the constructor.
        return message.getType().equals(type);
    }
}
