/*
 * Forwards each lock screen call to a remote ILockScreenService binder obtained through
 * BaseManager. Every public method first calls interrogateService, which pings the service and, if
 * that throws for any reason, rebinds through reconnectService and stores the new handle in
 * mService; only then is the service method invoked. A RemoteException from that call is logged
 * and rethrown as an AfexException tagged REMOTE, so callers handle one checked exception type.
 * disconnectService and reconnectService are the BaseManager hooks that keep mService in step with
 * the binding.
 */
package com.torlezo.android.managers.lockscreen;

import android.content.Context;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.ILockScreenService;
import com.torlezo.android.managers.BaseManager;
import com.torlezo.android.parcelables.LockScreenItem;

import java.util.List;

import app.log.Logger;

final class AfexLockScreenManager extends BaseManager implements ILockScreenManager {
    private final static String TAG = AfexLockScreenManager.class.getSimpleName();

    /**
     * Starts null and is set only by reconnectService or disconnectService, so the first
     * interrogateService call fails on the null handle and that failure triggers the initial bind.
     */
    private ILockScreenService mService = null;

    AfexLockScreenManager(Context context) {
        super(context, ILockScreenService.Stub.class.getName(), "afex_lockscreen");
    }

    @Override
    protected void disconnectService() throws AfexException {
        // mService takes whatever BaseManager's onServiceDisconnected returns, and the next
        // interrogateService call works against that value.
        mService = (ILockScreenService) onServiceDisconnected();
    }

    @Override
    public List<LockScreenItem> getLockScreenList() throws AfexException {
        try {
            // Must run before mService is used, because it is the step that replaces a null or
            // dead handle.
            interrogateService();
            return mService.getLockScreenList();
        } catch (RemoteException e) {
            Logger.error(TAG, "getLockScreenList() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    @Override
    public boolean getLockSecureSetting() throws AfexException {
        try {
            interrogateService();
            return mService.getLockSecureSetting();
        } catch (RemoteException e) {
            Logger.error(TAG, "getLockSecureSetting() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    protected void interrogateService() throws AfexException {
        try {
            // Catches Exception rather than only RemoteException, so a NullPointerException from
            // the still-null handle also leads to reconnection; an AfexException thrown by
            // reconnectService inside the catch propagates to the caller.
            mService.interrogateService();
        } catch (Exception e) {
            Logger.error(AfexLockScreenManager.class.getSimpleName(), "interrogateService() Service not ready!");
            reconnectService();
        }

    }

    @Override
    public boolean lockScreen(LockScreenItem lockScreenItem) throws AfexException {
        try {
            interrogateService();
            return mService.lockScreen(lockScreenItem);
        } catch (RemoteException e) {
            Logger.error(TAG, "lockScreen() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    protected void reconnectService() throws AfexException {
        // The cast relies on onServiceReconnected returning an ILockScreenService for the stub
        // name passed to the BaseManager constructor.
        mService = (ILockScreenService) onServiceReconnected();
    }

    @Override
    public boolean resetPinPassword() throws AfexException {
        try {
            interrogateService();
            return mService.resetPinPassword();
        } catch (RemoteException e) {
            Logger.error(TAG, "resetPinPassword() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    @Override
    public void setLockSecureSetting(boolean locked) throws AfexException {
        try {
            interrogateService();
            // This call returns nothing, so success is signalled only by the absence of an
            // exception.
            mService.setLockSecureSetting(locked);
        } catch (RemoteException e) {
            Logger.error(TAG, "setLockSecureSetting() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean setPinPassword(String pin) throws AfexException {
        try {
            interrogateService();
            return mService.setPinPassword(pin);
        } catch (RemoteException e) {
            Logger.error(TAG, "setPinPassword() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean unlockScreen(LockScreenItem lockScreenItem) throws AfexException {
        try {
            interrogateService();
            return mService.unlockScreen(lockScreenItem);
        } catch (RemoteException e) {
            Logger.error(TAG, "unlockScreen() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean unlockScreenList() throws AfexException {
        try {
            interrogateService();
            return mService.unlockScreenList();
        } catch (RemoteException e) {
            Logger.error(TAG, "unlockScreenList() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }
}
