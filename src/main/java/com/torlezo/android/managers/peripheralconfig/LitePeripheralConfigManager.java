/*
 * Implements every IPeripheralConfigManager method by throwing an AfexException whose message is
 * AfexExceptionType.NA's string, so no query or setting ever returns a value. It holds no state
 * and makes no service calls. Callers must handle the exception on every method; for example,
 * isAdbBlocked() throws rather than answering false.
 */
package com.torlezo.android.managers.peripheralconfig;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

/**
 * Lite variation implementation of {@link IPeripheralConfigManager}.
 */
class LitePeripheralConfigManager implements IPeripheralConfigManager {

    /**
     * The Context argument matches the Afex variant's constructor signature but is neither stored
     * nor used, so a null context is accepted.
     */
    LitePeripheralConfigManager(Context context) {
    }

    @Override
    public boolean isAdbBlocked() throws AfexException {
	// Thrown without a cause, unlike the Afex variant's REMOTE errors, so callers can tell the two
	// apart by the message: NA here, REMOTE there.
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAdbEnabled() throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isCameraBlocked() throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isCameraPictureBlocked() throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isCameraVideoBlocked() throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isMicrophoneBlocked() throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isMountVolumeBlocked(String volumeName)
	    throws AfexException {
	// volumeName is ignored; the exception is thrown for any name, including null.
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isNfcBlocked() throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isNfcEnabled() throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isSdCardBlocked() throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isUmsBlocked() throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isUsbBlocked() throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isUsbFunctionChangeBlocked() throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isUsbHostStorageBlocked() throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAdbBlocked(boolean finalState) throws AfexException {
	// Setters throw before doing anything, so finalState is never read and no setting is changed.
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAdbEnabled(boolean finalState) throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setCameraBlocked(boolean finalState) throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setCameraPictureBlocked(boolean finalState) throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setCameraVideoBlocked(boolean finalState) throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setMicrophoneBlocked(boolean finalState)
	    throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setNfcBlocked(boolean finalState) throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setNfcEnabled(boolean finalState) throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setSdCardBlocked(boolean finalState) throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setUmsBlocked(boolean finalState) throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setUsbBlocked(boolean finalState) throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setUsbHostStorageBlocked(boolean finalState)
	    throws AfexException {
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean wipeExternalStorage() throws AfexException {
        // The wipe request also throws, so on this variant nothing is erased and the caller never
        // gets a true or false result.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

}
