package com.torlezo.android.exceptions;

/** Why a device-manager call failed: not available, the remote service failed, denied, unknown. */
public enum AfexExceptionType {
    /**
     * The message of an AfexException carries these names, so renaming a constant changes that
     * message.
     */
    NA,
    REMOTE,
    SECURITY,
    UNKNOWN
}
