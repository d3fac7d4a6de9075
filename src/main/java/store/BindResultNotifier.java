package store;

import app.store.StringResultListener;

/**
 * Hands the app store's bind result ("result_bind_ok", "result_bind_failed", "INVALID_KEY",
 * "DISABLED_KEY") from the cloud-message worker to the one who waits for it.
 */
public final class BindResultNotifier {

    private static final BindResultNotifier instance = new BindResultNotifier();

    /**
     * One listener at a time. Setting a new one replaces the old, and null stops delivery.
     */
    private StringResultListener listener;

    private BindResultNotifier() {
    }

    public static BindResultNotifier getInstance() {
        return instance;
    }

    public void setListener(StringResultListener listener) {
        this.listener = listener;
    }

    public void onResult(String result) {
        // Read once, so a setListener(null) between the check and the call cannot cause a null
        // call.
        StringResultListener current = listener;
        if (current != null) {
            current.onMessage(result);
        }
    }
}
