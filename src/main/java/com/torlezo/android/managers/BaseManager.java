package com.torlezo.android.managers;

import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

import app.log.Logger;

/**
 * Base of the managers that talk to an Afex ROM system service. The service is registered with
 * the service manager under its key ("afex_&lt;package&gt;"); the binder found there is turned
 * into the service interface by the asInterface method of the given Stub class.
 */
public abstract class BaseManager {

    private static final String TAG = "BaseManager";

    private final String mStubClassName;
    private final String mServiceKey;

    /**
     * The context is not kept; only the class name and the key are stored.
     */
    protected BaseManager(final Context context, final String stubClassName, final String serviceKey) {
        mStubClassName = stubClassName;
        mServiceKey = serviceKey;
    }

    /** Makes sure the service answers, reconnecting when it does not. */
    protected abstract void interrogateService() throws AfexException;

    /** Looks the service up again and keeps the new interface. */
    protected abstract void reconnectService() throws AfexException;

    /** Drops the service interface. */
    protected abstract void disconnectService() throws AfexException;

    /**
     * Looks up the service's binder and returns its interface, or null while no service is
     * registered under the key.
     */
    protected Object onServiceReconnected() throws AfexException {
        // getService gives null while nothing is registered under the key, so callers must treat
        // null as "not yet available".
        final IBinder binder = ServiceManager.getService(mServiceKey);
        if (binder == null) {
            Logger.error(TAG, "onServiceReconnected() no service " + mServiceKey);
            return null;
        }
        try {
            // asInterface is static, hence the null receiver. The Stub class is loaded by name at
            // each call, so this class needs no compile-time link to it.
            return Class.forName(mStubClassName).getMethod("asInterface", IBinder.class)
                    .invoke(null, binder);
        } catch (final ReflectiveOperationException e) {
            Logger.error(TAG, "onServiceReconnected() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.UNKNOWN.toString(), e);
        }
    }

    /** Returns the interface that replaces the service's: none. */
    protected Object onServiceDisconnected() throws AfexException {
        return null;
    }
}
