package app.filter;

import packet.Packet;

/**
 * Defines a criteria to test whether a packet matches the criteria.
 **/
public interface PacketFilter {

    /**
     * Tests whether or not the specified packet should pass the filter.
     * 
     * @param packet
     *            the packet to test.
     * @return true if and only if <tt>packet</tt> passes the filter.
     */
    public boolean matches(Packet packet);
}
