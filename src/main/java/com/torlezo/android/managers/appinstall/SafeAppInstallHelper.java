/*
 * Reads and writes the system setting that allows installing apps from outside the store, through
 * a lazily created singleton using a context captured on first use.
 */
package com.torlezo.android.managers.appinstall;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;

final class SafeAppInstallHelper {

    //region Singleton Section
    private static final class InstanceHolder {
        /**
         * Holder-class idiom: the instance is created on the first getInstance call, and JVM class
         * initialization makes that creation thread-safe.
         */
        private static final SafeAppInstallHelper INSTANCE =
                new SafeAppInstallHelper();
    }

    private static Context sContext = null;

    private SafeAppInstallHelper() {
    }

    /**
     * Keeps the context from the first call; later contexts are ignored unless the stored one is
     * still null.
     */
    public static SafeAppInstallHelper getInstance(Context context) {
        if (sContext == null) {
            sContext = context;
        }

        return InstanceHolder.INSTANCE;
    }

    //endregion

    public boolean isNonMarketInstallEnabled() throws RemoteException {
        // Below API 17 the setting lives in Settings.Secure, from 17 on in Settings.Global; a
        // missing value defaults to 0, so only a stored 1 reads as enabled.
        if (Build.VERSION.SDK_INT < 17) {
            return (Settings.Secure.getInt(sContext.getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1);
        } else {
            return (Settings.Global.getInt(sContext.getContentResolver(),
                    Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1);
        }
    }


    public boolean setNonMarketInstallEnabled(boolean shouldBeEnabled) throws RemoteException {

        if (Build.VERSION.SDK_INT < 17) {
            // Returns putInt's success flag, not the new value of the setting.
            return Settings.Secure.putInt(sContext.getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS, shouldBeEnabled ? 1 : 0);
        } else {
            return Settings.Global.putInt(sContext.getContentResolver(),
                    Settings.Global.INSTALL_NON_MARKET_APPS, shouldBeEnabled ? 1 : 0);
        }
    }


}
