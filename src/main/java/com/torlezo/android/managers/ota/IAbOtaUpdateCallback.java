/*
 * Carries A/B update progress and completion events across a binder as one-way calls. A sender
 * wraps a remote IBinder with Stub.asInterface and gets either the local object or a Proxy that
 * writes the arguments into a Parcel. The receiver extends Stub, whose onTransact reads the
 * arguments back in the same order and dispatches to onStatusUpdate or
 * onPayloadApplicationComplete. Default ignores both events.
 */
package com.torlezo.android.managers.ota;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IAbOtaUpdateCallback.
 */
public interface IAbOtaUpdateCallback extends IInterface {
    /**
     * Proxy writes this string as the interface token and Stub checks it, so both sides must use
     * exactly this value.
     */
    String DESCRIPTOR = "com.torlezo.android.managers.ota.IAbOtaUpdateCallback";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements
            IAbOtaUpdateCallback {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface find this object
            // when caller and stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.torlezo.android.managers.ota.IAbOtaUpdateCallback interface,
         * generating a proxy if needed.
         */
        public static IAbOtaUpdateCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAbOtaUpdateCallback))) {
                return ((IAbOtaUpdateCallback) iin);
            }
            // A remote binder, or a local one registered under another descriptor, is wrapped in a
            // Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only user call codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION are dispatched without the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return (true);
                }
                case TRANSACTION_onStatusUpdate: {
                    int _arg0;
                    // Reads the int status before the float percent, matching the write order in
                    // Proxy.onStatusUpdate; changing the order on either side would misread both
                    // values.
                    _arg0 = data.readInt();
                    float _arg1;
                    _arg1 = data.readFloat();
                    this.onStatusUpdate(_arg0, _arg1);
                    // No reply is written, because the Proxy sends these calls one-way with a null
                    // reply parcel.
                    return (true);
                }
                case TRANSACTION_onPayloadApplicationComplete: {
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onPayloadApplicationComplete(_arg0);
                    return (true);
                }
                default: {
                    return (super.onTransact(code, data, reply, flags));
                }
            }
        }

        /**
         * Both sides must agree on these codes: onStatusUpdate is FIRST_CALL_TRANSACTION and
         * onPayloadApplicationComplete is the code after it.
         */
        static final int TRANSACTION_onPayloadApplicationComplete = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onStatusUpdate = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements IAbOtaUpdateCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onPayloadApplicationComplete(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so
                    // errors inside the callback are not reported back to this caller.
                    mRemote.transact(Stub.TRANSACTION_onPayloadApplicationComplete, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onStatusUpdate(int status, float percent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeFloat(percent);
                    mRemote.transact(Stub.TRANSACTION_onStatusUpdate, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }
    }

    /**
     * Reports an update status and its progress.
     *
     * @param status  the update status
     * @param percent the progress
     */
    public void onStatusUpdate(int status, float percent)
            throws RemoteException;

    /**
     * Reports that payload application has finished.
     *
     * @param errorCode the result code
     */
    public void onPayloadApplicationComplete(int errorCode) throws RemoteException;

    /**
     * No-op implementation.
     */
    class Default implements IAbOtaUpdateCallback {
        /**
         * With a null binder, a Default instance cannot be sent across processes; it works only as
         * a local object whose callbacks do nothing.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onPayloadApplicationComplete(int errorCode) throws RemoteException {
        }

        @Override
        public void onStatusUpdate(int status, float percent) throws RemoteException {
        }
    }
}
