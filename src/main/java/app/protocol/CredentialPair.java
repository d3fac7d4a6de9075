package app.protocol;

/**
 * A single key and value pair.
 */
public class CredentialPair {
    public String key;
    public String value;
}
