package app.protocol;

/**
 * Plain holder; parsed and succeeded start false.
 */
public class ConnectionOptions {
	public boolean parsed = false;
	public boolean succeeded = false;
	public String description;
}
