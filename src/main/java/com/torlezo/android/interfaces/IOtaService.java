package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import com.torlezo.android.parcelables.OtaParcelFileDescriptor;

/**
 * OtaService: the calls of the Afex ROM service "afex_ota".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IOtaService extends IInterface {

    /**
     * Every request starts with this token and the Stub checks it, so it must match the service's
     * string character for character. If it differs, every call fails in enforceInterface.
     */
    String DESCRIPTOR = "com.torlezo.android.interfaces.IOtaService";

    boolean interrogateService() throws RemoteException;

    boolean cleanOtaFiles() throws RemoteException;

    String getOtaPostBuildFingerprint(String path) throws RemoteException;

    String getOtaPreDevice(String path) throws RemoteException;

    void installOtaPackage(String path) throws RemoteException;

    boolean isVersionCompatible(String path) throws RemoteException;

    OtaParcelFileDescriptor requestOtaFileDesc(String path) throws RemoteException;

    boolean verifyOtaPackage(String path) throws RemoteException;

    abstract class Stub extends Binder implements IOtaService {

        /**
         * Each code is FIRST_CALL_TRANSACTION (1) plus the call's position, so verifyOtaPackage
         * travels as 8. The service and every client must share this numbering, because inserting
         * or reordering a call shifts all later codes and sends requests to the wrong method.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_cleanOtaFiles = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getOtaPostBuildFingerprint = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getOtaPreDevice = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_installOtaPackage = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isVersionCompatible = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_requestOtaFileDesc = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_verifyOtaPackage = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. Inside the service's own process the local object is returned
         * and calls run directly without parcels; anywhere else they are marshalled through a
         * Proxy.
         */
        public static IOtaService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IOtaService) {
                return (IOtaService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This is answered before enforceInterface because a descriptor query carries no
            // interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the call range, such as ping or dump, are left to Binder's own
            // handling.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // This must run before any argument is read, since it consumes the token at the head
            // of the request and throws if it differs from DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    // The marker goes ahead of the result because the Proxy calls readException
                    // before it reads the value.
                    reply.writeNoException();
                    // Booleans travel as an int, 1 or 0, and the Proxy takes any non-zero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_cleanOtaFiles: {
                    boolean result = cleanOtaFiles();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getOtaPostBuildFingerprint: {
                    String _path = data.readString();
                    String result = getOtaPostBuildFingerprint(_path);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getOtaPreDevice: {
                    String _path = data.readString();
                    String result = getOtaPreDevice(_path);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_installOtaPackage: {
                    String _path = data.readString();
                    // There is no result, but the reply still carries the exception marker so the
                    // client can learn of a failure.
                    installOtaPackage(_path);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isVersionCompatible: {
                    String _path = data.readString();
                    boolean result = isVersionCompatible(_path);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_requestOtaFileDesc: {
                    String _path = data.readString();
                    OtaParcelFileDescriptor result = requestOtaFileDesc(_path);
                    reply.writeNoException();
                    // A null result is sent as a lone 0, and anything else as 1 followed by the
                    // object. The return-value flag lets the object's writeToParcel release what
                    // it holds once it has been written.
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_verifyOtaPackage: {
                    String _path = data.readString();
                    boolean result = verifyOtaPackage(_path);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOtaService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean interrogateService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so the calling thread blocks until the
                    // service replies.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // This rethrows in the client any exception the service wrote into the reply,
                    // and it must be read before the result.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool on success and on failure alike, and must
                    // not be touched afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean cleanOtaFiles() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_cleanOtaFiles, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getOtaPostBuildFingerprint(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_getOtaPostBuildFingerprint, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getOtaPreDevice(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_getOtaPreDevice, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void installOtaPackage(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_installOtaPackage, data, reply, 0);
                    // Even with no result, reading the marker is what brings a failed install back
                    // to the caller as an exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isVersionCompatible(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_isVersionCompatible, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public OtaParcelFileDescriptor requestOtaFileDesc(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_requestOtaFileDesc, data, reply, 0);
                    reply.readException();
                    // This reads the 0/1 marker written by the Stub, and a 0 yields null.
                    return _Parcel.readTypedObject(reply, OtaParcelFileDescriptor.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean verifyOtaPackage(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_verifyOtaPackage, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }

    /**
     * Parcel helpers shared by Proxy and Stub: an object is preceded by 1, a null is a lone 0; a
     * list is its size (-1 for null) followed by its objects.
     */
    class _Parcel {
        static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            // This must mirror writeTypedObject: one int marker, then the object only when the
            // marker is non-zero.
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int flags) {
            if (value == null) {
                parcel.writeInt(0);
                return;
            }
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        }

        static <T extends Parcelable> void writeTypedList(Parcel parcel, java.util.List<T> list, int flags) {
            if (list == null) {
                // Writing -1 keeps a null list apart from an empty one, which is written as size
                // 0.
                parcel.writeInt(-1);
                return;
            }
            parcel.writeInt(list.size());
            for (T value : list) {
                writeTypedObject(parcel, value, flags);
            }
        }

        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            // A null name gives null, and a name with no matching constant makes Enum.valueOf
            // throw IllegalArgumentException.
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}
