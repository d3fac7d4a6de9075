package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * BluetoothConfigService: the calls of the Afex ROM service "afex_bluetoothconfig".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IBluetoothConfigService extends IInterface {

    String DESCRIPTOR = "com.torlezo.android.interfaces.IBluetoothConfigService";

    boolean interrogateService() throws RemoteException;

    int getBluetoothState() throws RemoteException;

    boolean isBluetoothBlocked() throws RemoteException;

    boolean isBluetoothOn() throws RemoteException;

    boolean setBluetoothBlocked(boolean block) throws RemoteException;

    boolean setBluetoothState(boolean state) throws RemoteException;

    abstract class Stub extends Binder implements IBluetoothConfigService {

        /**
         * The codes are fixed by position on both sides. FIRST_CALL_TRANSACTION is 1, so
         * setBluetoothState travels as 6, and inserting a method in the middle shifts every later
         * code.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getBluetoothState = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isBluetoothBlocked = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isBluetoothOn = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setBluetoothBlocked = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setBluetoothState = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * This registers the object under DESCRIPTOR, which lets asInterface hand it back directly
         * inside the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local Stub is returned as is, and any other binder is
         * wrapped in a Proxy that parcels each call.
         */
        public static IBluetoothConfigService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBluetoothConfigService) {
                return (IBluetoothConfigService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the range check, because its code lies
            // outside the call range.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // The token check rejects callers using another descriptor with a SecurityException.
            // It also consumes the token, so the argument reads start right after it.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getBluetoothState: {
                    int result = getBluetoothState();
                    reply.writeNoException();
                    // The state int is passed through unchanged. The Proxy returns whatever value
                    // the implementation chose.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isBluetoothBlocked: {
                    boolean result = isBluetoothBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isBluetoothOn: {
                    boolean result = isBluetoothOn();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setBluetoothBlocked: {
                    // The Proxy writes 1 or 0, and any nonzero value is taken as true.
                    boolean _block = data.readInt() != 0;
                    boolean result = setBluetoothBlocked(_block);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setBluetoothState: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setBluetoothState(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // An unknown code in the call range is handed to Binder after the token has
                    // been read.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IBluetoothConfigService {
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
                    // With flags 0 the caller blocks until the service has written its reply.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // A service-side exception is rethrown here, before the result is read, so a
                    // failure never yields a value.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getBluetoothState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBluetoothState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isBluetoothBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isBluetoothBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isBluetoothOn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isBluetoothOn, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setBluetoothBlocked(boolean block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans travel as an int because the Stub reads them back with readInt.
                    data.writeInt(block ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setBluetoothBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setBluetoothState(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setBluetoothState, data, reply, 0);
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
            // Precondition: the object was written by writeTypedObject. A missing marker shifts
            // every later read.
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
            // Example: a list of three is written as 3, then three marked objects. A null list is
            // just -1.
            parcel.writeInt(list.size());
            for (T value : list) {
                writeTypedObject(parcel, value, flags);
            }
        }

        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            // A null name yields null. An unknown name makes Enum.valueOf throw
            // IllegalArgumentException.
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}
