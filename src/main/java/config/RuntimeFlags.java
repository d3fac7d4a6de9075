package config;

/**
 * Flag that ServiceRegistrar clears before each registration.
 */
public final class RuntimeFlags {
    /**
     * Public, mutable and unsynchronized; false until set.
     */
    public static boolean enabled;

    private RuntimeFlags() {
    }
}
