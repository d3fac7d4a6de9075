package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import com.torlezo.android.managers.ota.IAbOtaUpdateCallback;

/**
 * AbOtaService: the calls of the Afex ROM service "afex_ota".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IAbOtaService extends IInterface {

    /**
     * The Proxy writes this string as the interface token and the Stub checks it with
     * enforceInterface. Both sides must use the same text, or every call fails.
     */
    String DESCRIPTOR = "com.torlezo.android.interfaces.IAbOtaService";

    /**
     * Each call blocks the caller until the service replies, and a failure on the service side
     * comes back as an exception.
     */
    boolean interrogateService() throws RemoteException;

    /**
     * headerKeyValuePairs is sent as given, and a null array arrives as null.
     */
    void applyPayload(String url, long offset, long size, String[] headerKeyValuePairs) throws RemoteException;

    void applyPayloadLocal(String filePath) throws RemoteException;

    boolean bind(IAbOtaUpdateCallback callback) throws RemoteException;

    void cancel() throws RemoteException;

    boolean isAbUpdateFile(String otaFileName) throws RemoteException;

    boolean isAbUpdateSupported() throws RemoteException;

    void resetStatus() throws RemoteException;

    void resume() throws RemoteException;

    void suspend() throws RemoteException;

    boolean unbind() throws RemoteException;

    abstract class Stub extends Binder implements IAbOtaService {

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION: interrogateService is +0 and
         * unbind is +10. Inserting or reordering a call shifts every later code, so client and
         * service disagree unless both are rebuilt; new calls belong at the end.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_applyPayload = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_applyPayloadLocal = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_bind = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isAbUpdateFile = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isAbUpdateSupported = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_resetStatus = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_suspend = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_unbind = IBinder.FIRST_CALL_TRANSACTION + 10;

        /**
         * attachInterface lets queryLocalInterface return this object in the same process, so
         * local calls skip parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder in the same process gives the Stub itself, and any
         * other binder is wrapped in a Proxy.
         */
        public static IAbOtaService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAbOtaService) {
                return (IAbOtaService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query before the token check, so any caller can ask which
            // interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // System codes outside the call range go to Binder's default handling, which does not
            // expect an interface token.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token is not DESCRIPTOR, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false; the Proxy treats
                    // any non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_applyPayload: {
                    // Arguments are read in the exact order Proxy.applyPayload writes them: url,
                    // offset, size, header pairs. Reading them in another order takes the wrong
                    // bytes.
                    String _url = data.readString();
                    long _offset = data.readLong();
                    long _size = data.readLong();
                    // createStringArray gives null when the writer sent a null array.
                    String[] _headerKeyValuePairs = data.createStringArray();
                    applyPayload(_url, _offset, _size, _headerKeyValuePairs);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_applyPayloadLocal: {
                    String _filePath = data.readString();
                    applyPayloadLocal(_filePath);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_bind: {
                    // The callback arrives as a binder, and asInterface gives null, the local stub
                    // or a proxy, so the service can call back across processes.
                    IAbOtaUpdateCallback _callback = IAbOtaUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    boolean result = bind(_callback);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_cancel: {
                    cancel();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isAbUpdateFile: {
                    String _otaFileName = data.readString();
                    boolean result = isAbUpdateFile(_otaFileName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAbUpdateSupported: {
                    boolean result = isAbUpdateSupported();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_resetStatus: {
                    resetStatus();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resume: {
                    resume();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_suspend: {
                    suspend();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unbind: {
                    boolean result = unbind();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Codes inside the call range that this interface does not define fall through to
                // Binder, which returns false.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAbOtaService {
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
                // Parcels come from a shared pool, and the finally block returns both even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // readException rethrows an exception the service wrote in place of
                    // writeNoException; it must come before the result is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void applyPayload(String url, long offset, long size, String[] headerKeyValuePairs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    data.writeLong(offset);
                    data.writeLong(size);
                    // The order here must match the Stub's reads. A null array is written with
                    // length -1 and is read back as null.
                    data.writeStringArray(headerKeyValuePairs);
                    mRemote.transact(Stub.TRANSACTION_applyPayload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void applyPayloadLocal(String filePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(filePath);
                    mRemote.transact(Stub.TRANSACTION_applyPayloadLocal, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean bind(IAbOtaUpdateCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, and the service then receives
                    // null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_bind, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_cancel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAbUpdateFile(String otaFileName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(otaFileName);
                    mRemote.transact(Stub.TRANSACTION_isAbUpdateFile, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAbUpdateSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAbUpdateSupported, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resetStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_resetStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_resume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void suspend() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_suspend, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean unbind() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unbind, data, reply, 0);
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
            // Reads the marker that writeTypedObject writes: 0 gives null without calling the
            // creator, and any other value is followed by the object.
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
                parcel.writeInt(-1);
                return;
            }
            // The size comes first, then each element with its own marker, so null elements
            // survive. A size of -1 tells a null list apart from an empty one (0).
            parcel.writeInt(list.size());
            for (T value : list) {
                writeTypedObject(parcel, value, flags);
            }
        }

        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            // A null name gives null; a name not declared in the enum makes Enum.valueOf throw
            // IllegalArgumentException.
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}
