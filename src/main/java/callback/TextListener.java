package callback;

/**
 * Receives a text produced in the background (an activation code; empty or null when none came).
 */
public interface TextListener {
    /**
     * Null or empty text means no activation code came.
     */
    void onText(String text);
}
