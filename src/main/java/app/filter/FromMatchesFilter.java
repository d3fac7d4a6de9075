package app.filter;

import packet.Packet;
import util.StringUtils;

/**
 * Filters for packets with a specific "from" address. If the given address has no
 * resource, every sender address starting with it matches.
 */
public class FromMatchesFilter implements PacketFilter {

    /** From */
    private String from;
    /** {@code true} to prefix match */
    private boolean prefixMatch = false;

    /**
     * Create a new FromFilter.
     * @param fromStr the address, optionally with a resource.
     */
    public FromMatchesFilter(String fromStr) {
        if (fromStr == null) {
            throw new IllegalArgumentException("Parameter cannot be null.");
        }
        // Lowercased so that matching ignores case on both sides.
        this.from = fromStr.toLowerCase();
        // An address without a resource switches to prefix matching.
        prefixMatch = "".equals(StringUtils.parseResource(fromStr)); 
    }

    @Override
    public boolean matches(Packet packet) {
    	// Packets without a sender never match.
    	if (packet.getFrom() == null) {
    		return false;
    	}
        // We check if the from JID starts with the from address.
        if (prefixMatch) {
            // A bare address also matches any sender that starts with the same characters.
            return packet.getFrom().toLowerCase().
                startsWith(from);

        }
        // We check if the originator of the packet matches the from address.
        else {
            return from.equals(packet.getFrom().toLowerCase());
        }
    }

    @Override
    public String toString() {
        return "FromMatchesFilter: " + from;
    }
}
