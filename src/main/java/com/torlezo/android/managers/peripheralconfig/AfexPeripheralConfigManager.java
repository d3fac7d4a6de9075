/*
 * Forwards each peripheral query and setting in IPeripheralConfigManager to a remote
 * IPeripheralConfigService and returns the service's boolean unchanged. Every public method works
 * in the same order: interrogateService() runs first, which probes the held proxy and asks
 * BaseManager for a fresh one when the probe throws, and then the remote call runs. A
 * RemoteException from that call is logged under TAG and rethrown as an AfexException whose
 * message is the REMOTE type's string and whose cause is the original exception. The only state is
 * the mService proxy, which is replaced by whatever the BaseManager disconnect and reconnect hooks
 * return.
 */
package com.torlezo.android.managers.peripheralconfig;

import android.content.Context;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IPeripheralConfigService;
import com.torlezo.android.managers.BaseManager;

import app.log.Logger;

/**
 * Afex-full variation implementation of {@link IPeripheralConfigManager}.
 */
final class AfexPeripheralConfigManager extends BaseManager implements
	IPeripheralConfigManager {

    /**
     * Log tag for every error message in this class, taken from the simple class name.
     */
    private static final String TAG = AfexPeripheralConfigManager.class
	    .getSimpleName();

    /**
     * Remote proxy used by every public method; it starts null and is reassigned only from the
     * values returned by onServiceDisconnected() and onServiceReconnected(), cast to
     * IPeripheralConfigService.
     */
    private IPeripheralConfigService mService = null;

    AfexPeripheralConfigManager(Context context) {
	// Hands BaseManager the stub's fully qualified class name and the key "afex_peripheralconfig";
	// how these are used to reach the service is up to BaseManager.
	super(context, IPeripheralConfigService.Stub.class.getName(),
		"afex_peripheralconfig");
    }

    @Override
    protected void disconnectService() throws AfexException {
	// Replaces the proxy with whatever onServiceDisconnected() returns, so the next
	// interrogateService() probes that value rather than the previous one.
	mService = (IPeripheralConfigService) onServiceDisconnected();
    }

    @Override
    protected void interrogateService() throws AfexException {
	// The catch takes any Exception, not only RemoteException, so a null mService (its starting
	// value) raises a NullPointerException here and also leads to reconnectService(); nothing
	// escapes this method unless reconnectService() itself throws AfexException.
	try {
	    mService.interrogateService();
	} catch (Exception e) {
	    Logger.error(TAG, "interrogateService() Service not ready!");
	    // After reconnecting, the caller goes straight on to its own remote call with the new
	    // proxy; there is no second probe.
	    reconnectService();
	}
    }

    @Override
    public boolean isAdbBlocked() throws AfexException {
	// Must run before the remote call so that a failing or missing proxy is swapped out first;
	// every public method below keeps this same order.
	interrogateService();
	// The false default is never returned on failure: it is overwritten when the call succeeds,
	// and on RemoteException the method throws instead.
	boolean isAdbDisabled = false;
	try {
	    // check if adb interface is blocked
	    isAdbDisabled = mService.isAdbBlocked();
	} catch (RemoteException e) {
	    Logger.error(TAG, "isAdbBlocked() Exception=" + e.toString());
	    // Example: if the remote call fails with a RemoteException, the caller gets an
	    // AfexException with message AfexExceptionType.REMOTE.toString() and that RemoteException
	    // as its cause, never a false result.
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isAdbDisabled;
    }

    @Override
    public boolean isAdbEnabled() throws AfexException {
	// The enabled flag is read through its own service method, separate from isAdbBlocked(); this
	// class does not combine or relate the two values.
	interrogateService();
	boolean isAdbEnable = false;
	try {
	    // check if adb is enabled
	    isAdbEnable = mService.isAdbEnabled();
	} catch (RemoteException e) {
	    Logger.error(TAG, "isAdbEnabled() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isAdbEnable;
    }

    @Override
    public boolean isCameraBlocked() throws AfexException {
	interrogateService();
	boolean isCameraDisabled = false;
	try {
	    // check if camera is blocked
	    isCameraDisabled = mService.isCameraBlocked();
	} catch (RemoteException e) {
	    Logger.error(TAG, "isCameraBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isCameraDisabled;
    }

    @Override
    public boolean isCameraPictureBlocked() throws AfexException {
	interrogateService();
	boolean isCameraPictureBlocked = false;
	try {
	    // check if camera picture is blocked
	    isCameraPictureBlocked = mService.isCameraPictureBlocked();
	} catch (RemoteException e) {
	    Logger.error(TAG,
		    "isCameraPictureBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isCameraPictureBlocked;
    }

    @Override
    public boolean isCameraVideoBlocked() throws AfexException {
	interrogateService();
	boolean isCameraVideoBlocked = false;
	try {
	    // check if camera video is blocked
	    isCameraVideoBlocked = mService.isCameraVideoBlocked();
	} catch (RemoteException e) {
	    Logger.error(TAG, "isCameraVideoBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isCameraVideoBlocked;
    }

    @Override
    public boolean isMicrophoneBlocked() throws AfexException {
	interrogateService();
	boolean isMicrophoneDisabled = false;
	try {
	    // check if microphone is blocked
	    isMicrophoneDisabled = mService.isMicrophoneBlocked();
	} catch (RemoteException e) {
	    Logger.error(TAG, "isMicrophoneBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isMicrophoneDisabled;
    }

    @Override
    public boolean isMountVolumeBlocked(String volumeName) throws AfexException {
	// volumeName is passed to the service unchanged, with no null or empty check here, so how such
	// a name is handled depends on the service.
	interrogateService();
	boolean isMountVolumeBlocked = false;
	try {
	    // check if mount volume is blocked
	    isMountVolumeBlocked = mService.isMountVolumeBlocked(volumeName);
	} catch (RemoteException e) {
	    Logger.error(TAG, "isMountVolumeBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isMountVolumeBlocked;
    }

    @Override
    public boolean isNfcBlocked() throws AfexException {
	interrogateService();
	boolean isNfcBlocked = false;
	try {
	    // check if nfc is blocked
	    isNfcBlocked = mService.isNfcBlocked();
	} catch (RemoteException e) {
	    Logger.error(TAG, "isNfcBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isNfcBlocked;
    }

    @Override
    public boolean isNfcEnabled() throws AfexException {
	// As with ADB, NFC "enabled" and "blocked" are two separate remote flags, each read by its own
	// call.
	interrogateService();
	boolean isNfcEnabled = false;
	try {
	    // check if nfc is enabled
	    isNfcEnabled = mService.isNfcEnabled();
	} catch (RemoteException e) {
	    Logger.error(TAG, "isNfcEnabled() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isNfcEnabled;
    }

    @Override
    public boolean isSdCardBlocked() throws AfexException {
	interrogateService();
	boolean isSdCardBlocked = false;
	try {
	    // check if sdcard is blocked
	    isSdCardBlocked = mService.isSdCardBlocked();
	} catch (RemoteException e) {
	    Logger.error(TAG, "isSdCardBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isSdCardBlocked;
    }

    @Override
    public boolean isUmsBlocked() throws AfexException {
	interrogateService();
	boolean isUmsBlocked = false;
	try {
	    // check if ums is blocked
	    isUmsBlocked = mService.isUmsBlocked();
	} catch (RemoteException e) {
	    Logger.error(TAG, "isUmsBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isUmsBlocked;
    }

    @Override
    public boolean isUsbBlocked() throws AfexException {
	interrogateService();
	boolean isUsbBlocked = false;
	try {
	    // check if usb blocked
	    isUsbBlocked = mService.isUsbBlocked();
	} catch (RemoteException e) {
	    Logger.error(TAG, "isUsbBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isUsbBlocked;
    }

    @Override
    public boolean isUsbFunctionChangeBlocked() throws AfexException {
	// Read-only in this class: the interface declares no setter for the USB function-change flag.
	interrogateService();
	boolean isUsbFuncChangeBlocked = false;
	try {
	    // check if usb function change is blocked
	    isUsbFuncChangeBlocked = mService.isUsbFunctionChangeBlocked();
	} catch (RemoteException e) {
	    Logger.error(TAG,
		    "isUsbFunctionChangeBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isUsbFuncChangeBlocked;
    }

    @Override
    public boolean isUsbHostStorageBlocked() throws AfexException {
	interrogateService();
	boolean isUsbHostStorageBlocked = false;
	try {
	    // check if usb host storage blocked
	    isUsbHostStorageBlocked = mService.isUsbHostStorageBlocked();
	} catch (RemoteException e) {
	    Logger.error(TAG,
		    "isUsbHostStorageBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isUsbHostStorageBlocked;
    }

    @Override
    protected void reconnectService() throws AfexException {
	// Reassigns the proxy from onServiceReconnected(); interrogateService() depends on this to
	// recover, and the cast throws ClassCastException if the returned object is not an
	// IPeripheralConfigService.
	mService = (IPeripheralConfigService) onServiceReconnected();
    }

    @Override
    public boolean setAdbBlocked(boolean finalState) throws AfexException {
	interrogateService();
	boolean isAdbSet = false;
	try {
	    // finalState is passed through as given; the returned boolean is whatever the service
	    // reports, and this class does not check it against finalState.
	    isAdbSet = mService.setAdbBlocked(finalState);
	} catch (RemoteException e) {
	    Logger.error(TAG, "setAdbBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isAdbSet;
    }

    @Override
    public boolean setAdbEnabled(boolean finalState) throws AfexException {
	interrogateService();
	boolean isAdbSet = false;
	try {
	    // Writes a different remote setting from setAdbBlocked(); calling one here does not call
	    // the other.
	    isAdbSet = mService.setAdbEnabled(finalState);
	} catch (RemoteException e) {
	    Logger.error(TAG, "setAdbEnabled() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isAdbSet;
    }

    @Override
    public boolean setCameraBlocked(boolean finalState) throws AfexException {
	interrogateService();
	boolean isCameraBlockSet = false;
	try {
	    isCameraBlockSet = mService.setCameraBlocked(finalState);
	} catch (RemoteException e) {
	    Logger.error(TAG, "setCameraBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isCameraBlockSet;
    }

    @Override
    public boolean setCameraPictureBlocked(boolean finalState)
	    throws AfexException {
	interrogateService();
	boolean isCameraPictureBlockSet = false;
	try {
	    isCameraPictureBlockSet = mService.setCameraPictureBlocked(finalState);
	} catch (RemoteException e) {
	    Logger.error(TAG,
		    "setCameraPictureBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isCameraPictureBlockSet;
    }

    @Override
    public boolean setCameraVideoBlocked(boolean finalState)
	    throws AfexException {
	interrogateService();
	boolean isCameraVideoBlockSet = false;
	try {
	    isCameraVideoBlockSet = mService.setCameraVideoBlocked(finalState);
	} catch (RemoteException e) {
	    Logger.error(TAG, "setCameraVideoBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isCameraVideoBlockSet;
    }

    @Override
    public boolean setMicrophoneBlocked(boolean finalState)
	    throws AfexException {
	interrogateService();
	boolean isMicrophoneSet = false;
	try {
	    isMicrophoneSet = mService.setMicrophoneBlocked(finalState);
	} catch (RemoteException e) {
	    Logger.error(TAG, "setMicrophoneBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isMicrophoneSet;
    }

    @Override
    public boolean setNfcBlocked(boolean finalState) throws AfexException {
	interrogateService();
	boolean isNfcset = false;
	try {
	    // Same pattern for NFC: the block setting and the enable setting (setNfcEnabled below) are
	    // sent by separate calls.
	    isNfcset = mService.setNfcBlocked(finalState);
	} catch (RemoteException e) {
	    Logger.error(TAG, "setNfcBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isNfcset;
    }

    @Override
    public boolean setNfcEnabled(boolean finalState) throws AfexException {
	interrogateService();
	boolean isNfcSet = false;
	try {
	    isNfcSet = mService.setNfcEnabled(finalState);
	} catch (RemoteException e) {
	    Logger.error(TAG, "setNfcEnabled() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isNfcSet;
    }

    @Override
    public boolean setSdCardBlocked(boolean finalState) throws AfexException {
	interrogateService();
	boolean isSdcardBlockSet = false;
	try {
	    isSdcardBlockSet = mService.setSdCardBlocked(finalState);
	} catch (RemoteException e) {
	    Logger.error(TAG, "setSdCardBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isSdcardBlockSet;
    }

    @Override
    public boolean setUmsBlocked(boolean finalState) throws AfexException {
	interrogateService();
	boolean isUmsSet = false;
	try {
	    isUmsSet = mService.setUmsBlocked(finalState);
	} catch (RemoteException e) {
	    Logger.error(TAG, "setUmsBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isUmsSet;
    }

    @Override
    public boolean setUsbBlocked(boolean finalState) throws AfexException {
	interrogateService();
	boolean isUsbSet = false;
	try {
	    isUsbSet = mService.setUsbBlocked(finalState);
	} catch (RemoteException e) {
	    Logger.error(TAG, "setUsbBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isUsbSet;
    }

    @Override
    public boolean setUsbHostStorageBlocked(boolean finalState)
	    throws AfexException {
	// The probe runs before the write, so a setter call made after a dropped connection first
	// triggers reconnectService() and then sends finalState over the new proxy.
	interrogateService();
	boolean isUsbHostStorageSet = false;
	try {
	    isUsbHostStorageSet = mService.setUsbHostStorageBlocked(finalState);
	} catch (RemoteException e) {
	    Logger.error(TAG,
		    "setUsbHostStorageBlocked() Exception=" + e.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
	}
	return isUsbHostStorageSet;
    }

    @Override
    public boolean wipeExternalStorage() throws AfexException {
    // Same probe-then-call order as the other methods, but the remote value is returned straight
    // from the try block with no local variable; a failure still surfaces as the REMOTE
    // AfexException.
    interrogateService();
        try {
            // Takes no argument, so which storage is wiped and what the returned boolean means are
            // decided by the service.
            return mService.wipeExternalStorage();
        } catch (RemoteException e1) {
            Logger.error(TAG, "wipeExternalStorage() Exception=" + e1.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e1);
        }
    }

}
