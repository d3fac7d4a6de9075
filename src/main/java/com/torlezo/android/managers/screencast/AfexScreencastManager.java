package com.torlezo.android.managers.screencast;

import android.content.Context;
import android.os.RemoteException;

import app.log.Logger;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IScreencastService;
import com.torlezo.android.managers.BaseManager;

/**
 * Binder-backed backend. Every public call probes the service first, which rebinds on failure. It
 * then converts a RemoteException into a REMOTE AfexException.
 */
final class AfexScreencastManager extends BaseManager implements IScreencastManager {

    private static final String TAG = AfexScreencastManager.class.getSimpleName();
    /**
     * Null until reconnectService() fills it. The first probe hits a NullPointerException, and
     * that is what triggers the first bind.
     */
    private IScreencastService mService = null;

    AfexScreencastManager(Context context) {
        super(context, IScreencastService.Stub.class.getName(), "afex_screencast");
    }

    @Override
    protected void disconnectService() throws AfexException {
        // Takes whatever the base class returns. The probe before the next call rebinds if the
        // result is unusable.
        mService = (IScreencastService) onServiceDisconnected();
    }

    @Override
    public void initScreenCast() throws AfexException {
        // Probe first so mService is bound before the call below.
        interrogateService();

        try {
            mService.initScreenCast();
        } catch (RemoteException e) {
            Logger.error(TAG, "initScreenCast() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    @Override
    protected void interrogateService() throws AfexException {
        // Any failure here leads to a rebind instead of propagating, including the null binder on
        // first use. Only reconnectService() can throw out of this method.
        try {
            mService.interrogateService();
        } catch (Exception e) {
            Logger.error(TAG, "interrogateService() Service not ready!");
            reconnectService();
        }
        return;
    }

    @Override
    public boolean isScreenCastWorking() throws AfexException {
        interrogateService();

        try {
            // Only RemoteException is wrapped. Other runtime failures from the binder pass through
            // unchanged.
            return mService.isScreenCastWorking();
        } catch (RemoteException e) {
            Logger.error(TAG, "isScreenCastWorking() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    protected void reconnectService() throws AfexException {
        mService = (IScreencastService) onServiceReconnected();
    }

    @Override
    public void startScreenCast() throws AfexException {
        interrogateService();

        try {
            mService.startScreenCast();
        } catch (RemoteException e) {
            Logger.error(TAG, "startScreenCast() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    @Override
    public void stopScreenCast() throws AfexException {
        interrogateService();

        try {
            mService.stopScreenCast();
        } catch (RemoteException e) {
            Logger.error(TAG, "stopScreenCast() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

}
