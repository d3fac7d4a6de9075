/*
 * Stand-in for the usage-stats binder interface that Android removed after API 19
 * (com.android.internal.app.IUsageStats). Only app.usage.UsageStatsProvider calls it, on SDK 19
 * and lower. No service on a current system speaks this interface, so asInterface hands back only
 * an in-process implementation and null for any other binder.
 */
package com.android.internal.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.android.internal.os.PkgUsageStats;

public interface IUsageStats extends IInterface {

    String DESCRIPTOR = "com.android.internal.app.IUsageStats";

    PkgUsageStats[] getAllPkgUsageStats() throws RemoteException;

    abstract class Stub extends Binder implements IUsageStats {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUsageStats asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IUsageStats ? (IUsageStats) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
