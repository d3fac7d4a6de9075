package core.app.agent.network.callback;

/**
 * Result of an SMS activation API call: the HTTP status code, or the failure that prevented one.
 */
public interface VerificationCodeCallback {
    /**
     * Called when a response arrived, whatever its status. onFailure runs when none did.
     */
    void onResponseCode(int statusCode);

    void onFailure(Throwable error);
}
