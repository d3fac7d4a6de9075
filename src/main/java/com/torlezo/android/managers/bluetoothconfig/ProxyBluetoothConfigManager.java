/*
 * Fixed front object that BluetoothConfigManager hands out. It forwards each call to the static
 * instanceHolder delegate. The delegate is read again on every call, so when a receiver replaces
 * it, the change applies to all existing callers.
 */
package com.torlezo.android.managers.bluetoothconfig;

import com.torlezo.android.exceptions.AfexException;

class ProxyBluetoothConfigManager implements IBluetoothConfigManager {

    /**
     * Must be non-null before any forwarded call. BluetoothConfigManager.getInterface sets it
     * before returning the proxy, and its receivers replace it later.
     */
    static IBluetoothConfigManager instanceHolder;

    public ProxyBluetoothConfigManager() {
    }

    @Override
    public int getBluetoothState() throws AfexException {
        return instanceHolder.getBluetoothState();
    }

    @Override
    public String getBluetoothStateString() throws AfexException {
        return instanceHolder.getBluetoothStateString();
    }

    @Override
    public boolean isBluetoothBlocked() throws AfexException {
        return instanceHolder.isBluetoothBlocked();
    }

    @Override
    public boolean isBluetoothOn() throws AfexException {
        return instanceHolder.isBluetoothOn();
    }

    @Override
    public boolean setBluetoothBlocked(final boolean block)
            throws AfexException {
        return instanceHolder.setBluetoothBlocked(block);
    }

    @Override
    public boolean setBluetoothState(final boolean state) throws AfexException {
        return instanceHolder.setBluetoothState(state);
    }
}
