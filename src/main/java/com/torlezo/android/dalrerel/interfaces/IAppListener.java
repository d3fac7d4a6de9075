package com.torlezo.android.dalrerel.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;


/**
 * Binder interface between the IoT agent (RemoteService) and its client SDK, written as the Stub/Proxy pair that aidl would generate.
 */
public interface IAppListener extends IInterface {
    /**
     * Has no arguments and no result, so the call carries only the interface token.
     */
    void onGetLog() throws RemoteException;

    abstract class Stub extends Binder implements IAppListener {
        /**
         * Must be the same in agent and SDK, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.torlezo.android.dalrerel.interfaces.IAppListener";
        static final int TRANSACTION_onGetLog = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A binder in the same process returns the local Stub directly; otherwise
         * calls go through a Proxy.
         */
        public static IAppListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAppListener) {
                return (IAppListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION are answered without one.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGetLog: {
                    this.onGetLog();
                    // Proxy's readException expects this header even though no result follows.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAppListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onGetLog() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so the caller blocks until onGetLog
                    // returns in the other process.
                    remote.transact(TRANSACTION_onGetLog, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
