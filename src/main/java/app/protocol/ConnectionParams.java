package app.protocol;

/**
 * Plain holder for host, path and token.
 */
public class ConnectionParams {
	public String host;
	public String path;
	public String token;
}
