package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import com.torlezo.android.managers.emailconfig.IEmailConfigCallback;
import com.torlezo.android.parcelables.EmailConfig;
import java.util.List;

/**
 * EmailConfigService: the calls of the Afex ROM service "afex_emailconfig".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IEmailConfigService extends IInterface {

    /**
     * Every Proxy call writes this token first and onTransact checks it, so both processes must
     * hold the same string or every call fails that check.
     */
    String DESCRIPTOR = "com.torlezo.android.interfaces.IEmailConfigService";

    boolean interrogateService() throws RemoteException;

    boolean addEmailAccount(EmailConfig config) throws RemoteException;

    boolean deleteEmailAccount(long id) throws RemoteException;

    List<EmailConfig> getAllEmailAccounts() throws RemoteException;

    EmailConfig getEmailAccount(long id) throws RemoteException;

    long getEmailAccountId(String accountAddress, String inboundServer, String outboundServer) throws RemoteException;

    boolean isEmailAccountSetupBlocked() throws RemoteException;

    boolean registerEmailCallback(IEmailConfigCallback callback) throws RemoteException;

    boolean setEmailAccountSetupBlocked(boolean mode) throws RemoteException;

    boolean unregisterEmailCallback(IEmailConfigCallback callback) throws RemoteException;

    boolean updateEmailAccount(long id, EmailConfig config) throws RemoteException;

    abstract class Stub extends Binder implements IEmailConfigService {

        /**
         * Wire codes follow declaration order from FIRST_CALL_TRANSACTION, which is 1, so
         * updateEmailAccount is 1 + 10 = 11. Inserting or reordering a method renumbers every
         * later call, so client and service must be built from the same list.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addEmailAccount = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_deleteEmailAccount = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getAllEmailAccounts = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getEmailAccount = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getEmailAccountId = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isEmailAccountSetupBlocked = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_registerEmailCallback = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setEmailAccountSetupBlocked = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_unregisterEmailCallback = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_updateEmailAccount = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in the same
            // process returns it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. In the service's own process it gives the Stub itself, and
         * calls become direct Java method calls with no Parcel in between. Otherwise it gives a
         * Proxy that parcels each call.
         */
        public static IEmailConfigService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEmailConfigService) {
                return (IEmailConfigService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries carry no interface token, so they are answered before the token
            // check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // System codes outside the call range, such as ping or dump, go to Binder's default
            // handling.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws SecurityException when the token is not DESCRIPTOR, so no
            // argument is read from a parcel meant for another interface.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    // The exception marker must come before the result, because the Proxy calls
                    // readException before it reads the value. Every case keeps this order.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addEmailAccount: {
                    // A leading 0 gives null here, so addEmailAccount can receive a null config.
                    EmailConfig _config = _Parcel.readTypedObject(data, EmailConfig.CREATOR);
                    boolean result = addEmailAccount(_config);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_deleteEmailAccount: {
                    long _id = data.readLong();
                    boolean result = deleteEmailAccount(_id);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAllEmailAccounts: {
                    List<EmailConfig> result = getAllEmailAccounts();
                    reply.writeNoException();
                    // Return values are written with PARCELABLE_WRITE_RETURN_VALUE and arguments
                    // with flag 0. A null list goes out as -1, and the Proxy's
                    // createTypedArrayList reads that back as null.
                    _Parcel.writeTypedList(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getEmailAccount: {
                    long _id = data.readLong();
                    EmailConfig result = getEmailAccount(_id);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getEmailAccountId: {
                    // The strings are read in the order the Proxy writes them. A string sent as
                    // null arrives as null.
                    String _accountAddress = data.readString();
                    String _inboundServer = data.readString();
                    String _outboundServer = data.readString();
                    long result = getEmailAccountId(_accountAddress, _inboundServer, _outboundServer);
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_isEmailAccountSetupBlocked: {
                    boolean result = isEmailAccountSetupBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerEmailCallback: {
                    // A null binder becomes a null callback, so both register and unregister can
                    // receive null.
                    IEmailConfigCallback _callback = IEmailConfigCallback.Stub.asInterface(data.readStrongBinder());
                    boolean result = registerEmailCallback(_callback);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setEmailAccountSetupBlocked: {
                    // Any non-zero int is read as true.
                    boolean _mode = data.readInt() != 0;
                    boolean result = setEmailAccountSetupBlocked(_mode);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterEmailCallback: {
                    IEmailConfigCallback _callback = IEmailConfigCallback.Stub.asInterface(data.readStrongBinder());
                    boolean result = unregisterEmailCallback(_callback);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateEmailAccount: {
                    long _id = data.readLong();
                    EmailConfig _config = _Parcel.readTypedObject(data, EmailConfig.CREATOR);
                    boolean result = updateEmailAccount(_id, _config);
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

        /**
         * The client side holds nothing but the remote binder. asInterface creates one whenever
         * the binder is not local.
         */
        private static class Proxy implements IEmailConfigService {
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
                // Both Parcels come from a pool. The finally block returns them even when transact
                // or readException throws. The return expression reads reply before finally
                // recycles it.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so reply is filled by the time transact
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // If the service wrote an exception in place of the no-exception marker, it is
                    // rethrown here before any result is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addEmailAccount(EmailConfig config) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null config is written as a lone 0; otherwise 1 is written, then the
                    // object. The Stub reads it back with _Parcel.readTypedObject.
                    _Parcel.writeTypedObject(data, config, 0);
                    mRemote.transact(Stub.TRANSACTION_addEmailAccount, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean deleteEmailAccount(long id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    mRemote.transact(Stub.TRANSACTION_deleteEmailAccount, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<EmailConfig> getAllEmailAccounts() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllEmailAccounts, data, reply, 0);
                    reply.readException();
                    // Reads the count, then each element behind its 0/1 marker, to match
                    // _Parcel.writeTypedList. A count of -1 gives null.
                    return reply.createTypedArrayList(EmailConfig.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public EmailConfig getEmailAccount(long id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    mRemote.transact(Stub.TRANSACTION_getEmailAccount, data, reply, 0);
                    reply.readException();
                    // Returns null when the service replied with a null account.
                    return _Parcel.readTypedObject(reply, EmailConfig.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getEmailAccountId(String accountAddress, String inboundServer, String outboundServer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The three strings are read by position on the Stub side, so this order is
                    // part of the contract.
                    data.writeString(accountAddress);
                    data.writeString(inboundServer);
                    data.writeString(outboundServer);
                    mRemote.transact(Stub.TRANSACTION_getEmailAccountId, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEmailAccountSetupBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isEmailAccountSetupBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerEmailCallback(IEmailConfigCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than throwing.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerEmailCallback, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setEmailAccountSetupBlocked(boolean mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setEmailAccountSetupBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean unregisterEmailCallback(IEmailConfigCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterEmailCallback, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean updateEmailAccount(long id, EmailConfig config) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The id goes before the config, the order in which the Stub reads them.
                    data.writeLong(id);
                    _Parcel.writeTypedObject(data, config, 0);
                    mRemote.transact(Stub.TRANSACTION_updateEmailAccount, data, reply, 0);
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
         * Any non-zero marker means an object follows. The creator must read exactly what
         * writeToParcel wrote, or every later field of the parcel is misread.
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
         * A null list is -1 and an empty list is 0, so the reader can tell them apart. A null
         * element is written as a lone 0.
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
