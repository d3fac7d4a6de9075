package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import com.torlezo.android.parcelables.LockScreenItem;
import java.util.List;

/**
 * LockScreenService: the calls of the Afex ROM service "afex_lockscreen".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface ILockScreenService extends IInterface {

    /**
     * Every Proxy call writes this token first and onTransact checks it, so both processes must
     * hold the same string.
     */
    String DESCRIPTOR = "com.torlezo.android.interfaces.ILockScreenService";

    boolean interrogateService() throws RemoteException;

    List<LockScreenItem> getLockScreenList() throws RemoteException;

    boolean getLockSecureSetting() throws RemoteException;

    boolean lockScreen(LockScreenItem lockScreenItem) throws RemoteException;

    boolean resetPinPassword() throws RemoteException;

    void setLockSecureSetting(boolean locked) throws RemoteException;

    boolean setPinPassword(String pin) throws RemoteException;

    boolean unlockScreen(LockScreenItem lockScreenItem) throws RemoteException;

    boolean unlockScreenList() throws RemoteException;

    abstract class Stub extends Binder implements ILockScreenService {

        /**
         * Wire codes follow declaration order from FIRST_CALL_TRANSACTION, which is 1, so
         * unlockScreenList is 1 + 8 = 9. Adding or reordering a method shifts every later code on
         * both sides.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getLockScreenList = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getLockSecureSetting = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_lockScreen = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_resetPinPassword = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setLockSecureSetting = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setPinPassword = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_unlockScreen = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_unlockScreenList = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in the same
            // process finds it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in the same process gives the Stub itself, called
         * directly without parceling. Any other binder gets a Proxy.
         */
        public static ILockScreenService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILockScreenService) {
                return (ILockScreenService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries carry no token, so they are answered before enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs from DESCRIPTOR, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getLockScreenList: {
                    List<LockScreenItem> result = getLockScreenList();
                    reply.writeNoException();
                    // A null list goes out as -1, which the Proxy's createTypedArrayList turns
                    // back into null.
                    _Parcel.writeTypedList(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getLockSecureSetting: {
                    boolean result = getLockSecureSetting();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_lockScreen: {
                    // A leading 0 gives null, so lockScreen and unlockScreen can receive a null
                    // item.
                    LockScreenItem _lockScreenItem = _Parcel.readTypedObject(data, LockScreenItem.CREATOR);
                    boolean result = lockScreen(_lockScreenItem);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_resetPinPassword: {
                    boolean result = resetPinPassword();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setLockSecureSetting: {
                    // Any non-zero int is read as true.
                    boolean _locked = data.readInt() != 0;
                    setLockSecureSetting(_locked);
                    // This method is void, so the reply holds only the exception marker, and the
                    // Proxy reads nothing after it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPinPassword: {
                    // A pin sent as null arrives as null.
                    String _pin = data.readString();
                    boolean result = setPinPassword(_pin);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unlockScreen: {
                    LockScreenItem _lockScreenItem = _Parcel.readTypedObject(data, LockScreenItem.CREATOR);
                    boolean result = unlockScreen(_lockScreenItem);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unlockScreenList: {
                    boolean result = unlockScreenList();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // A code inside the call range with no case here falls back to Binder's
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILockScreenService {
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
                // Both Parcels come from a pool, and the finally block returns them even when
                // transact or readException throws. The result is read before recycling, because
                // the return expression runs before finally.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so reply is complete by the time transact
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // An exception written by the service is rethrown here, before the result is
                    // read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<LockScreenItem> getLockScreenList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLockScreenList, data, reply, 0);
                    reply.readException();
                    // Reads the count, then each element behind its 0/1 marker, to match
                    // _Parcel.writeTypedList. A count of -1 gives null.
                    return reply.createTypedArrayList(LockScreenItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getLockSecureSetting() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLockSecureSetting, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean lockScreen(LockScreenItem lockScreenItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null item is written as a lone 0; otherwise 1 is written, then the item.
                    _Parcel.writeTypedObject(data, lockScreenItem, 0);
                    mRemote.transact(Stub.TRANSACTION_lockScreen, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean resetPinPassword() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_resetPinPassword, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLockSecureSetting(boolean locked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(locked ? 1 : 0);
                    // The call still waits for a reply although nothing is returned, so an
                    // exception thrown by the service surfaces to this caller.
                    mRemote.transact(Stub.TRANSACTION_setLockSecureSetting, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPinPassword(String pin) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pin);
                    mRemote.transact(Stub.TRANSACTION_setPinPassword, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean unlockScreen(LockScreenItem lockScreenItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, lockScreenItem, 0);
                    mRemote.transact(Stub.TRANSACTION_unlockScreen, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean unlockScreenList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unlockScreenList, data, reply, 0);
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
         * Any non-zero marker means an object follows. The creator must consume exactly what
         * writeToParcel wrote.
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
         * A null list is -1 and an empty list is 0. A null element is written as a lone 0.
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

        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}
