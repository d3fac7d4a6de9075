package app.protocol;

/**
 * Plain holder; enabled and hidden start false.
 */
public class ConnectionOptions {
	public boolean enabled = false;
	public boolean hidden = false;
	public String name;
}
