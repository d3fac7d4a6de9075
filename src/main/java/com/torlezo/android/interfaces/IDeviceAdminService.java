package com.torlezo.android.interfaces;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.UserHandle;

/**
 * DeviceAdminService: the calls of the Afex ROM service "afex_deviceadmin".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IDeviceAdminService extends IInterface {

    String DESCRIPTOR = "com.torlezo.android.interfaces.IDeviceAdminService";

    boolean interrogateService() throws RemoteException;

    ComponentName getActiveAdmin() throws RemoteException;

    boolean isActiveAdminLocked() throws RemoteException;

    boolean isAdminActive() throws RemoteException;

    boolean isDeviceAdminBlocked() throws RemoteException;

    boolean isDeviceAdminBlockedForUser(UserHandle userHandle) throws RemoteException;

    boolean isDeviceAdminLocked(ComponentName componentName) throws RemoteException;

    boolean isDeviceAdminLockedForUser(ComponentName componentName, UserHandle userHandle) throws RemoteException;

    boolean isDeviceOwner() throws RemoteException;

    boolean removeActiveAdmin() throws RemoteException;

    boolean setActiveAdmin() throws RemoteException;

    boolean setActiveAdminLocked(boolean setLocked) throws RemoteException;

    boolean setDeviceAdminBlocked(boolean block) throws RemoteException;

    boolean setDeviceOwner() throws RemoteException;

    abstract class Stub extends Binder implements IDeviceAdminService {

        /**
         * Transaction codes are the wire contract, and the service and every client must be built
         * from this same numbering. FIRST_CALL_TRANSACTION is 1, so these codes run from 1 to 14.
         * Inserting or reordering a line shifts every later code, and an older peer would then
         * reach the wrong method. New calls belong at the end.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getActiveAdmin = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isActiveAdminLocked = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isAdminActive = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isDeviceAdminBlocked = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isDeviceAdminBlockedForUser = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isDeviceAdminLocked = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isDeviceAdminLockedForUser = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isDeviceOwner = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_removeActiveAdmin = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setActiveAdmin = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setActiveAdminLocked = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setDeviceAdminBlocked = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setDeviceOwner = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it and asInterface skips the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. For a binder in this process it returns the object
         * itself, whose calls are then plain Java calls with no parceling. Any other binder gets a
         * new Proxy on every call, so callers that want one wrapper should keep it.
         */
        public static IDeviceAdminService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDeviceAdminService) {
                return (IDeviceAdminService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Checked before the range test because INTERFACE_TRANSACTION lies outside the call
            // range and would otherwise go to the Binder default.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the call range, such as ping or dump, are handled by Binder and never
            // reach the token check.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads and checks the token the Proxy wrote first, and throws SecurityException when
            // it names another interface. It must run before any argument is read, or every later
            // read would start on the token.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    // The no-exception marker is written only after the method returns, and before
                    // the result. That is the order the Proxy's readException and result read
                    // expect. A method that throws writes neither marker nor result here.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getActiveAdmin: {
                    ComponentName result = getActiveAdmin();
                    reply.writeNoException();
                    // A null admin is written as a lone 0. The return-value flag tells
                    // ComponentName it is being written as a result.
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_isActiveAdminLocked: {
                    boolean result = isActiveAdminLocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAdminActive: {
                    boolean result = isAdminActive();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDeviceAdminBlocked: {
                    boolean result = isDeviceAdminBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDeviceAdminBlockedForUser: {
                    // A null UserHandle reaches the implementation as null, from the 0 marker.
                    UserHandle _userHandle = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean result = isDeviceAdminBlockedForUser(_userHandle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDeviceAdminLocked: {
                    ComponentName _componentName = _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    boolean result = isDeviceAdminLocked(_componentName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDeviceAdminLockedForUser: {
                    // Read in the order the Proxy writes them, component first and then user.
                    // Swapping either side misreads both.
                    ComponentName _componentName = _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    UserHandle _userHandle = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean result = isDeviceAdminLockedForUser(_componentName, _userHandle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDeviceOwner: {
                    boolean result = isDeviceOwner();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeActiveAdmin: {
                    boolean result = removeActiveAdmin();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setActiveAdmin: {
                    boolean result = setActiveAdmin();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setActiveAdminLocked: {
                    // Any nonzero int counts as true, matching the 1 or 0 the Proxy sends.
                    boolean _setLocked = data.readInt() != 0;
                    boolean result = setActiveAdminLocked(_setLocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setDeviceAdminBlocked: {
                    boolean _block = data.readInt() != 0;
                    boolean result = setDeviceAdminBlocked(_block);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setDeviceOwner: {
                    boolean result = setDeviceOwner();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // A code inside the call range that names no method here also goes to the Binder
                // default.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side. Every call obtains two pooled parcels, writes the token and then its
         * arguments, and makes a blocking transact (flag 0, not one-way). It recycles both parcels
         * in finally, so they return to the pool even when transact or readException throws.
         */
        private static class Proxy implements IDeviceAdminService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Proxies built from the same binder return the same object here, so identity
                // checks belong on asBinder() results, not on the proxies.
                return mRemote;
            }

            @Override
            public boolean interrogateService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // If the service process has died, this throws DeadObjectException, a
                    // RemoteException, and the caller gets that instead of a result.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply. Otherwise it
                    // consumes the no-exception marker, so the next read lands on the result.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ComponentName getActiveAdmin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getActiveAdmin, data, reply, 0);
                    reply.readException();
                    // A 0 marker means no active admin and returns null. Any other marker is
                    // followed by the ComponentName fields.
                    return _Parcel.readTypedObject(reply, ComponentName.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isActiveAdminLocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isActiveAdminLocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAdminActive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAdminActive, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDeviceAdminBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDeviceAdminBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDeviceAdminBlockedForUser(UserHandle userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isDeviceAdminBlockedForUser, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDeviceAdminLocked(ComponentName componentName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null componentName goes out as a lone 0, and the Stub passes null on to
                    // the implementation.
                    _Parcel.writeTypedObject(data, componentName, 0);
                    mRemote.transact(Stub.TRANSACTION_isDeviceAdminLocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDeviceAdminLockedForUser(ComponentName componentName, UserHandle userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, componentName, 0);
                    _Parcel.writeTypedObject(data, userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isDeviceAdminLockedForUser, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDeviceOwner() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDeviceOwner, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeActiveAdmin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_removeActiveAdmin, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setActiveAdmin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_setActiveAdmin, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setActiveAdminLocked(boolean setLocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // setLocked is sent as 1 or 0.
                    data.writeInt(setLocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setActiveAdminLocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setDeviceAdminBlocked(boolean block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(block ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setDeviceAdminBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setDeviceOwner() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_setDeviceOwner, data, reply, 0);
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
        /**
         * Any nonzero marker, not only 1, means an object follows.
         */
        static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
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

        /**
         * A null list is -1 and an empty list is 0, so the two stay distinct. Each element has its
         * own marker, so [a, null] is written as 2, 1, the fields of a, 0.
         */
        static <T extends Parcelable> void writeTypedList(Parcel parcel, java.util.List<T> list, int flags) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            parcel.writeInt(list.size());
            for (T value : list) {
                writeTypedObject(parcel, value, flags);
            }
        }

        /**
         * A null name gives null. A name that matches no constant makes Enum.valueOf throw
         * IllegalArgumentException.
         */
        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}
