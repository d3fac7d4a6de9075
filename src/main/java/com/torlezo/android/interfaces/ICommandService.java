package com.torlezo.android.interfaces;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * CommandService: the calls of the Afex ROM service "afex_command".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface ICommandService extends IInterface {

    String DESCRIPTOR = "com.torlezo.android.interfaces.ICommandService";

    boolean interrogateService() throws RemoteException;

    void reboot(boolean confirm, boolean wait) throws RemoteException;

    void rebootWipeCache() throws RemoteException;

    void rebootWipeUserData() throws RemoteException;

    void shutdown(boolean confirm, boolean wait) throws RemoteException;

    boolean startRinging(float targetVolume, String ringtoneFilePath) throws RemoteException;

    boolean stopRinging() throws RemoteException;

    Bitmap takeScreenshot() throws RemoteException;

    void wakeUp() throws RemoteException;

    abstract class Stub extends Binder implements ICommandService {

        /**
         * The codes are the wire contract and depend only on position. FIRST_CALL_TRANSACTION is
         * 1, so reboot travels as 2 and wakeUp as 9. Renumbering them breaks any peer built with
         * the old order.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_reboot = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_rebootWipeCache = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_rebootWipeUserData = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_shutdown = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_startRinging = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_stopRinging = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_takeScreenshot = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_wakeUp = IBinder.FIRST_CALL_TRANSACTION + 8;

        /**
         * This registers the object under DESCRIPTOR so that asInterface returns it directly in
         * the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. In the service's own process the Stub itself is returned, and
         * calls on it skip parcelling. Other processes get a Proxy.
         */
        public static ICommandService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICommandService) {
                return (ICommandService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the range check, because its code is outside
            // the call range.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // The token check throws SecurityException for callers using another descriptor,
            // before any argument is read. It consumes the token, so the first read below is the
            // first argument.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_reboot: {
                    // confirm is read before wait, the order the Proxy writes them in. Swapping
                    // the order on one side swaps the two meanings.
                    boolean _confirm = data.readInt() != 0;
                    boolean _wait = data.readInt() != 0;
                    reboot(_confirm, _wait);
                    // Void calls still write the success marker, because the Proxy's readException
                    // expects one.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_rebootWipeCache: {
                    rebootWipeCache();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_rebootWipeUserData: {
                    rebootWipeUserData();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_shutdown: {
                    boolean _confirm = data.readInt() != 0;
                    boolean _wait = data.readInt() != 0;
                    shutdown(_confirm, _wait);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startRinging: {
                    // The float is read before the string, matching the Proxy's write order. A
                    // null path arrives as null.
                    float _targetVolume = data.readFloat();
                    String _ringtoneFilePath = data.readString();
                    boolean result = startRinging(_targetVolume, _ringtoneFilePath);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_stopRinging: {
                    boolean result = stopRinging();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_takeScreenshot: {
                    Bitmap result = takeScreenshot();
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE tells the bitmap it is being written as a
                    // return value, which a Parcelable may use to release resources. A null
                    // screenshot goes out as a lone 0.
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_wakeUp: {
                    wakeUp();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // An unknown code in the call range is handed to Binder after the token has
                    // been consumed.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICommandService {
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
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reboot(boolean confirm, boolean wait) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(confirm ? 1 : 0);
                    data.writeInt(wait ? 1 : 0);
                    // Flags 0 blocks the caller until the service replies, for void calls as well.
                    // A service-side exception surfaces here through readException.
                    mRemote.transact(Stub.TRANSACTION_reboot, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void rebootWipeCache() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_rebootWipeCache, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void rebootWipeUserData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_rebootWipeUserData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void shutdown(boolean confirm, boolean wait) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(confirm ? 1 : 0);
                    data.writeInt(wait ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_shutdown, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean startRinging(float targetVolume, String ringtoneFilePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The volume is sent as given, with no range check on this side.
                    data.writeFloat(targetVolume);
                    data.writeString(ringtoneFilePath);
                    mRemote.transact(Stub.TRANSACTION_startRinging, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean stopRinging() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopRinging, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bitmap takeScreenshot() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_takeScreenshot, data, reply, 0);
                    reply.readException();
                    // A lone 0 in the reply yields null, so callers must check the screenshot for
                    // null.
                    return _Parcel.readTypedObject(reply, Bitmap.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void wakeUp() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_wakeUp, data, reply, 0);
                    reply.readException();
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
            // Precondition: the object was written by writeTypedObject. Reading without the marker
            // shifts every later read.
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
            // Example: a list of two bitmaps is written as 2, then 1 and the first bitmap, then 1
            // and the second.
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
