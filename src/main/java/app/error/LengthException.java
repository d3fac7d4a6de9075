package app.error;

/**
 * Thrown by IdValidator when a node or sensor id breaks the length limit.
 */
public class LengthException extends RuntimeException {

    /**
     * Unchecked, so callers are not forced to catch it.
     */
    public LengthException(String message) {
        super(message);
    }
}
