/*
 * Lazily created singleton that wraps the default BluetoothAdapter to read its state and to turn
 * Bluetooth on or off. The nested holder class delays creation until the first getInstance call,
 * and class initialisation guarantees it happens only once. With no adapter, state reads return -1
 * and state changes return false.
 */
package com.torlezo.android.managers.bluetoothconfig;

import android.bluetooth.BluetoothAdapter;
import android.os.RemoteException;

import app.log.Logger;

final class SafeBluetoothConfigHelper {

    private static final String TAG = "SafeBluetoothConfigHelper";
    /**
     * Null on devices without a Bluetooth adapter; set only in the constructor.
     */
    private BluetoothAdapter mAdapter = null;

    private SafeBluetoothConfigHelper() {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static SafeBluetoothConfigHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized int getBluetoothState() throws RemoteException {
        if (mAdapter != null) {
            final int currentState = mAdapter.getState();
            Logger.info(TAG, "getBluetoothState() CurrentState="
                    + currentState);
            return currentState;
        } else {
            Logger.verbose(TAG,
                    "getBluetoothState() Bluetooth Service could not be bound!");
            // -1 lies outside the 10 to 13 range, so callers that map states to names report
            // "STATE_UNKNOWN".
            return -1;
        }
    }

    public boolean isBluetoothOn() throws RemoteException {
        return mAdapter.isEnabled();

    }

    public synchronized boolean setBluetoothState(final boolean state)
            throws RemoteException {
        if (mAdapter != null) {
            final int currentState = mAdapter.getState();
            Logger.info(TAG, "setBluetoothState() state=" + currentState);
            // Returns whether the adapter accepted the enable or disable request, not the final
            // state. The logged value is the state before the change.
            if (state) {
                return mAdapter.enable();
            } else {
                return mAdapter.disable();
            }

        } else {
            Logger.verbose(TAG,
                    "setBluetoothState() Bluetooth Service could not be bound!");
            return false;
        }
    }

    private static final class InstanceHolder {

        /**
         * Built when InstanceHolder is first touched, which happens only inside getInstance.
         */
        private static final SafeBluetoothConfigHelper INSTANCE =
                new SafeBluetoothConfigHelper();
    }
}
