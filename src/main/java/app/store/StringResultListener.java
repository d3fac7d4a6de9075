/*
 * Callback contract delivering one string message to a listener.
 */
package app.store;

public interface StringResultListener {

    void onMessage(String message);
}
