package app.filter;

import packet.Packet;

/**
 * This class filters packet based on their packet type. Only packets which are instances of the
 * specified type will pass the filter.
 */
public class PacketTypeFilter implements PacketFilter {

    /** Packet type */
    Class packetType;

    /**
     * Creates a new packet type filter using the specified class object. When
     * analyzing a packet, if the packet is an instance of the specified class,
     * it will pass the filter.
     *
     * @param packetType a sub-class of Packet
     */
    public PacketTypeFilter(Class packetType) {
        // A null class throws NullPointerException here, not IllegalArgumentException.
        if (!Packet.class.isAssignableFrom(packetType)) {
            throw new IllegalArgumentException("Packet type must be a sub-class of Packet.");
        }
        this.packetType = packetType;
    }

    @Override
    public boolean matches(Packet packet) {
        // Subclass instances also pass. A null packet never does.
        return packetType.isInstance(packet);
    }

    @Override
    public String toString() {
        return "PacketTypeFilter: " + packetType.getName();
    }
}
