/*
 * Callback contract that delivers either a single message string or a key-value pair.
 */
package app.callback3;

public interface MessageListener {
    void onMessage(String message);

    void onMessagePair(String key, String value);
}
