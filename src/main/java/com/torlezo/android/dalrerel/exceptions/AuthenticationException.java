package com.torlezo.android.dalrerel.exceptions;

/**
 * Thrown when the IoT agent has not accepted this application's signature.
 */
public class AuthenticationException extends Exception {

    /**
     * A checked exception, so callers must handle a rejected signature.
     */
    public AuthenticationException(String message) {
        super(message);
    }
}
