package app.protocol;

/**
 * Plain holder for device id, Android id and last error.
 */
public class ConnectionParams {
	public String deviceId;
	public String androidId;
	public String lastError;
}
