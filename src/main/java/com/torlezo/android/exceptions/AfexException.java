package com.torlezo.android.exceptions;

/** A device-manager call failed; the message is an {@link AfexExceptionType} name or a reason. */
public class AfexException extends Exception {

    public AfexException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, while the message still gives the type name or
     * the reason.
     */
    public AfexException(String message, Throwable cause) {
        super(message, cause);
    }
}
