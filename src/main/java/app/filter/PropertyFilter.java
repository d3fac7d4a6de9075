package app.filter;

import packet.Packet;

/**
 * {@link PropertyFilter} implements {@link PacketFilter} for filtering packets by checking if
 * they contain a certain {@link Packet} extension.
 */
public class PropertyFilter implements PacketFilter {

    /** Key */
    private String key;
    /** Value */
    private String value;

    /**
     * Constructor
     *
     * @param key key
     * @param value value
     */
    public PropertyFilter(String key, String value) {
        // Not checked for null; both are passed as is to getExtension.
        this.key = key;
        this.value = value;
    }

    /**
     * Check for properties.
     */
    @Override
    public boolean matches(Packet packet) {
        // Passes when getExtension returns a non-null result.
        return packet.getExtension(key, value) != null;
    }

}
