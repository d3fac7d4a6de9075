/*
 * Fallback A/B OTA implementation that AbOtaManager selects when neither the Afex helper class nor
 * a permitted SAFE setup is found, and again when a license broadcast reports termination. Every
 * method logs an error under TAG and throws an AfexException whose message is the NA type name.
 * Callers can therefore tell unavailability apart from REMOTE failures.
 */
package com.torlezo.android.managers.ota;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

import app.log.Logger;

class LiteAbOtaManager implements IAbOtaManager {

    private static final String TAG = LiteAbOtaManager.class.getSimpleName();

    /**
     * The context is neither stored nor used.
     */
    LiteAbOtaManager(Context context) {
        super();
    }

    @Override
    public void applyPayload(String url, long offset, long size,
                             String[] headerKeyValuePairs) throws AfexException {
        Logger.error(TAG, "applyPayload() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void applyPayloadLocal(String payloadFile) throws AfexException {
        Logger.error(TAG, "applyPayloadLocal() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean bind(IAbOtaUpdateCallback callback) throws AfexException {
        Logger.error(TAG, "bind() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void cancel() throws AfexException {
        Logger.error(TAG, "cancel() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAbUpdateFile(String updateFile) throws AfexException {
        Logger.error(TAG, "isAbUpdateFile() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAbUpdateSupported() throws AfexException {
        Logger.error(TAG, "isAbUpdateSupported() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void resetStatus() throws AfexException {
        Logger.error(TAG, "resetStatus() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void resume() throws AfexException {
        Logger.error(TAG, "resume() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void suspend() throws AfexException {
        Logger.error(TAG, "suspend() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean unbind() throws AfexException {
        Logger.error(TAG, "unbind() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }
}
