package com.torlezo.android.dalrerel.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;


/**
 * Binder interface between the IoT agent (RemoteService) and its client SDK, written as the Stub/Proxy pair that aidl would generate.
 */
public interface INodeListener extends IInterface {
    /**
     * Incoming calls arrive on a binder thread, not on the main thread.
     */
    void onNodeUnregistered(String nodeID) throws RemoteException;

    abstract class Stub extends Binder implements INodeListener {
        /**
         * Must be the same on both sides; enforceInterface rejects a call whose token differs.
         */
        private static final String DESCRIPTOR = "com.torlezo.android.dalrerel.interfaces.INodeListener";
        /**
         * This is the only code, and the Proxy and the Stub must agree on it.
         */
        static final int TRANSACTION_onNodeUnregistered = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A binder in the same process returns the local Stub; otherwise a Proxy
         * is used.
         */
        public static INodeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof INodeListener) {
                return (INodeListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onNodeUnregistered: {
                    // Reads the single string that the Proxy wrote after the token.
                    this.onNodeUnregistered(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Other codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements INodeListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onNodeUnregistered(String nodeID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeID);
                    // Flag 0 makes this synchronous, so the calling thread waits until the
                    // client's listener returns.
                    remote.transact(TRANSACTION_onNodeUnregistered, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
