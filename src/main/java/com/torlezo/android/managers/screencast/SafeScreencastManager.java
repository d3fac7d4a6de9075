package com.torlezo.android.managers.screencast;

import android.content.Context;

import app.log.Logger;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

/**
 * Every method logs and throws an NA AfexException. Being switched here after a license success
 * therefore still leaves screencast unavailable.
 */
final class SafeScreencastManager implements IScreencastManager {

    private static final String TAG = SafeScreencastManager.class.getSimpleName();

    SafeScreencastManager(Context context) {

    }

    @Override
    public void initScreenCast() throws AfexException {
        Logger.error(TAG, "initScreenCast() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());

    }

    @Override
    public boolean isScreenCastWorking() throws AfexException {
        Logger.error(TAG, "isScreenCastWorking() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void startScreenCast() throws AfexException {
        Logger.error(TAG, "startScreenCast() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());

    }

    @Override
    public void stopScreenCast() throws AfexException {
        Logger.error(TAG, "stopScreenCast() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());

    }
}
