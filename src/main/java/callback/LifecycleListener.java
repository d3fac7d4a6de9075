package callback;

/**
 * Told when the list of cloud users has been fetched again, or could not be.
 */
public interface LifecycleListener {
    /**
     * Called after the cloud user list is fetched again, or on failure.
     */
    void onCloudUserUpdate();

    void onCloudUserUpdateError();
}
