/*
 * Reads and writes the ADB enabled setting through the context's ContentResolver, as a lazily
 * created singleton.
 */
package com.torlezo.android.managers.peripheralconfig;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;

final class SafePeripheralConfigHelper {

    private static Context sContext;

    private final ContentResolver mContentResolver;

    private SafePeripheralConfigHelper() {
        mContentResolver = sContext.getContentResolver();
    }

    /**
     * The first non-null context wins. InstanceHolder initializes on the first INSTANCE access,
     * after sContext is set, and the constructor reads sContext, so the first call must pass a
     * non-null context.
     */
    public static SafePeripheralConfigHelper getInstance(Context ctx) {
        if (sContext == null)
            sContext = ctx;
        return InstanceHolder.INSTANCE;
    }

    public boolean isAdbEnabled() throws RemoteException {

        // Below API 17 the flag lives in Settings.Secure and from 17 on in Settings.Global; a
        // missing value defaults to 0, giving false.
        if (Build.VERSION.SDK_INT < 17) {
            return Settings.Secure.getInt(mContentResolver,
                    Settings.Secure.ADB_ENABLED, 0) == 1;
        } else {
            return Settings.Global.getInt(mContentResolver,
                    Settings.Global.ADB_ENABLED, 0) == 1;
        }

    }

    /**
     * Writes 1 or 0 to the same table isAdbEnabled reads and returns putInt's success flag.
     */
    public boolean setAdbEnabled(boolean enabled) throws RemoteException {
        if (Build.VERSION.SDK_INT < 17) {
            return Settings.Secure
                    .putInt(mContentResolver,
                            Settings.Secure.ADB_ENABLED,
                            enabled ? 1 : 0);
        } else {
            return Settings.Global.putInt(mContentResolver,
                    Settings.Global.ADB_ENABLED, enabled ? 1 : 0);
        }
    }

    /**
     * Holder idiom: class initialization creates INSTANCE once, on first access, and the JVM makes
     * that initialization thread-safe.
     */
    private static final class InstanceHolder {
        private static final SafePeripheralConfigHelper INSTANCE = new SafePeripheralConfigHelper();

        private InstanceHolder() {
        }
    }

}
