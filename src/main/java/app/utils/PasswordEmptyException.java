/*
 * Checked exception with a fixed message, thrown when a password is null or empty.
 */
package app.utils;

/** Empty password exception */
public class PasswordEmptyException extends Exception {
    /** Constructor */
    public PasswordEmptyException() {
        super("Password is null or empty...");
    }
}
