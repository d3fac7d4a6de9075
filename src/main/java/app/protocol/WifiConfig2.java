package app.protocol;

public class WifiConfig2 {
	public String ssid;
	public String password;
	public String securityType;
	public String phase2Method;
	public String eapMethod;
	public String anonymousIdentity;
	public String identity;
	/**
	 * A priority of -1 means none was set.
	 */
	public int priority = -1;

	public WifiConfig2() {

	}
}
