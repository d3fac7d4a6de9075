/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so every call is refused with the SecurityException that the SDK
 * throws to a caller that may not use it; the managers report it as a SECURITY failure.
 */
package com.samsung.android.knox.container;

import android.content.ComponentName;

public class BasePasswordPolicy {
    public void setPasswordQuality(ComponentName admin, int quality) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public int getPasswordQuality(ComponentName admin) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public void setPasswordMinimumLength(ComponentName admin, int length) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public void setPasswordMinimumLetters(ComponentName admin, int length) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public void setPasswordMinimumLowerCase(ComponentName admin, int length) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public void setPasswordMinimumUpperCase(ComponentName admin, int length) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public void setPasswordMinimumNonLetter(ComponentName admin, int length) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public void setPasswordMinimumNumeric(ComponentName admin, int length) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public void setPasswordMinimumSymbols(ComponentName admin, int length) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public void setPasswordHistoryLength(ComponentName admin, int length) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public void setPasswordExpirationTimeout(ComponentName admin, long timeout) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public void setMaximumTimeToLock(ComponentName admin, long timeMs) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public void setMaximumFailedPasswordsForWipe(ComponentName admin, int num) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public boolean isActivePasswordSufficient() {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public boolean resetPassword(String password, int flags) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public boolean setResetPasswordToken(ComponentName admin, byte[] token) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public boolean clearResetPasswordToken(ComponentName admin) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public boolean isResetPasswordTokenActive(ComponentName admin) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }

    public boolean resetPasswordWithToken(ComponentName admin, String password, byte[] token, int flags) {
        throw new SecurityException("BasePasswordPolicy: no vendor device service on this device");
    }
}
