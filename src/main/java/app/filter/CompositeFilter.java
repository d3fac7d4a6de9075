package app.filter;

import java.util.ArrayList;
import java.util.List;

import packet.Packet;

/**
 * Implements a compound filter which performs the logical AND of a list of filters given. If
 * any filter returns false, then all other filters are not processed and the return result is
 * false. If a filter returns true, then the next filter is processed.
 */
public class CompositeFilter implements PacketFilter {

    /** Filters to apply */
    private List filters = new ArrayList<>();

    /**
     * Constructor
     * @param filters to apply
     */
    public CompositeFilter(PacketFilter... filters) {
        // A null array or null element is rejected here, so matches never sees a null filter.
        if (filters == null) {
            throw new IllegalArgumentException("Parameter cannot be null.");
        }
        for (PacketFilter filter : filters) {
            if (filter == null) {
                throw new IllegalArgumentException("Parameter cannot be null.");
            }
            this.filters.add(filter);
        }
    }

    @Override
    public boolean matches(Packet packet) {
        // Filters run in insertion order and stop at the first false. With no filters, every
        // packet matches.
        for (PacketFilter filter : (List<PacketFilter>) filters) {
            if (!filter.matches(packet)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return String representation.
     */
    @Override
    public String toString() {
        return filters.toString();
    }
}
