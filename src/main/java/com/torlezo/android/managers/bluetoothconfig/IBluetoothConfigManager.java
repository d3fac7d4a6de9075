/*
 * Bluetooth operations that every backend implements. The Lite backend throws AfexException on
 * every call, while the service and enterprise backends raise it for remote or security failures.
 */
package com.torlezo.android.managers.bluetoothconfig;

import com.torlezo.android.exceptions.AfexException;

public interface IBluetoothConfigManager {

    public int getBluetoothState() throws AfexException;

    public String getBluetoothStateString() throws AfexException;

    public boolean isBluetoothBlocked() throws AfexException;

    public boolean isBluetoothOn() throws AfexException;

    public boolean setBluetoothBlocked(final boolean block) throws AfexException;

    public boolean setBluetoothState(final boolean state) throws AfexException;

}
