package app.filter;

import packet.Packet;

/**
 * Filters for packets with a particular packet ID.
 */
public class PacketIDFilter implements PacketFilter {

    /** Packet ID */
    private String packetID;

    /**
     * Creates a new PacketIDFilter.
     *
     * @param packetID the ID of the packet to filter for.
     */
    public PacketIDFilter(String packetID) {
        if (packetID == null) {
            throw new IllegalArgumentException("Packet ID cannot be null.");
        }
        this.packetID = packetID;
    }

    @Override
    public boolean matches(Packet packet) {
        // Exact, case-sensitive comparison. A packet with a null ID never matches.
        return packetID.equals(packet.getPacketID());
    }

    @Override
    public String toString() {
        return "PacketIDFilter by id: " + packetID;
    }
}
