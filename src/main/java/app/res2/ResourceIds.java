/*
 * Exposes one string resource id in a public, non-final static field.
 */
package app.res2;

public abstract class ResourceIds {
	
	public static int stringResourceId = com.torlezo.android.view.R.string.ble_err_no_valid_sensor;
}
