package app.apps;

/**
 * Class used to save pairs of strings.
 * 
 */
public class StringPair {
	/**
	 * Both fields are public and default to null; nothing enforces a value.
	 */
	public String first;
	public String second;
}
