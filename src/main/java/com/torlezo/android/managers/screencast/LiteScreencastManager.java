package com.torlezo.android.managers.screencast;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

/**
 * Fallback backend. Every call throws an NA AfexException, so isScreenCastWorking() never returns
 * a value.
 */
class LiteScreencastManager implements IScreencastManager {

    /**
     * The context is accepted only to match the other backends and is not kept.
     */
    LiteScreencastManager(Context context) {
    }

    @Override
    public void initScreenCast() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());

    }

    @Override
    public boolean isScreenCastWorking() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void startScreenCast() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());

    }

    @Override
    public void stopScreenCast() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());

    }
}
