package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import com.torlezo.android.parcelables.ApiSignatureItem;
import java.util.List;

/**
 * ApiSignatureService: the calls of the Afex ROM service "afex_apisignature".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IApiSignatureService extends IInterface {

    String DESCRIPTOR = "com.torlezo.android.interfaces.IApiSignatureService";

    boolean interrogateService() throws RemoteException;

    boolean addApiSignature(ApiSignatureItem apiSignature) throws RemoteException;

    boolean changeApiPassphrase(String oldPassphrase, String newPassphrase) throws RemoteException;

    boolean clearApiSignatures() throws RemoteException;

    String getApiPassphrase() throws RemoteException;

    ApiSignatureItem getApiSignature(String signatureName) throws RemoteException;

    List<ApiSignatureItem> getApiSignatureList() throws RemoteException;

    String getPackageSignatureType(String packageName) throws RemoteException;

    boolean hasApiAccessForCallerPackage() throws RemoteException;

    boolean hasApiSignature(ApiSignatureItem apiSignature) throws RemoteException;

    boolean removeApiSignature(ApiSignatureItem apiSignature) throws RemoteException;

    boolean resetApiPassphrase() throws RemoteException;

    boolean setApiPassphrase(String passphrase) throws RemoteException;

    abstract class Stub extends Binder implements IApiSignatureService {

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position. interrogateService is
         * FIRST_CALL_TRANSACTION and setApiPassphrase is FIRST_CALL_TRANSACTION + 12. The service
         * and every client must use the same numbers. Inserting or reordering a method shifts
         * every later code, and a peer built with the old numbering would then run the wrong call.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addApiSignature = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_changeApiPassphrase = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_clearApiSignatures = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getApiPassphrase = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getApiSignature = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getApiSignatureList = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getPackageSignatureType = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_hasApiAccessForCallerPackage = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_hasApiSignature = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_removeApiSignature = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_resetApiPassphrase = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setApiPassphrase = IBinder.FIRST_CALL_TRANSACTION + 12;

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder is a Stub in this process, it returns
         * that object itself, so calls skip parcelling and run on the caller's thread. Otherwise
         * it returns a Proxy that marshals each call.
         */
        public static IApiSignatureService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IApiSignatureService) {
                return (IApiSignatureService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface query carries no token, so it is answered before enforceInterface. The
            // reply is the bare descriptor with no exception marker.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the user call range, such as the ping and dump transactions, are left
            // to Binder's own handling.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the token at the front of data is not this DESCRIPTOR,
            // so a parcel written for another interface never reaches the switch.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                // In every case the reads must match the Proxy's writes in type and order. The
                // reply is the no-exception marker followed by the result, and booleans travel as
                // 1 or 0.
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addApiSignature: {
                    // A leading 0 from the caller yields a null item, so the implementation is
                    // handed null.
                    ApiSignatureItem _apiSignature = _Parcel.readTypedObject(data, ApiSignatureItem.CREATOR);
                    boolean result = addApiSignature(_apiSignature);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_changeApiPassphrase: {
                    // The two strings are read in the order the Proxy wrote them. Swapping either
                    // side alone would pass the new passphrase as the old one. Either may be null.
                    String _oldPassphrase = data.readString();
                    String _newPassphrase = data.readString();
                    boolean result = changeApiPassphrase(_oldPassphrase, _newPassphrase);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearApiSignatures: {
                    boolean result = clearApiSignatures();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getApiPassphrase: {
                    String result = getApiPassphrase();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getApiSignature: {
                    String _signatureName = data.readString();
                    ApiSignatureItem result = getApiSignature(_signatureName);
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE tells the item it is being written as a return
                    // value. A null result is sent as a lone 0.
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getApiSignatureList: {
                    List<ApiSignatureItem> result = getApiSignatureList();
                    reply.writeNoException();
                    // writeTypedList writes the size, then each item behind its own 1 or 0 marker.
                    // Two items with the second one null give 2, 1, item, 0. A null list is sent
                    // as -1.
                    _Parcel.writeTypedList(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getPackageSignatureType: {
                    String _packageName = data.readString();
                    String result = getPackageSignatureType(_packageName);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_hasApiAccessForCallerPackage: {
                    boolean result = hasApiAccessForCallerPackage();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_hasApiSignature: {
                    ApiSignatureItem _apiSignature = _Parcel.readTypedObject(data, ApiSignatureItem.CREATOR);
                    boolean result = hasApiSignature(_apiSignature);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeApiSignature: {
                    ApiSignatureItem _apiSignature = _Parcel.readTypedObject(data, ApiSignatureItem.CREATOR);
                    boolean result = removeApiSignature(_apiSignature);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_resetApiPassphrase: {
                    boolean result = resetApiPassphrase();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setApiPassphrase: {
                    String _passphrase = data.readString();
                    boolean result = setApiPassphrase(_passphrase);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Any other code inside the call range also goes to Binder, which does not
                // recognise it.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IApiSignatureService {
            private final IBinder mRemote;

            /**
             * Wraps a binder from another process. asBinder hands back that same binder, not this
             * Proxy.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean interrogateService() throws RemoteException {
                // Both parcels come from the pool and go back in the finally block, so they are
                // returned even when transact or readException throws. Flag 0 makes this a two-way
                // call: transact blocks until the service has replied.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // Rethrows an exception the service wrote in place of the no-exception marker.
                    // If the service process is gone, transact itself throws RemoteException
                    // instead.
                    reply.readException();
                    // Any nonzero int reads as true, which matches the 1 or 0 the Stub writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addApiSignature(ApiSignatureItem apiSignature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 because this is an argument, not a return value. A null item is sent
                    // as a lone 0.
                    _Parcel.writeTypedObject(data, apiSignature, 0);
                    mRemote.transact(Stub.TRANSACTION_addApiSignature, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean changeApiPassphrase(String oldPassphrase, String newPassphrase) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(oldPassphrase);
                    data.writeString(newPassphrase);
                    mRemote.transact(Stub.TRANSACTION_changeApiPassphrase, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearApiSignatures() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearApiSignatures, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getApiPassphrase() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getApiPassphrase, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ApiSignatureItem getApiSignature(String signatureName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(signatureName);
                    mRemote.transact(Stub.TRANSACTION_getApiSignature, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ApiSignatureItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<ApiSignatureItem> getApiSignatureList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getApiSignatureList, data, reply, 0);
                    reply.readException();
                    // Reads the size written by writeTypedList, then each item after its marker. A
                    // size of -1 gives a null list, and a 0 marker gives a null element.
                    return reply.createTypedArrayList(ApiSignatureItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPackageSignatureType(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getPackageSignatureType, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasApiAccessForCallerPackage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_hasApiAccessForCallerPackage, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasApiSignature(ApiSignatureItem apiSignature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, apiSignature, 0);
                    mRemote.transact(Stub.TRANSACTION_hasApiSignature, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeApiSignature(ApiSignatureItem apiSignature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, apiSignature, 0);
                    mRemote.transact(Stub.TRANSACTION_removeApiSignature, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean resetApiPassphrase() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_resetApiPassphrase, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setApiPassphrase(String passphrase) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(passphrase);
                    mRemote.transact(Stub.TRANSACTION_setApiPassphrase, data, reply, 0);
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
         * Any nonzero marker counts as present. The marker must be read before the creator runs,
         * because the creator reads the item's fields from the current position.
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

        static <T extends Parcelable> void writeTypedList(Parcel parcel, java.util.List<T> list, int flags) {
            // A null list is marked -1, not 0, so that an empty list (size 0) stays distinct from
            // null.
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
