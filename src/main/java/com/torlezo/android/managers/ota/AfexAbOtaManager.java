/*
 * Forwards every A/B OTA request to a remote IAbOtaService through the connection handling
 * inherited from BaseManager. Each public method first calls interrogateService, which pings the
 * service and, on any failure, replaces mService through reconnectService. It then makes the call;
 * a RemoteException is logged and rethrown as an AfexException of type REMOTE. Besides the
 * constructor, only disconnectService and reconnectService write mService.
 */
package com.torlezo.android.managers.ota;

import android.content.Context;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IAbOtaService;
import com.torlezo.android.managers.BaseManager;

import app.log.Logger;

class AfexAbOtaManager extends BaseManager implements IAbOtaManager {

    private static final String TAG = AfexAbOtaManager.class.getSimpleName();

    /**
     * Starts null, so the first ping throws a NullPointerException, which interrogateService
     * catches by reconnecting; the connection is therefore made lazily on the first call.
     */
    private IAbOtaService mService;

    AfexAbOtaManager(Context context) {
        super(context, IAbOtaService.Stub.class.getName(),
                "afex_abota");
        mService = null;
    }

    /**
     * url, offset, size and the header pairs are passed through unchanged; no range or null checks
     * happen on this side.
     */
    @Override
    public void applyPayload(String url, long offset, long size,
                             String[] headerKeyValuePairs) throws AfexException {
        interrogateService();
        try {
            mService.applyPayload(url, offset, size, headerKeyValuePairs);
        } catch (RemoteException e) {
            Logger.error(TAG, "applyPayload() Exception=" + e.toString());
            // The RemoteException is kept as the cause, and the message is the REMOTE type name,
            // which separates a transport failure from the NA failures of LiteAbOtaManager.
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public void applyPayloadLocal(String payloadFile) throws AfexException {
        interrogateService();
        try {
            mService.applyPayloadLocal(payloadFile);
        } catch (RemoteException e) {
            Logger.error(TAG, "applyPayloadLocal() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean bind(IAbOtaUpdateCallback callback) throws AfexException {
        interrogateService();
        try {
            // The callback is handed to the service unchanged, and the service's boolean answer is
            // returned as is.
            return mService.bind(callback);
        } catch (RemoteException e) {
            Logger.error(TAG, "bind() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public void cancel() throws AfexException {
        interrogateService();
        try {
            mService.cancel();
        } catch (RemoteException e) {
            Logger.error(TAG, "cancel() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    protected void disconnectService() throws AfexException {
        // Replaces mService with the object BaseManager returns on disconnect; the cast accepts
        // null but fails with ClassCastException for any other type.
        mService = (IAbOtaService) onServiceDisconnected();
    }

    @Override
    protected void interrogateService() throws AfexException {
        try {
            mService.interrogateService();
        } catch (Exception e) {
            Logger.error(TAG, "interrogateService() Service not ready!");
            // The ping is not repeated after reconnecting; the caller's next service call is the
            // first use of the new binder.
            reconnectService();
        }
    }

    @Override
    public boolean isAbUpdateFile(String updateFile) throws AfexException {
        interrogateService();
        try {
            return mService.isAbUpdateFile(updateFile);
        } catch (RemoteException e) {
            Logger.error(TAG, "unbind() isAbUpdateFile=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isAbUpdateSupported() throws AfexException {
        interrogateService();
        try {
            return mService.isAbUpdateSupported();
        } catch (RemoteException e) {
            Logger.error(TAG, "isAbUpdateSupported() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    protected void reconnectService() throws AfexException {
        // Same cast as in disconnectService: the result must be an IAbOtaService or null.
        mService = (IAbOtaService) onServiceReconnected();
    }

    @Override
    public void resetStatus() throws AfexException {
        interrogateService();
        try {
            mService.resetStatus();
        } catch (RemoteException e) {
            Logger.error(TAG, "resetStatus() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public void resume() throws AfexException {
        interrogateService();
        try {
            mService.resume();
        } catch (RemoteException e) {
            Logger.error(TAG, "resume() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public void suspend() throws AfexException {
        interrogateService();
        try {
            mService.suspend();
        } catch (RemoteException e) {
            Logger.error(TAG, "suspend() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean unbind() throws AfexException {
        // Like every method, unbind pings first, so unbinding over a dropped connection reconnects
        // before the unbind call is made.
        interrogateService();
        try {
            return mService.unbind();
        } catch (RemoteException e) {
            Logger.error(TAG, "unbind() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }
}
