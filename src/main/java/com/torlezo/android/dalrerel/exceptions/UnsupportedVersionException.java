package com.torlezo.android.dalrerel.exceptions;

/**
 * Thrown when the IoT agent's remote service version and this SDK do not fit together.
 */
public class UnsupportedVersionException extends Exception {

    /**
     * A checked exception; the message is passed to Exception unchanged.
     */
    public UnsupportedVersionException(String message) {
        super(message);
    }
}
