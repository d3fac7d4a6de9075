package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import java.util.List;

/**
 * AfexCustomLauncherService: the applications that the custom launcher shows, its kiosk-mode package and its state; served by CustomLauncherService.
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IAfexCustomLauncherService extends IInterface {

    String DESCRIPTOR = "com.torlezo.android.interfaces.IAfexCustomLauncherService";

    // The service side answers that it is alive; the launcher service's callers never ask.
    default boolean interrogateService() throws RemoteException { return true; }

    boolean addApplicationToLauncher(String packageName) throws RemoteException;

    boolean removeApplicationFromLauncher(String packageName) throws RemoteException;

    /**
     * The list is raw, and its elements pass through Parcel.writeList, so each must be a type
     * Parcel can write, such as String.
     */
    boolean addApplicationsToLauncher(List packageList) throws RemoteException;

    List getApplicationList() throws RemoteException;

    boolean clearApplicationList() throws RemoteException;

    boolean setKioskModePackage(String packageName) throws RemoteException;

    String getKioskModePackage() throws RemoteException;

    boolean clearKioskModePackage() throws RemoteException;

    /**
     * This is the only call without a result; its reply carries just the exception marker.
     */
    void setLauncherState(boolean on) throws RemoteException;

    boolean getLauncherState() throws RemoteException;

    abstract class Stub extends Binder implements IAfexCustomLauncherService {

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position. Client and service must
         * agree on every number, so inserting or reordering a method shifts all later codes and
         * makes an older peer run the wrong method.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addApplicationToLauncher = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_removeApplicationFromLauncher = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addApplicationsToLauncher = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getApplicationList = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_clearApplicationList = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setKioskModePackage = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getKioskModePackage = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_clearKioskModePackage = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setLauncherState = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getLauncherState = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the caller shares the process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the service object itself when it lives in the same
         * process, where calls run directly without parceling. Any other binder is wrapped in a
         * Proxy.
         */
        public static IAfexCustomLauncherService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAfexCustomLauncherService) {
                return (IAfexCustomLauncherService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query. This parcel carries no interface token,
            // which is why it is handled before enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the call range, such as ping or dump, go to Binder's own handling
            // without a token check.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the token the caller wrote first is not DESCRIPTOR, so
            // a parcel meant for another interface never reaches a case below.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addApplicationToLauncher: {
                    String _packageName = data.readString();
                    boolean result = addApplicationToLauncher(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeApplicationFromLauncher: {
                    String _packageName = data.readString();
                    boolean result = removeApplicationFromLauncher(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addApplicationsToLauncher: {
                    // Elements are rebuilt with the implementing class's loader. A null list,
                    // which writeList sends as -1, arrives as null and reaches
                    // addApplicationsToLauncher unchanged.
                    List _packageList = data.readArrayList(getClass().getClassLoader());
                    boolean result = addApplicationsToLauncher(_packageList);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getApplicationList: {
                    List result = getApplicationList();
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case TRANSACTION_clearApplicationList: {
                    boolean result = clearApplicationList();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setKioskModePackage: {
                    String _packageName = data.readString();
                    boolean result = setKioskModePackage(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getKioskModePackage: {
                    String result = getKioskModePackage();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_clearKioskModePackage: {
                    boolean result = clearKioskModePackage();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Nothing follows the exception marker, so the Proxy must not read a result for
                // this call.
                case TRANSACTION_setLauncherState: {
                    // Any nonzero int counts as true, matching the Proxy's 1 for true and 0 for
                    // false.
                    boolean _on = data.readInt() != 0;
                    setLauncherState(_on);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLauncherState: {
                    boolean result = getLauncherState();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side. Each method writes the token, then its arguments in the exact order the
         * matching Stub case reads them; a mismatch shifts every later read.
         */
        private static class Proxy implements IAfexCustomLauncherService {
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
                    // Flags 0 makes the call synchronous, so the calling thread blocks until the
                    // service has written its reply.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // Rethrows an exception the service side reported. It must come before readInt
                    // because the marker precedes the result in the reply.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addApplicationToLauncher(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_addApplicationToLauncher, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeApplicationFromLauncher(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_removeApplicationFromLauncher, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addApplicationsToLauncher(List packageList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeList(packageList);
                    mRemote.transact(Stub.TRANSACTION_addApplicationsToLauncher, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List getApplicationList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getApplicationList, data, reply, 0);
                    reply.readException();
                    // The list is read out before the finally recycles reply. It is null when the
                    // service wrote a null list.
                    return reply.readArrayList(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearApplicationList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearApplicationList, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setKioskModePackage(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_setKioskModePackage, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getKioskModePackage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getKioskModePackage, data, reply, 0);
                    reply.readException();
                    // Returns whatever string the service wrote, null included.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearKioskModePackage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearKioskModePackage, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLauncherState(boolean on) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(on ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setLauncherState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getLauncherState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLauncherState, data, reply, 0);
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
            // Consumes the marker int first. On 0 the creator is never called and null is
            // returned.
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int flags) {
            if (value == null) {
                parcel.writeInt(0);
                return;
            }
            parcel.writeInt(1);
            // The object writes itself right after the marker 1, so the creator in readTypedObject
            // starts reading at the same position.
            value.writeToParcel(parcel, flags);
        }

        static <T extends Parcelable> void writeTypedList(Parcel parcel, java.util.List<T> list, int flags) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            // A list of 3 is written as 3 followed by three marker-prefixed objects; a null
            // element inside takes a single 0.
            parcel.writeInt(list.size());
            for (T value : list) {
                writeTypedObject(parcel, value, flags);
            }
        }

        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            // A null name gives null instead of the NullPointerException Enum.valueOf would throw.
            // A name that matches no constant still throws IllegalArgumentException.
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}
