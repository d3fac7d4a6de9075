/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so every call is refused with the SecurityException that the SDK
 * throws to a caller that may not use it; the managers report it as a SECURITY failure.
 */
package com.samsung.android.knox.restriction;

public class PhoneRestrictionPolicy {
    public boolean allowIncomingSms(boolean allow) {
        throw new SecurityException("PhoneRestrictionPolicy: no vendor device service on this device");
    }

    public boolean allowOutgoingSms(boolean allow) {
        throw new SecurityException("PhoneRestrictionPolicy: no vendor device service on this device");
    }

    public boolean allowIncomingMms(boolean allow) {
        throw new SecurityException("PhoneRestrictionPolicy: no vendor device service on this device");
    }

    public boolean allowOutgoingMms(boolean allow) {
        throw new SecurityException("PhoneRestrictionPolicy: no vendor device service on this device");
    }

    public boolean isIncomingSmsAllowed() {
        throw new SecurityException("PhoneRestrictionPolicy: no vendor device service on this device");
    }

    public boolean isOutgoingSmsAllowed() {
        throw new SecurityException("PhoneRestrictionPolicy: no vendor device service on this device");
    }

    public boolean isIncomingMmsAllowed() {
        throw new SecurityException("PhoneRestrictionPolicy: no vendor device service on this device");
    }

    public boolean isOutgoingMmsAllowed() {
        throw new SecurityException("PhoneRestrictionPolicy: no vendor device service on this device");
    }
}
