package app.protocol;

public class WifiConfig2 {
	public String ssid;
	public String password;
	public String appKey;
	public String profileName;
	public String registrationTypeExtra;
	public String previousIp;
	public String activationCode;
	/**
	 * A log port of -1 means none was set.
	 */
	public int logPort = -1;

	public WifiConfig2() {

	}
}
