/*
 * Implements the lock-screen manager interface on top of the enterprise device manager. Only two
 * things are supported: reading whether the device is locked, and setting or resetting the PIN.
 * Every other operation logs an error and throws an AfexException of type NA. A SecurityException
 * raised by the policy layer is rethrown as an AfexException of type SECURITY. The route used to
 * set the PIN depends on the enterprise API level.
 */
package com.torlezo.android.managers.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.LockScreenItem;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.container.BasePasswordPolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;

import java.util.List;

import admin.AdminHelper;
import app.log.Logger;

final class SafeLockScreenManager implements ILockScreenManager {
    private final static String TAG = SafeLockScreenManager.class.getSimpleName();

    private final DeviceInventory mDeviceInventory;
    private final DevicePolicyManager mDevicePolicyManager;
    private final BasePasswordPolicy mBasePasswordPolicy;
    private final EnterpriseDeviceManager edm;
    private final Context mContext;

    /**
     * The inventory and base password policy are fetched once here, and every later call reuses
     * these fields instead of querying the manager again.
     */
    SafeLockScreenManager(Context context) {
        this.mContext = context;
        edm = EnterpriseDeviceManager.getInstance(context);
        mDeviceInventory = edm.getDeviceInventory();
        mDevicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mBasePasswordPolicy = edm.getBasePasswordPolicy();

    }

    /**
     * Unsupported: this always throws an NA exception and never returns a list.
     */
    @Override
    public List<LockScreenItem> getLockScreenList() throws AfexException {
        Logger.error(TAG, "getLockScreenList() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * The locked state comes straight from the device inventory, and a SecurityException is mapped
     * to the SECURITY type.
     */
    @Override
    public boolean getLockSecureSetting() throws AfexException {
        try {
            return mDeviceInventory.isDeviceLocked();
        } catch (SecurityException e) {
            Logger.error(TAG, "getLockSecureSetting() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean lockScreen(LockScreenItem lockScreenItem) throws AfexException {
        Logger.error(TAG, "lockScreen() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Delegates to setPinPassword with an empty string. Any AfexException from it is rewrapped as
     * SECURITY, so an NA raised for API levels below 11 reaches callers as SECURITY.
     */
    @Override
    public boolean resetPinPassword() throws AfexException {
        try {
            return setPinPassword("");
        } catch (AfexException e) {
            Logger.error(TAG, "resetPinPassword() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * Unsupported: this always throws an NA exception.
     */
    @Override
    public void setLockSecureSetting(boolean locked) throws AfexException {
        Logger.error(TAG, "setLockSecureSetting() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * For example, at API level 18 the PIN goes to resetPassword with 0 as the second argument. At
     * level 27, or any level above 30, it goes to CredentialsUtil.setPinCode with the caller's
     * admin component, true and 0.
     */
    @Override
    public boolean setPinPassword(String pin) throws AfexException {
        // The admin component is resolved before the level check but is only used by the
        // CredentialsUtil branches.
        ComponentName componentName = AdminHelper.getCallerDeviceAdmin(mContext);
        try {
            // This NA exception is not caught by the SecurityException handler below, so it
            // propagates with its NA type.
            if (EnterpriseDeviceManager.getAPILevel() < 11) {
                Logger.error(TAG, "setPinPassword() Exception");
                throw new AfexException(AfexExceptionType.NA.toString());
            }
            switch (EnterpriseDeviceManager.getAPILevel()) {
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    return mBasePasswordPolicy.resetPassword(pin, 0);
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                    return CredentialsUtil.setPinCode(componentName, mBasePasswordPolicy, mContext, pin, true, 0);
                // Levels above 30 take the same path as levels 24 to 30.
                default:
                    return CredentialsUtil.setPinCode(componentName, mBasePasswordPolicy, mContext, pin, true, 0);
            }
        } catch (SecurityException e) {
            Logger.error(TAG, "setPinPassword() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * Unsupported: this always throws an NA exception.
     */
    @Override
    public boolean unlockScreen(LockScreenItem lockScreenItem) throws AfexException {
        Logger.error(TAG, "unlockScreen() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Unsupported: this always throws an NA exception.
     */
    @Override
    public boolean unlockScreenList() throws AfexException {
        Logger.error(TAG, "unlockScreenList() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }
}
