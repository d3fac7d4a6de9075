/*
 * Defines a Binder interface with a single one-way callback that carries four strings. The
 * receiving side extends DataListenerStub, which checks the interface token and calls
 * onDataReceived with the strings read from the parcel. A sender wraps the remote binder through
 * asInterface and gets either the in-process stub or a proxy. The proxy writes the token and the
 * four strings and sends code 1 without waiting for a reply.
 */
package cep.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICEPDataListener extends IInterface {
    void onDataReceived(String topic, String ruleName, String ruleID, String payload)
            throws RemoteException;

    abstract class DataListenerStub extends Binder implements ICEPDataListener {
        private static final String DESCRIPTOR = "com.torlezo.android.cepagent.interfaces.ICEPDataListener";
        /**
         * Only one call code exists; any other user code falls through to Binder.
         */
        static final int TRANSACTION_onDataReceived = 1;

        public DataListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; a binder from this process returns the stub itself, so calls skip the
         * parcel entirely.
         */
        public static ICEPDataListener asInterface(IBinder obwindow) {
            if (obwindow == null) {
                return null;
            }
            IInterface iin = obwindow.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICEPDataListener) {
                return (ICEPDataListener) iin;
            }
            return new DataListenerProxy(obwindow);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // User call codes must carry the matching token or enforceInterface throws before any
            // string is read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onDataReceived: {
                    // Java evaluates arguments left to right, so the first string read becomes the
                    // first parameter, matching the order the proxy writes them.
                    this.onDataReceived(data.readString(), data.readString(),
                            data.readString(), data.readString());
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class DataListenerProxy implements ICEPDataListener {
            private IBinder remote;

            DataListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDataReceived(String sender, String receivedData,
                                       String topic, String type)
                    throws RemoteException {
                // The four strings are written in parameter order, the same order the stub reads
                // them; a null string is written and read back as null.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sender);
                    data.writeString(receivedData);
                    data.writeString(topic);
                    data.writeString(type);
                    // One-way transact: no reply parcel, and the call returns before the receiver
                    // runs.
                    remote.transact(TRANSACTION_onDataReceived, data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
