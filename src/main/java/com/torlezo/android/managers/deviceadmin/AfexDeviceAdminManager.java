package com.torlezo.android.managers.deviceadmin;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IDeviceAdminService;
import com.torlezo.android.managers.BaseManager;

import app.log.Logger;

/**
 * Client of the bound afex_deviceadmin service. Each public call checks the binding first, then
 * maps RemoteException to AfexException of type REMOTE.
 */
final class AfexDeviceAdminManager extends BaseManager implements
	IDeviceAdminManager {

    private static final String TAG = AfexDeviceAdminManager.class.getSimpleName();

    /**
     * Replaced on every reconnect or disconnect; it may be null until the first reconnect, and
     * interrogateService() handles that case.
     */
    private IDeviceAdminService mService = null;

    AfexDeviceAdminManager(Context context) {
	super(context, IDeviceAdminService.Stub.class.getName(),
		"afex_deviceadmin");
    }

    @Override
    protected void disconnectService() throws AfexException {
	mService = (IDeviceAdminService) onServiceDisconnected();
    }

    @Override
    public ComponentName getActiveAdmin() throws AfexException {
	interrogateService();
	try {
	    return mService.getActiveAdmin();
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "getActiveAdmin() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    /**
     * Any failure of the probe, including a NullPointerException from an unbound mService, causes
     * a reconnect instead of an error. Callers then use the refreshed mService.
     */
    @Override
    protected void interrogateService() throws AfexException {
	try {
	    mService.interrogateService();
	} catch (Exception ex) {
	    Logger.error(TAG, "interrogateService() Service not ready!");
	    reconnectService();
	}
    }

    @Override
    public boolean isActiveAdminLocked() throws AfexException {
	interrogateService();
	try {
	    return mService.isActiveAdminLocked();
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "isActiveAdminLocked() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    @Override
    public boolean isAdminActive() throws AfexException {
	interrogateService();
	try {
	    return mService.isAdminActive();
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "isAdminActive() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    @Override
    public boolean isDeviceAdminBlocked() throws AfexException {
	interrogateService();
	try {
	    return mService.isDeviceAdminBlocked();
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "isDeviceAdminBlocked() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    @Override
    public boolean isDeviceAdminBlockedForUser(UserHandle who)
	    throws AfexException {
	interrogateService();
	try {
	    return mService.isDeviceAdminBlockedForUser(who);
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "isDeviceAdminBlockedForUser() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    @Override
    public boolean isDeviceAdminLocked(ComponentName who) throws AfexException {
	interrogateService();
	try {
	    return mService.isDeviceAdminLocked(who);
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "isDeviceAdminLocked() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    @Override
    public boolean isDeviceAdminLockedForUser(ComponentName who,
	    UserHandle userHandle) throws AfexException {
	interrogateService();
	try {
	    return mService.isDeviceAdminLockedForUser(who, userHandle);
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "isDeviceAdminLockedForUser() Exception="
		    + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    @Override
    public boolean isDeviceOwner() throws AfexException {
	// Device-owner calls fail with NA below API 21 before the service is contacted.
	if (Build.VERSION.SDK_INT < 21) {
	    throw new AfexException(AfexExceptionType.NA.toString());
	}
	interrogateService();
	try {
	    return mService.isDeviceOwner();
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "isDeviceOwner() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    /**
     * mService is replaced with whatever the base class returns; a failed reconnect can leave it
     * null for the call that follows.
     */
    @Override
    protected void reconnectService() throws AfexException {
	mService = (IDeviceAdminService) onServiceReconnected();
    }

    @Override
    public boolean removeActiveAdmin() throws AfexException {
	interrogateService();
	try {
	    return mService.removeActiveAdmin();
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "removeActiveAdmin() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    @Override
    public boolean setActiveAdmin() throws AfexException {
	interrogateService();
	try {
	    return mService.setActiveAdmin();
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "setActiveAdmin() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    @Override
    public boolean setActiveAdminLocked(boolean lock) throws AfexException {
	interrogateService();
	try {
	    return mService.setActiveAdminLocked(lock);
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "setActiveAdminLocked() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    @Override
    public boolean setDeviceAdminBlocked(boolean disabled) throws AfexException {
	interrogateService();
	try {
	    return mService.setDeviceAdminBlocked(disabled);
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "setDeviceAdminBlocked() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

    @Override
    public boolean setDeviceOwner() throws AfexException {
	// The same API 21 gate as isDeviceOwner applies before the service is used.
	if (Build.VERSION.SDK_INT < 21) {
	    throw new AfexException(AfexExceptionType.NA.toString());
	}
	interrogateService();
	try {
	    return mService.setDeviceOwner();
	} catch (RemoteException rEx) {
	    Logger.error(TAG, "setDeviceOwner() Exception=" + rEx.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), rEx);
	}
    }

}
