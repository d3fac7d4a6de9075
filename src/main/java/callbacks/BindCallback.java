package callbacks;

/**
 * Result of binding a trusted app.
 */
public interface BindCallback {

    void onSuccess();

    /**
     * errorMessage tells why binding the trusted app failed.
     */
    void onFailure(String errorMessage);
}
