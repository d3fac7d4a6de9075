/*
 * Declares an empty abstract class that has no fields, methods or behavior.
 */
package com.torlezo.android.managers.certificateconfig;

/**
 * Holds no state, so extending it adds nothing to a subclass.
 */
public abstract class CertConfigBaseE {
}
