package app.error;

/**
 * Thrown by IdValidator when a node or sensor id breaks the allowed pattern.
 */
public class PatternException extends RuntimeException {

    /**
     * Unchecked, so callers are not forced to catch it.
     */
    public PatternException(String message) {
        super(message);
    }
}
