/*
 * Declares a listener that receives one boolean state value.
 */
package app.model;

public interface BooleanListener {
	public void onStateChanged(boolean state);
}
