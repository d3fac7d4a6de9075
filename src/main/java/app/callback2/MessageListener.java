/*
 * Callback contract that is handed a message as one String.
 */
package app.callback2;

public interface MessageListener {

	void onMessage(final String message);

}
