/*
 * Declares a callback that is handed a single boolean state.
 */
package app.callback;

public interface BooleanCallback {
	void onStateChanged(boolean state);
}
