package app.protocol;

/**
 * Constants for WIFI
 *
 */
public abstract class WifiConstants {

	/**
	 * PSK is the only listed security type.
	 */
	public static final String [] SECURITY_TYPES = {
		"PSK"
	};
}
