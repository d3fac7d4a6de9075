package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.UserHandle;
import java.util.List;

/**
 * AppProtectService: the calls of the Afex ROM service "afex_appprotect".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IAppProtectService extends IInterface {

    /**
     * Every Proxy call sends this string as its interface token, and the Stub checks it. Both
     * sides must hold the same string.
     */
    String DESCRIPTOR = "com.torlezo.android.interfaces.IAppProtectService";

    boolean interrogateService() throws RemoteException;

    boolean addAppToProtectedList(String packageName) throws RemoteException;

    boolean clearAppProtectedList() throws RemoteException;

    List<String> getAppProtectedList() throws RemoteException;

    boolean isAppInProtectedList(String packageName) throws RemoteException;

    boolean removeAppFromProtectedList(String packageName) throws RemoteException;

    boolean isAppInProtectedListForUser(String packageName, UserHandle userHandle) throws RemoteException;

    abstract class Stub extends Binder implements IAppProtectService {

        /**
         * These codes are the wire contract. FIRST_CALL_TRANSACTION is 1, so addAppToProtectedList
         * travels as 2 and isAppInProtectedListForUser as 7. Reordering or renumbering them breaks
         * any peer built with the old numbering.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addAppToProtectedList = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_clearAppProtectedList = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getAppProtectedList = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isAppInProtectedList = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_removeAppFromProtectedList = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isAppInProtectedListForUser = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. In the service's own process, queryLocalInterface finds the
         * Stub registered by attachInterface, and calls go straight to it without parcelling.
         * Anywhere else, every call goes through a Proxy.
         */
        public static IAppProtectService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAppProtectService) {
                return (IAppProtectService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This is answered before the range check because the code lies outside the call range
            // and would otherwise be handed to Binder.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // The token is checked before any argument is read. A caller that wrote another
            // descriptor gets a SecurityException. The check consumes the token, so the reads
            // below start at the first argument.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    // The marker is written only after the call has returned. If the
                    // implementation throws, neither the marker nor the result is written here.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addAppToProtectedList: {
                    // Arguments are read in the order the Proxy wrote them. A null package name
                    // comes back as null.
                    String _packageName = data.readString();
                    boolean result = addAppToProtectedList(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearAppProtectedList: {
                    boolean result = clearAppProtectedList();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAppProtectedList: {
                    List<String> result = getAppProtectedList();
                    reply.writeNoException();
                    // A null list is written as -1 and the Proxy reads it back as null. An empty
                    // list stays empty.
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_isAppInProtectedList: {
                    String _packageName = data.readString();
                    boolean result = isAppInProtectedList(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeAppFromProtectedList: {
                    String _packageName = data.readString();
                    boolean result = removeAppFromProtectedList(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAppInProtectedListForUser: {
                    String _packageName = data.readString();
                    // The UserHandle arrives behind a presence marker, so a null handle sent by
                    // the Proxy reaches the implementation as null.
                    UserHandle _userHandle = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean result = isAppInProtectedListForUser(_packageName, _userHandle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Codes inside the call range that match no method still go to Binder, after
                    // the token has already been consumed.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAppProtectService {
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
                    // Flags 0 makes the call synchronous: transact returns only once the service
                    // has written the reply.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // An exception the service marked in the reply is rethrown here, before any
                    // result is read.
                    reply.readException();
                    // Any nonzero int counts as true, which matches the 1 or 0 the Stub writes.
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addAppToProtectedList(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_addAppToProtectedList, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearAppProtectedList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearAppProtectedList, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getAppProtectedList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAppProtectedList, data, reply, 0);
                    reply.readException();
                    // A -1 from the service yields null rather than an empty list, so callers must
                    // check for null.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAppInProtectedList(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_isAppInProtectedList, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeAppFromProtectedList(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_removeAppFromProtectedList, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAppInProtectedListForUser(String packageName, UserHandle userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // A null handle is sent as a lone 0. Otherwise 1 is sent, followed by the
                    // handle.
                    _Parcel.writeTypedObject(data, userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isAppInProtectedListForUser, data, reply, 0);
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
            // Precondition: the writer used writeTypedObject. Reading an object written without
            // its marker shifts every later read.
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
            // Example: a two-element list is written as 2, then 1 and the first object, then 1 and
            // the second.
            parcel.writeInt(list.size());
            for (T value : list) {
                writeTypedObject(parcel, value, flags);
            }
        }

        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            // A null name yields null. A name with no matching constant makes Enum.valueOf throw
            // IllegalArgumentException.
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}
