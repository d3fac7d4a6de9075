/*
 * Fallback backend, chosen when neither the Afex service nor the enterprise path applies, or after
 * a license is reported terminated. Every operation throws an AfexException of type NA and never
 * touches Bluetooth. Callers detect an unsupported device by catching that exception.
 */
package com.torlezo.android.managers.bluetoothconfig;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

class LiteBluetoothConfigManager implements IBluetoothConfigManager {

    /**
     * Ignores the context and keeps no state, so any instance behaves the same as any other.
     */
    LiteBluetoothConfigManager(final Context context) {

    }

    @Override
    public int getBluetoothState() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getBluetoothStateString() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isBluetoothBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isBluetoothOn() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setBluetoothBlocked(final boolean block)
            throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setBluetoothState(final boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

}
