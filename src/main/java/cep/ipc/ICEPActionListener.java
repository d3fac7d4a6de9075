/*
 * Defines a Binder interface with two one-way notifications, one for an action starting and one
 * for it stopping. The receiving side extends ActionListenerStub, whose onTransact maps
 * transaction code 1 to onActionStarted and code 2 to onActionStopped. A sender passes the remote
 * IBinder to asInterface, which returns the local object in the same process or else a proxy that
 * writes the interface token and sends the matching code without waiting for a reply.
 */
package cep.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICEPActionListener extends IInterface {
    void onActionStopped() throws RemoteException;

    void onActionStarted() throws RemoteException;

    abstract class ActionListenerStub extends Binder implements ICEPActionListener {
        /**
         * Interface token written first by the proxy and checked by the stub; both sides must use
         * the same string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.torlezo.android.cepagent.interfaces.ICEPActionListener";
        /**
         * These codes are the wire contract between proxy and stub, so changing one side alone
         * sends calls to the wrong method.
         */
        static final int TRANSACTION_onActionStarted = 1;
        static final int TRANSACTION_onActionStopped = 2;

        public ActionListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; when the binder lives in this process, queryLocalInterface
         * returns the stub itself so calls run directly without parceling.
         */
        public static ICEPActionListener asInterface(IBinder obwindow) {
            if (obwindow == null) {
                return null;
            }
            IInterface iin = obwindow.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICEPActionListener) {
                return (ICEPActionListener) iin;
            }
            return new ActionListenerProxy(obwindow);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 are the user call range and must carry the token; system codes
            // such as INTERFACE_TRANSACTION skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers the framework's descriptor query with the token string.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onActionStarted:
                    this.onActionStarted();
                    return true;
                case TRANSACTION_onActionStopped:
                    this.onActionStopped();
                    return true;
            }
            // Unknown codes go to Binder, which handles its own system codes and returns false for
            // the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class ActionListenerProxy implements ICEPActionListener {
            private IBinder remote;

            ActionListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onActionStopped() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply returns without waiting, so nothing thrown by
                    // the receiver reaches this caller.
                    remote.transact(TRANSACTION_onActionStopped, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onActionStarted() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onActionStarted, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
