/*
 * Binder interface that carries a SIM state change as an int in a one-way call. Stub is the
 * receiving side: onTransact checks the interface token, reads the int and calls
 * onSimStateChanged. Proxy is the sending side: it writes the token and the int and transacts code
 * 1. asInterface returns the object itself when it lives in the same process and wraps a remote
 * binder in a Proxy otherwise; Default does nothing.
 */
package com.torlezo.android.managers.devicestatus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISimActionCallback extends IInterface {
    String DESCRIPTOR = "com.torlezo.android.managers.devicestatus.ISimActionCallback";

    public void onSimStateChanged(int state) throws RemoteException;

    public abstract static class Stub extends Binder implements ISimActionCallback {
        static final int TRANSACTION_onSimStateChanged = 1;

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface in asInterface find this object
            // in-process, so local calls skip parceling.
            this.attachInterface(this, "com.torlezo.android.managers.devicestatus.ISimActionCallback");
        }

        public static ISimActionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.torlezo.android.managers.devicestatus.ISimActionCallback");
                return (ISimActionCallback)(iin != null && iin instanceof ISimActionCallback ? (ISimActionCallback)iin : new ISimActionCallback.Stub.Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 are the user call range; enforceInterface checks the token
            // written by Proxy and throws SecurityException on a mismatch.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.torlezo.android.managers.devicestatus.ISimActionCallback");
            }

            switch (code) {
                // IBinder.INTERFACE_TRANSACTION: replies with the descriptor so a caller can ask
                // which interface this binder implements.
                case 1598968902:
                    reply.writeString("com.torlezo.android.managers.devicestatus.ISimActionCallback");
                    return true;
                case TRANSACTION_onSimStateChanged /*1*/:
                    // No reply is written because callers send this code one-way.
                    this.onSimStateChanged(data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISimActionCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.torlezo.android.managers.devicestatus.ISimActionCallback";
            }

            public void onSimStateChanged(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.torlezo.android.managers.devicestatus.ISimActionCallback");
                    _data.writeInt(state);
                    // A null reply with flag 1 (IBinder.FLAG_ONEWAY) makes transact return without
                    // waiting, so errors thrown by the remote onSimStateChanged are not reported
                    // back here.
                    this.mRemote.transact(1, _data, (Parcel)null, 1);
                } finally {
                    // Returns the parcel to the pool even when transact throws RemoteException.
                    _data.recycle();
                }

            }
        }
    }

    public static class Default implements ISimActionCallback {
        public Default() {
        }

        public IBinder asBinder() {
            // Default has no binder behind it, so asBinder returns null.
            return null;
        }

        public void onSimStateChanged(int state) throws RemoteException {
        }
    }
}
