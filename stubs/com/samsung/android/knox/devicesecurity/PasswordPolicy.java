/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so every call is refused with the SecurityException that the SDK
 * throws to a caller that may not use it; the managers report it as a SECURITY failure.
 */
package com.samsung.android.knox.devicesecurity;

public class PasswordPolicy {
    public boolean reboot(String reason) {
        throw new SecurityException("PasswordPolicy: no vendor device service on this device");
    }

    public boolean deleteAllRestrictions() {
        throw new SecurityException("PasswordPolicy: no vendor device service on this device");
    }

    public boolean enforcePwdChange() {
        throw new SecurityException("PasswordPolicy: no vendor device service on this device");
    }

    public int getMaximumCharacterSequenceLength() {
        throw new SecurityException("PasswordPolicy: no vendor device service on this device");
    }

    public boolean setMaximumCharacterSequenceLength(int length) {
        throw new SecurityException("PasswordPolicy: no vendor device service on this device");
    }

    public int getMaximumNumericSequenceLength() {
        throw new SecurityException("PasswordPolicy: no vendor device service on this device");
    }

    public boolean setMaximumNumericSequenceLength(int length) {
        throw new SecurityException("PasswordPolicy: no vendor device service on this device");
    }

    public String getRequiredPwdPatternRestrictions(boolean allAdmins) {
        throw new SecurityException("PasswordPolicy: no vendor device service on this device");
    }

    public boolean setRequiredPasswordPattern(String regex) {
        throw new SecurityException("PasswordPolicy: no vendor device service on this device");
    }
}
