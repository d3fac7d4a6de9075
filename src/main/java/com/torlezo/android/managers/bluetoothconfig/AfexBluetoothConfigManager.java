/*
 * Forwards Bluetooth state, on/off and blocking requests to a bound IBluetoothConfigService, using
 * the connection handling inherited from BaseManager. Every public method first calls
 * interrogateService. That method probes the service and, if the probe throws, rebinds and stores
 * the new binder in mService before the real call is made. A RemoteException from the operation
 * call itself is logged and rethrown as an AfexException of type REMOTE.
 */
package com.torlezo.android.managers.bluetoothconfig;

import android.content.Context;
import android.os.RemoteException;

import app.log.Logger;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IBluetoothConfigService;
import com.torlezo.android.managers.BaseManager;

final class AfexBluetoothConfigManager extends BaseManager implements IBluetoothConfigManager {

    private static final String TAG = "AfexBluetoothConfigManager";
    /**
     * Binder for the remote service. It is null until the first interrogateService probe fails and
     * reconnectService fills it, and it is replaced by onServiceDisconnected's result when
     * disconnectService runs.
     */
    private IBluetoothConfigService mService = null;

    AfexBluetoothConfigManager(final Context context) {
        // Passes the base class the service stub's class name and the fixed key
        // "afex_bluetoothconfig".
        super(context, IBluetoothConfigService.Stub.class.getName(),
                "afex_bluetoothconfig");
    }

    @Override
    protected void disconnectService() throws AfexException {
        mService = (IBluetoothConfigService) onServiceDisconnected();
    }

    @Override
    public int getBluetoothState() throws AfexException {
        // Probes first so that a missing or dead binder is replaced; the remote call below uses
        // whatever mService holds afterwards.
        interrogateService();
        try {
            return mService.getBluetoothState();
        } catch (final RemoteException e) {
            Logger.error(TAG, "getBluetoothState() Exception=" + e.toString());
            // Keeps the RemoteException as the cause, so callers can still inspect the remote
            // failure.
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getBluetoothStateString() throws AfexException {
        interrogateService();
        try {
            // Maps the BluetoothAdapter state codes to names. For example, 12 returns "STATE_ON",
            // and any value outside 10 to 13 returns "STATE_UNKNOWN".
            switch (mService.getBluetoothState()) {
                case 10:
                    return "STATE_OFF";
                case 11:
                    return "STATE_TURNING_ON";
                case 12:
                    return "STATE_ON";
                case 13:
                    return "STATE_TURNING_OFF";
                default:
                    return "STATE_UNKNOWN";
            }
        } catch (final RemoteException e) {

            Logger.error(TAG, "getBluetoothStateString() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    protected void interrogateService() throws AfexException {
        try {
            mService.interrogateService();
        } catch (final Exception e) {
            Logger.error(TAG, "interrogateService() Service not ready!");
            // reconnectService is declared to throw AfexException, and such an exception escapes
            // to the public caller.
            reconnectService();
        }
    }

    @Override
    public boolean isBluetoothBlocked() throws AfexException {
        interrogateService();
        try {
            return mService.isBluetoothBlocked();
        } catch (final RemoteException e) {
            Logger.error(TAG, "isBluetoothBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isBluetoothOn() throws AfexException {
        interrogateService();
        try {
            return mService.isBluetoothOn();
        } catch (final RemoteException e) {
            Logger.error(TAG, "isBluetoothOn() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    protected void reconnectService() throws AfexException {
        // Replaces mService with the binder returned by the base class; interrogateService depends
        // on this to recover.
        mService = (IBluetoothConfigService) onServiceReconnected();
    }

    @Override
    public boolean setBluetoothBlocked(boolean block) throws AfexException {
        interrogateService();
        try {
            return mService.setBluetoothBlocked(block);
        } catch (final RemoteException e) {
            Logger.error(TAG, "setBluetoothBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean setBluetoothState(final boolean state) throws AfexException {
        interrogateService();
        try {
            return mService.setBluetoothState(state);
        } catch (final RemoteException e) {
            Logger.error(TAG, "setBluetoothState() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }
}
