/*
 * Forwards path-based OTA package operations to a remote IOtaService, following the same pattern
 * as the A/B manager. Each public method pings the service through interrogateService and
 * reconnects if the ping fails. It then makes the call and rethrows a logged RemoteException as an
 * AfexException of type REMOTE. Only the constructor and the disconnect and reconnect hooks set
 * mService.
 */
package com.torlezo.android.managers.ota;

import android.content.Context;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IOtaService;
import com.torlezo.android.managers.BaseManager;
import com.torlezo.android.parcelables.OtaParcelFileDescriptor;

import app.log.Logger;

class AfexOtaManager extends BaseManager implements IOtaManager {

    private static final String TAG = AfexOtaManager.class.getSimpleName();

    /**
     * Null until the first interrogateService call, whose NullPointerException triggers the
     * initial reconnect.
     */
    private IOtaService mService;

    AfexOtaManager(Context context) {
        super(context, IOtaService.Stub.class.getName(),
                "afex_ota");
        mService = null;
    }

    @Override
    public boolean cleanOtaFiles() throws AfexException {
        interrogateService();
        try {
            return mService.cleanOtaFiles();
        } catch (RemoteException e) {
            Logger.error(TAG, "cleanOtaFiles() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    protected void disconnectService() throws AfexException {
        mService = (IOtaService) onServiceDisconnected();
    }

    @Override
    public String getOtaPostBuildFingerprint(String path) throws AfexException {
        interrogateService();
        try {
            return mService.getOtaPostBuildFingerprint(path);
        } catch (RemoteException e) {
            Logger.error(TAG, "getOtaPostBuildFingerprint() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getOtaPreDevice(String path) throws AfexException {
        interrogateService();
        try {
            return mService.getOtaPreDevice(path);
        } catch (RemoteException e) {
            Logger.error(TAG, "getOtaPreDevice() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public void installOtaPackage(String path) throws AfexException {
        interrogateService();
        try {
            mService.installOtaPackage(path);
        } catch (RemoteException e) {
            Logger.error(TAG, "installOtaPackage() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    protected void interrogateService() throws AfexException {
        try {
            mService.interrogateService();
        } catch (Exception e) {
            Logger.error(TAG, "interrogateService() Service not ready!");
            reconnectService();
        }
    }

    @Override
    public boolean isVersionCompatible(String path) throws AfexException {
        interrogateService();
        try {
            return mService.isVersionCompatible(path);
        } catch (RemoteException e) {
            Logger.error(TAG, "isVersionCompatible() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    protected void reconnectService() throws AfexException {
        // The cast fails with ClassCastException if BaseManager returns an object that is neither
        // null nor an IOtaService.
        mService = (IOtaService) onServiceReconnected();
    }

    @Override
    public OtaParcelFileDescriptor requestOtaFileDesc(String path) throws AfexException {
        interrogateService();
        try {
            return mService.requestOtaFileDesc(path);
        } catch (RemoteException e) {
            Logger.error(TAG, "requestOtaFileDesc() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean verifyOtaPackage(String path) throws AfexException {
        interrogateService();
        try {
            return mService.verifyOtaPackage(path);
        } catch (RemoteException e) {
            Logger.error(TAG, "verifyOtaPackage() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }
}
