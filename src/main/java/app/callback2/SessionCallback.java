package app.callback2;

/**
 * This interface has no failure method, so errors are not reported through it.
 */
public interface SessionCallback {

	/**
	 * Called once the app-key session with the cloud is ready.
	 */
	void onSessionReady();

}
