/*
 * Defines a Binder callback through which another process is told that an email configuration was
 * added, updated or removed, that one of those operations failed with an int code, or that the
 * operation was aborted. Stub is the receiving side: it checks the interface token, unpacks the
 * arguments and calls the matching method on itself. Proxy is the sending side: it packs the
 * arguments into a Parcel and sends them under the same transaction code. _Parcel holds the
 * null-aware write and read of EmailConfig that both sides use, and Default gives a no-op
 * implementation.
 */
package com.torlezo.android.managers.emailconfig;

import android.os.RemoteException;

/**
 * Every method declares RemoteException because, when called on a proxy, it runs as a Binder
 * transaction to another process.
 */
public interface IEmailConfigCallback extends android.os.IInterface{
    /**
     * This token is written at the head of every outgoing Parcel and checked in Stub.onTransact.
     * Both ends must use the same string, or enforceInterface rejects the call.
     */
    java.lang.String DESCRIPTOR = "com.torlezo.android.managers.emailconfig.IEmailConfigCallback";

    void onEmailConfigAdded(com.torlezo.android.parcelables.EmailConfig emailConfig) throws RemoteException;
    void onEmailConfigRemoved(com.torlezo.android.parcelables.EmailConfig emailConfig) throws RemoteException;
    void onEmailConfigUpdated(com.torlezo.android.parcelables.EmailConfig emailConfig) throws RemoteException;
    void onEmailConfigAdditionFailed(com.torlezo.android.parcelables.EmailConfig emailConfig, int errorCode) throws RemoteException;
    void onEmailConfigUpdateFailed(com.torlezo.android.parcelables.EmailConfig emailConfig, int errorCode) throws RemoteException;
    void onEmailConfigRemoveFailed(com.torlezo.android.parcelables.EmailConfig emailConfig, int errorCode) throws RemoteException;
    void onEmailConfigAborted() throws RemoteException;

    /**
     * Implementations extend this class to receive callbacks. Because it is a Binder, an instance
     * can be passed across processes, and the codes below map each incoming call to one method.
     */
    abstract class Stub extends android.os.Binder implements com.torlezo.android.managers.emailconfig.IEmailConfigCallback {
        /**
         * Each code is FIRST_CALL_TRANSACTION plus an offset, in an order of its own rather than
         * the order of the interface methods. Sender and receiver must agree on every value, so
         * changing or reordering one breaks calls to a peer built with the old values.
         */
        static final int TRANSACTION_onEmailConfigAborted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onEmailConfigAdded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onEmailConfigUpdated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onEmailConfigRemoved = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onEmailConfigAdditionFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onEmailConfigUpdateFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onEmailConfigRemoveFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        public Stub()
        {
            // Attaching this object under DESCRIPTOR lets queryLocalInterface on the same Binder
            // return it directly, which is how asInterface skips the proxy within one process.
            this.attachInterface(this, com.torlezo.android.managers.emailconfig.IEmailConfigCallback.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the object itself when the binder lives in
         * this process and implements the interface. Otherwise it returns a Proxy that marshals
         * every call over the binder.
         */
        public static com.torlezo.android.managers.emailconfig.IEmailConfigCallback asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.torlezo.android.managers.emailconfig.IEmailConfigCallback))) {
                return ((com.torlezo.android.managers.emailconfig.IEmailConfigCallback)iin);
            }
            return new com.torlezo.android.managers.emailconfig.IEmailConfigCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            // Only codes in the application range carry a token, so system codes such as
            // INTERFACE_TRANSACTION skip the check. A mismatched token makes enforceInterface
            // throw before any argument is read.
            if(code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION){
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers a descriptor query; this is the only case here that writes to reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onEmailConfigAborted:
                {
                    // Nothing is unpacked for this code, since the proxy writes only the token.
                    this.onEmailConfigAborted();
                    return true;
                }
                case TRANSACTION_onEmailConfigAdded:
                {
                    com.torlezo.android.parcelables.EmailConfig _arg0;
                    // Reads the presence flag and, if it is non-zero, builds the EmailConfig with
                    // its CREATOR. A config sent as null arrives as null.
                    _arg0 = _Parcel.readTypedObject(data, com.torlezo.android.parcelables.EmailConfig.CREATOR);
                    this.onEmailConfigAdded(_arg0);
                    return true;
                }
                case TRANSACTION_onEmailConfigUpdated:
                {
                    com.torlezo.android.parcelables.EmailConfig _arg0;
                    _arg0 = _Parcel.readTypedObject(data, com.torlezo.android.parcelables.EmailConfig.CREATOR);
                    this.onEmailConfigUpdated(_arg0);
                    return true;
                }
                case TRANSACTION_onEmailConfigRemoved:
                {
                    com.torlezo.android.parcelables.EmailConfig _arg0;
                    _arg0 = _Parcel.readTypedObject(data, com.torlezo.android.parcelables.EmailConfig.CREATOR);
                    this.onEmailConfigRemoved(_arg0);
                    return true;
                }
                case TRANSACTION_onEmailConfigAdditionFailed:
                {
                    com.torlezo.android.parcelables.EmailConfig _arg0;
                    _arg0 = _Parcel.readTypedObject(data, com.torlezo.android.parcelables.EmailConfig.CREATOR);
                    int _arg1;
                    // The error code follows the config in the Parcel, so it must be read after
                    // it, mirroring the proxy's write order.
                    _arg1 = data.readInt();
                    this.onEmailConfigAdditionFailed(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onEmailConfigUpdateFailed:
                {
                    com.torlezo.android.parcelables.EmailConfig _arg0;
                    _arg0 = _Parcel.readTypedObject(data, com.torlezo.android.parcelables.EmailConfig.CREATOR);
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onEmailConfigUpdateFailed(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onEmailConfigRemoveFailed:
                {
                    com.torlezo.android.parcelables.EmailConfig _arg0;
                    _arg0 = _Parcel.readTypedObject(data, com.torlezo.android.parcelables.EmailConfig.CREATOR);
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onEmailConfigRemoveFailed(_arg0, _arg1);
                    return true;
                }
            }
            // Codes not handled above, including unknown ones, fall through to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side of the interface, created by asInterface when the callback object lives in
         * another process.
         */
        private static class Proxy implements com.torlezo.android.managers.emailconfig.IEmailConfigCallback
        {
            /**
             * Binder of the remote callback. asBinder also returns it, so this proxy is passed on
             * as the same remote object.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onEmailConfigAdded(com.torlezo.android.parcelables.EmailConfig emailConfig) throws android.os.RemoteException
            {
                // Each call takes a Parcel from the pool and returns it in finally, so the Parcel
                // is recycled even if transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, emailConfig, 0);
                    // FLAG_ONEWAY with a null reply makes the call asynchronous. transact returns
                    // without waiting for the receiver, and nothing the receiver does, including
                    // throwing, comes back to the caller.
                    mRemote.transact(TRANSACTION_onEmailConfigAdded, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
            @Override
            public void onEmailConfigRemoved(com.torlezo.android.parcelables.EmailConfig emailConfig) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, emailConfig, 0);
                    mRemote.transact(TRANSACTION_onEmailConfigRemoved, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
            @Override
            public void onEmailConfigUpdated(com.torlezo.android.parcelables.EmailConfig emailConfig) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, emailConfig, 0);
                    mRemote.transact(TRANSACTION_onEmailConfigUpdated, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEmailConfigAdditionFailed(com.torlezo.android.parcelables.EmailConfig emailConfig, int errorCode) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, emailConfig, 0);
                    // Written after the config, in the order Stub.onTransact reads them.
                    _data.writeInt(errorCode);
                    mRemote.transact(TRANSACTION_onEmailConfigAdditionFailed, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
            @Override
            public void onEmailConfigUpdateFailed(com.torlezo.android.parcelables.EmailConfig emailConfig, int errorCode) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, emailConfig, 0);
                    _data.writeInt(errorCode);
                    mRemote.transact(TRANSACTION_onEmailConfigUpdateFailed, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
            @Override
            public void onEmailConfigRemoveFailed(com.torlezo.android.parcelables.EmailConfig emailConfig, int errorCode) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, emailConfig, 0);
                    _data.writeInt(errorCode);
                    mRemote.transact(TRANSACTION_onEmailConfigRemoveFailed, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEmailConfigAborted() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the interface token, which is all the receiving case expects.
                    mRemote.transact(TRANSACTION_onEmailConfigAborted, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

        }
    }
    /**
     * Shared helpers, so that proxy and stub encode an optional Parcelable the same way.
     */
    class _Parcel {
        /**
         * Writes 1 and then the object's fields, or just 0 for null, so the reader can tell a null
         * apart from a present config. For example, sending a null emailConfig with errorCode 4
         * writes 0 and then 4 after the token.
         */
        private static <T extends android.os.Parcelable> void writeTypedObject(android.os.Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
        /**
         * Must consume exactly what writeTypedObject wrote. Any non-zero flag means an object
         * follows; 0 means null, and nothing more is read for that argument.
         */
        private static <T> T readTypedObject(android.os.Parcel parcel, android.os.Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
    }
    /**
     * No-op implementation in which every callback ignores its arguments. asBinder returns null
     * because there is no Binder behind it, so this object cannot be handed to another process.
     */
    class Default implements com.torlezo.android.managers.emailconfig.IEmailConfigCallback {
        @Override
        public void onEmailConfigAdded(com.torlezo.android.parcelables.EmailConfig emailConfig) throws android.os.RemoteException {
        }
        @Override
        public void onEmailConfigRemoved(com.torlezo.android.parcelables.EmailConfig emailConfig) throws android.os.RemoteException {
        }
        @Override
        public void onEmailConfigUpdated(com.torlezo.android.parcelables.EmailConfig emailConfig) throws android.os.RemoteException {
        }
        @Override
        public void onEmailConfigAdditionFailed(com.torlezo.android.parcelables.EmailConfig emailConfig, int errorCode) throws android.os.RemoteException {
        }
        @Override
        public void onEmailConfigUpdateFailed(com.torlezo.android.parcelables.EmailConfig emailConfig, int errorCode) throws android.os.RemoteException {
        }
        @Override
        public void onEmailConfigRemoveFailed(com.torlezo.android.parcelables.EmailConfig emailConfig, int errorCode) throws android.os.RemoteException {
        }
        @Override
        public void onEmailConfigAborted() throws android.os.RemoteException {
        }
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
