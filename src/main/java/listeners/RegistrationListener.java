package listeners;

/**
 * Result of advertising a service on the local network (mDNS).
 */
public interface RegistrationListener {
    /**
     * Called when the service could not be advertised.
     */
    void onRegistrationFailed();

    /**
     * Called once the service is advertised.
     */
    void onRegistrationSucceeded();
}
