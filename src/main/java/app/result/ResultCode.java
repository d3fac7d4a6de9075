package app.result;

/**
 * Outcome of a pushed command, as sent in the device's response to the server.
 */
public enum ResultCode {
    SUCCESS("success"),
    /**
     * The text sent is "failed", not the constant's name.
     */
    FAIL("failed");

    private final String value;

    ResultCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
