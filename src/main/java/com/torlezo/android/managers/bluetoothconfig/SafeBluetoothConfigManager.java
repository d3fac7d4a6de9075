/*
 * Enterprise-library backend. Blocking and block status go through the RestrictionPolicy obtained
 * from EnterpriseDeviceManager. State reads and on/off changes go through the shared
 * SafeBluetoothConfigHelper adapter wrapper. A RemoteException from the helper becomes an
 * AfexException of type REMOTE, and a SecurityException from the policy becomes type SECURITY;
 * both are logged first.
 */
package com.torlezo.android.managers.bluetoothconfig;

import android.content.Context;
import android.os.RemoteException;

import app.log.Logger;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.restriction.RestrictionPolicy;

final class SafeBluetoothConfigManager implements IBluetoothConfigManager {

    /**
     * Logs under the simple name of the facade, BluetoothConfigManager, rather than this class's
     * name.
     */
    private final static String TAG = BluetoothConfigManager.class
            .getSimpleName();
    private final RestrictionPolicy mRestrictionPolicy;
    private final SafeBluetoothConfigHelper mBluetoothConfigHelper;

    SafeBluetoothConfigManager(final Context context) {
        // Obtained once at construction and reused for every block query and change.
        mRestrictionPolicy = EnterpriseDeviceManager.getInstance(context)
                .getRestrictionPolicy();
        // Shares the process-wide helper instance, so every enterprise manager uses the same
        // adapter reference.
        mBluetoothConfigHelper = SafeBluetoothConfigHelper.getInstance();
    }

    @Override
    public int getBluetoothState() throws AfexException {
        try {
            return mBluetoothConfigHelper.getBluetoothState();
        } catch (final RemoteException e) {
            Logger.error(TAG, "getBluetoothState() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getBluetoothStateString() throws AfexException {
        try {
            // Example: a helper result of -1, meaning no adapter, falls to the default branch and
            // returns "STATE_UNKNOWN".
            switch (mBluetoothConfigHelper.getBluetoothState()) {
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
    public boolean isBluetoothBlocked() throws AfexException {
        try {
            // The policy reports whether Bluetooth is allowed, so its negation is the blocked
            // flag; allowed true returns false.
            return !mRestrictionPolicy.isBluetoothEnabled(false);
        } catch (final SecurityException e) {
            Logger.error(TAG, "isBluetoothBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean isBluetoothOn() throws AfexException {
        try {
            return mBluetoothConfigHelper.isBluetoothOn();
        } catch (final RemoteException e) {
            Logger.error(TAG, "isBluetoothOn() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean setBluetoothBlocked(final boolean block)
            throws AfexException {
        try {
            // Inverts the flag for the policy: block true calls allowBluetooth(false). The
            // policy's boolean result is returned unchanged.
            return mRestrictionPolicy.allowBluetooth(!block);
        } catch (final SecurityException e) {
            Logger.error(TAG,
                    "setBluetoothBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean setBluetoothState(final boolean state) throws AfexException {
        try {
            // Returns the helper's result, which is false when the device has no adapter or the
            // adapter rejects the request.
            return mBluetoothConfigHelper.setBluetoothState(state);
        } catch (final RemoteException e) {
            Logger.error(TAG, "getBluetoothState() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

}
