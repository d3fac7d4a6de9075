package com.torlezo.android.managers.command;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;
import com.torlezo.android.parcelables.ApiSignatureItem;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.custom.CustomDeviceManager;
import com.samsung.android.knox.devicesecurity.DeviceSecurityPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import app.log.Logger;

/**
 * Command backend built on Knox policies. Security failures from Knox are rethrown as
 * AfexException of type SECURITY, and helper RemoteExceptions as type REMOTE.
 */
final class SafeCommandManager implements ICommandManager {

    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
    private static final String TAG = SafeCommandManager.class
	    .getSimpleName();

    private final Context mContext;
    private final PasswordPolicy mPasswordPolicy;
    private final DeviceSecurityPolicy mSecurityPolicy;
    private final SafeCommandHelper mCommandHelper;
    private final RestrictionPolicy mRestrictionPolicy;

    /**
     * All policy objects come from one EnterpriseDeviceManager, and the helper singleton keeps
     * this context only if it was not set before.
     */
    SafeCommandManager(Context context) {
	mContext = context;
	EnterpriseDeviceManager mEnterpriseDeviceManager = EnterpriseDeviceManager
		.getInstance(mContext);
	mSecurityPolicy = mEnterpriseDeviceManager
		.getDeviceSecurityPolicy();
	mPasswordPolicy = mEnterpriseDeviceManager
		.getPasswordPolicy();
	mCommandHelper = SafeCommandHelper.getInstance(mContext);
	mRestrictionPolicy = mEnterpriseDeviceManager.getRestrictionPolicy();

    }

    @Override
    public void reboot(boolean safe, boolean force) throws AfexException {
	try {
	    mPasswordPolicy.reboot(null);
	} catch (SecurityException secEx) {
	    Logger.error(TAG, "reboot() Exception=" + secEx.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(), secEx);
	}
    }

    @Override
    public void rebootWipeCache() throws AfexException {
	Logger.error(TAG, "rebootWipeCache() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void rebootWipeUserData() throws AfexException {
	try {
	    // 1 wipes the internal memory
	    mSecurityPolicy.wipeDevice(1);
	} catch (SecurityException secEx) {
	    Logger.error(TAG, "rebootWipeUserData() Exception=" + secEx.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(), secEx);
	}
    }

    @Override
    public void shutdown(boolean safe, boolean force) throws AfexException {
	try {
	    CustomDeviceManager.getInstance().getSystemManager().powerOff();
	} catch (SecurityException secEx) {
	    Logger.error(TAG, "shutdown() Exception=" + secEx.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(), secEx);
	}
    }

    @Override
    public boolean startRinging(float volume, String ringtone)
	    throws AfexException {
	try {
	    return mCommandHelper.startRinging(volume, ringtone);
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "startRinging() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    @Override
    public boolean stopRinging() throws AfexException {
	try {
	    return mCommandHelper.stopRinging();
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "stopRinging() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    @Override
    public Bitmap takeScreenshot() throws AfexException {
	try {
	    // A screenshot requires a matching API signature plus either Knox inventory permission;
	    // without them the call fails with NA.
	    boolean hasPermission = ApiSignatureManager
		    .getInterface(mContext).hasApiSignature(
			    new ApiSignatureItem("", ""));
	    if (hasPermission) {
		if (mContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
			|| mContext
				.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
		    // When policy disables screen capture, null is returned rather than an exception, so
		    // callers must handle a null bitmap.
		    if (!mRestrictionPolicy.isScreenCaptureEnabled(false)){
			return null;
		    }
		    return mCommandHelper.takeScreenshot();
		}
	    }
	    Logger.error(TAG, "takeScreenshot() Exception");
	    throw new AfexException(AfexExceptionType.NA.toString());
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "takeScreenshot() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    @Override
    public void wakeUp() throws AfexException {
	try {
	    mCommandHelper.wakeUp();

	} catch (RemoteException rEx) {
	    Logger.error(TAG, "wakeUp() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }
}
