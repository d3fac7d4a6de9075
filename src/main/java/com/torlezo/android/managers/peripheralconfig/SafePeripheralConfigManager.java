/*
 * Implements IPeripheralConfigManager on Samsung Knox devices by mapping each query and setter
 * onto Knox restriction, NFC and device security policy objects, plus a helper for ADB state. The
 * constructor fetches those policy objects once from EnterpriseDeviceManager, and every method
 * then reads or writes through them. A "blocked" flag is the inverse of the Knox allowed or
 * enabled state, so getters negate the policy result and setters pass !block. Failures surface as
 * AfexException: SecurityException becomes SECURITY, RemoteException becomes REMOTE, and features
 * not offered here log and throw NA.
 */
package com.torlezo.android.managers.peripheralconfig;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;
import com.torlezo.android.parcelables.ApiSignatureItem;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.devicesecurity.DeviceSecurityPolicy;
import com.samsung.android.knox.nfc.NfcPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import app.log.Logger;

/**
 * Package-private and final, so instances are created only from within this package, and all
 * fields are assigned once in the constructor.
 */
final class SafePeripheralConfigManager implements IPeripheralConfigManager {

    /**
     * Inventory permissions checked in setAdbEnabled; holding either one is enough, and the
     * KNOX_INVENTORY one is checked first.
     */
    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
    private final Context mContext;
    private final RestrictionPolicy mRestrictionPolicy;
    private final SafePeripheralConfigHelper mPeripheralConfigHelper;
    private final DeviceSecurityPolicy mSecurityPolicy;
    private final NfcPolicy mNfcPolicy;
    private static final String TAG = "SafePeripheralConfigManager";
    /**
     * Source of the three policy objects below; the API-level checks use the static getAPILevel
     * instead of this instance.
     */
    private final EnterpriseDeviceManager edm;

    /**
     * Every method assumes these fields are set, so a getter here that throws makes construction
     * fail rather than leaving a half-built manager.
     */
    SafePeripheralConfigManager(final Context context) {
        mContext = context;
        edm = EnterpriseDeviceManager.getInstance(context);
        mRestrictionPolicy = edm.getRestrictionPolicy();
        mPeripheralConfigHelper = SafePeripheralConfigHelper.getInstance(context);
        mSecurityPolicy = edm.getDeviceSecurityPolicy();
        mNfcPolicy = edm.getNfcPolicy();
    }

    @Override
    public boolean isAdbBlocked() throws AfexException {
        try {
            // The result is the negation of USB debugging enabled, so enabled false gives blocked
            // true. Only SecurityException is translated; other runtime exceptions reach the
            // caller unchanged.
            return !mRestrictionPolicy.isUsbDebuggingEnabled();
        } catch (SecurityException se) {
            Logger.error(TAG, "isAdbBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean isAdbEnabled() throws AfexException {
        try {
            // Reads ADB state through the helper rather than the restriction policy, so it can
            // disagree with isAdbBlocked; a RemoteException from the helper is wrapped as REMOTE.
            return mPeripheralConfigHelper.isAdbEnabled();
        } catch (RemoteException re) {
            Logger.error(TAG, "isAdbEnabled() Exception=" + re.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean isCameraBlocked() throws AfexException {
        try {
            // Blocked is the negation of the camera-enabled state from the restriction policy.
            return !mRestrictionPolicy.isCameraEnabled(false);
        } catch (SecurityException se) {
            Logger.error(TAG, "isCameraBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean isCameraPictureBlocked() throws AfexException {
        // Not supported on this path: it always logs and throws NA and never returns a value.
        Logger.error(TAG, "isCameraPictureBlocked() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isCameraVideoBlocked() throws AfexException {
        try {
            // Only answers when ApiSignatureManager reports the signature for this item; otherwise
            // it logs and throws NA instead of reading the policy.
            if (ApiSignatureManager.getInterface(mContext).hasApiSignature(new ApiSignatureItem("", ""))) {
                return !mRestrictionPolicy.isVideoRecordAllowed();
            } else {
                Logger.error(TAG, "isCameraVideoBlocked() Exception");
                throw new AfexException(AfexExceptionType.NA.toString());
            }
        } catch (SecurityException se) {
            Logger.error(TAG, "isCameraVideoBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }


    @Override
    public boolean isMicrophoneBlocked() throws AfexException {
        try {
            return !mRestrictionPolicy.isMicrophoneEnabled(false);
        } catch (SecurityException se) {
            Logger.error(TAG, "isMicrophoneBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean isMountVolumeBlocked(final String volume) throws AfexException {
        // The volume argument is ignored; every call throws NA.
        Logger.error(TAG, "isMountVolumeBlocked() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isNfcBlocked() throws AfexException {
        try {
            // Blocked here means the NFC policy disallows state changes, which is separate from
            // whether NFC is running, as read by isNfcEnabled.
            return !mNfcPolicy.isNFCStateChangeAllowed();
        } catch (SecurityException se) {
            Logger.error(TAG, "isNfcBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean isNfcEnabled() throws AfexException {
        try {
            // Knox API levels below 11 give NA; at 11 and above both branches read isNFCStarted,
            // so level 11 and level 20 return the same answer.
            if (EnterpriseDeviceManager.getAPILevel() < 11) {
                Logger.error(TAG, "isNfcEnabled() Exception");
                throw new AfexException(AfexExceptionType.NA.toString());
            } else if (EnterpriseDeviceManager.getAPILevel() == 11) {
                return mNfcPolicy.isNFCStarted();
            } else {
                return mNfcPolicy.isNFCStarted();
            }
        } catch (SecurityException se) {
            Logger.error(TAG, "isNfcEnabled() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean isSdCardBlocked() throws AfexException {
        try {
            // Blocked is the negation of the SD card enabled state.
            return !mRestrictionPolicy.isSdCardEnabled();
        } catch (SecurityException se) {
            Logger.error(TAG, "isSdCardBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean isUmsBlocked() throws AfexException {
        try {
            // UMS maps to USB media player availability, and blocked is its negation.
            return !mRestrictionPolicy.isUsbMediaPlayerAvailable(false);
        } catch (SecurityException se) {
            Logger.error(TAG, "isUmsBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean isUsbBlocked() throws AfexException {
        // Not supported on this path; every call throws NA.
        Logger.error(TAG, "isUsbBlocked() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isUsbFunctionChangeBlocked() throws AfexException {
        // Not supported on this path; every call throws NA.
        Logger.error(TAG, "isUsbFunctionChangeBlocked() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isUsbHostStorageBlocked() throws AfexException {
        try {
            // Uses the same signature gate as the video methods; without the signature it throws
            // NA rather than reading host storage state.
            if (ApiSignatureManager.getInterface(mContext).hasApiSignature(new ApiSignatureItem("", ""))) {
                return !(mRestrictionPolicy.isUsbHostStorageAllowed());
            } else {
                Logger.error(TAG, "isUsbHostStorageBlocked() Exception");
                throw new AfexException(AfexExceptionType.NA.toString());
            }
        } catch (SecurityException se) {
            Logger.error(TAG, "isUsbHostStorageBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }


    @Override
    public boolean setAdbBlocked(final boolean block) throws AfexException {
        try {
            // Setters invert the flag: setAdbBlocked(true) calls setUsbDebuggingEnabled(false).
            // The returned boolean is the policy call's own result, not a re-read of the state.
            return mRestrictionPolicy.setUsbDebuggingEnabled(!block);
        } catch (SecurityException se) {
            Logger.error(TAG, "setAdbBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }


    @Override
    public boolean setAdbEnabled(final boolean enable) throws AfexException {
        try {
            // Only available without an API signature and with one of the inventory permissions
            if (!ApiSignatureManager.getInterface(mContext).hasApiSignature(new ApiSignatureItem("", ""))
                    && ((mContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED)
                    || (mContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED))) {
                // Calls the helper, which may throw RemoteException; the outer catch wraps that as
                // REMOTE.
                return mPeripheralConfigHelper.setAdbEnabled(enable);
            } else {
                // Reached when the signature is present or neither inventory permission is
                // granted.
                Logger.error(TAG, "setAdbEnabled() Exception");
                throw new AfexException(AfexExceptionType.NA.toString());
            }
        } catch (RemoteException re) {
            Logger.error(TAG, "setAdbEnabled() Exception=" + re.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean setCameraBlocked(final boolean block) throws AfexException {
        try {
            // setCameraBlocked(true) calls setCameraState(false), and false calls
            // setCameraState(true).
            return mRestrictionPolicy.setCameraState(!block);
        } catch (SecurityException se) {
            Logger.error(TAG, "setCameraBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean setCameraPictureBlocked(final boolean block) throws AfexException {
        Logger.error(TAG, "setCameraPictureBlocked() Exception");
        // Not supported on this path; the block argument is ignored and NA is thrown.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setCameraVideoBlocked(final boolean block) throws AfexException {
        try {
            // Same signature gate as isCameraVideoBlocked, so the getter and setter are available
            // under the same condition.
            if (ApiSignatureManager.getInterface(mContext).hasApiSignature(new ApiSignatureItem("", ""))) {
                return mRestrictionPolicy.allowVideoRecord(!block);
            } else {
                Logger.error(TAG, "setCameraVideoBlocked() Exception");
                throw new AfexException(AfexExceptionType.NA.toString());
            }
        } catch (SecurityException se) {
            Logger.error(TAG, "setCameraVideoBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean setMicrophoneBlocked(final boolean block) throws AfexException {
        try {
            // Inverts the flag like the other setters: blocking passes false to
            // setMicrophoneState.
            return mRestrictionPolicy.setMicrophoneState(!block);
        } catch (SecurityException se) {
            Logger.error(TAG, "setMicrophoneBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean setNfcBlocked(final boolean block) throws AfexException {
        try {
            // Changes whether NFC state changes are allowed, not whether NFC is running;
            // allowNFCStateChange(false) is the blocked case.
            return mNfcPolicy.allowNFCStateChange(!block);
        } catch (SecurityException se) {
            Logger.error(TAG, "setNfcBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean setNfcEnabled(final boolean enable) throws AfexException {
        try {
            // Same API-level split as isNfcEnabled. The enable flag is passed through without
            // inversion because it is an enabled flag, not a blocked one.
            if (EnterpriseDeviceManager.getAPILevel() < 11) {
                Logger.error(TAG, "setNfcEnabled() Exception");
                throw new AfexException(AfexExceptionType.NA.toString());
            } else if (EnterpriseDeviceManager.getAPILevel() == 11) {
                return mNfcPolicy.startNFC(enable);
            } else {
                return mNfcPolicy.startNFC(enable);
            }
        } catch (SecurityException se) {
            Logger.error(TAG, "setNfcEnabled() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean setSdCardBlocked(final boolean block) throws AfexException {
        try {
            // Blocking passes false to setSdCardState; the result is the policy call's success
            // flag.
            return mRestrictionPolicy.setSdCardState(!block);
        } catch (SecurityException se) {
            Logger.error(TAG, "setSdCardBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean setUmsBlocked(final boolean block) throws AfexException {
        try {
            // Blocking passes false to setUsbMediaPlayerAvailability, matching the negation in
            // isUmsBlocked.
            return mRestrictionPolicy.setUsbMediaPlayerAvailability(!block);
        } catch (SecurityException se) {
            Logger.error(TAG, "setUmsBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean setUsbBlocked(final boolean block) throws AfexException {
        // Not supported on this path; the block argument is ignored and NA is thrown.
        Logger.error(TAG, "setUsbBlocked() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setUsbHostStorageBlocked(final boolean block) throws AfexException {
        try {
            if (ApiSignatureManager.getInterface(mContext).hasApiSignature(new ApiSignatureItem("", ""))) {
                // Gated on the same signature check as isUsbHostStorageBlocked;
                // allowUsbHostStorage(!block) keeps getter and setter consistent.
                return mRestrictionPolicy.allowUsbHostStorage(!block);
            } else {
                Logger.error(TAG, "setUsbHostStorageBlocked() Exception");
                throw new AfexException(AfexExceptionType.NA.toString());
            }
        } catch (SecurityException se) {
            Logger.error(TAG, "setUsbHostStorageBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean wipeExternalStorage() throws AfexException {
        try {
            // Passes the constant 2 to the Knox wipeDevice call and returns its boolean result;
            // this erases data, and a SecurityException becomes SECURITY like the other calls.
            return mSecurityPolicy.wipeDevice(2);
        } catch (SecurityException se) {
            Logger.error(TAG, "wipeExternalStorage() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

}
