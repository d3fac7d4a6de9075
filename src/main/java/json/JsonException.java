package json;

/**
 * Checked error of the JSON wrappers: a malformed text, a missing key or index, or a value of
 * another type than the getter asks for.
 */
public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }

    /**
     * Keeps the org.json exception as the cause when wrapping it.
     */
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
