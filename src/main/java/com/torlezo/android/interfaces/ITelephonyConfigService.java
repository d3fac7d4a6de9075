package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import com.torlezo.android.parcelables.MobileApnConfig;
import java.util.List;

/**
 * TelephonyConfigService: the calls of the Afex ROM service "afex_telephonyconfig".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface ITelephonyConfigService extends IInterface {

    /**
     * Interface token written first in every request and checked by the Stub. Client and service
     * must use the same string, so renaming the package or interface breaks every existing client.
     */
    String DESCRIPTOR = "com.torlezo.android.interfaces.ITelephonyConfigService";

    boolean interrogateService() throws RemoteException;

    /**
     * The list may come back null when the service returns null, because a size of -1 is decoded
     * as null.
     */
    List<MobileApnConfig> getAllSavedMobileApnConfigsForCountry(String isoCountryCode) throws RemoteException;

    /**
     * May return null when the service replied with the 0 marker.
     */
    MobileApnConfig getMobileApnConfig(long id) throws RemoteException;

    /**
     * May return null when the service replied with the 0 marker.
     */
    MobileApnConfig getPreferredApn() throws RemoteException;

    boolean isDataRoamingBlocked() throws RemoteException;

    boolean isDataRoamingEnabled() throws RemoteException;

    boolean isDownloadOverMobileBlocked() throws RemoteException;

    boolean isMobileDataBlocked() throws RemoteException;

    boolean isMobileDataEnabled() throws RemoteException;

    boolean isMobileDataStateChangeBlocked() throws RemoteException;

    boolean isPreferredApnChangeBlocked() throws RemoteException;

    boolean isSmsReceivingBlocked() throws RemoteException;

    boolean isSmsSendingBlocked() throws RemoteException;

    boolean removeMobileApnConfig(long id) throws RemoteException;

    /**
     * The long result is carried as a full 64-bit value in both directions.
     */
    long saveMobileApnConfig(MobileApnConfig config) throws RemoteException;

    void setBrightness(int value) throws RemoteException;

    boolean setDataRoamingBlocked(boolean state) throws RemoteException;

    boolean setDataRoamingEnabled(boolean state) throws RemoteException;

    boolean setDownloadOverMobileBlocked(boolean state) throws RemoteException;

    boolean setMobileDataBlocked(boolean state) throws RemoteException;

    void setMobileDataEnabled(boolean state) throws RemoteException;

    boolean setMobileDataStateChangeBlocked(boolean state) throws RemoteException;

    boolean setPreferredApn(long apnId) throws RemoteException;

    boolean setPreferredApnChangeBlocked(boolean state) throws RemoteException;

    boolean setSmsReceivingBlocked(boolean state) throws RemoteException;

    boolean setSmsSendingBlocked(boolean state) throws RemoteException;

    boolean updateMobileApnConfig(MobileApnConfig config) throws RemoteException;

    /**
     * Service side. Subclasses implement the calls; onTransact decodes each request and encodes
     * the reply in the order the Proxy reads it.
     */
    abstract class Stub extends Binder implements ITelephonyConfigService {

        /**
         * The wire code of each call is its offset from FIRST_CALL_TRANSACTION, so Stub and Proxy
         * must be built from the same numbering. Inserting or reordering a call shifts every later
         * code: an old client sending 16 for setDataRoamingBlocked would reach whatever call then
         * holds that offset. New calls belong after +26.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAllSavedMobileApnConfigsForCountry = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getMobileApnConfig = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPreferredApn = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isDataRoamingBlocked = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isDataRoamingEnabled = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isDownloadOverMobileBlocked = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isMobileDataBlocked = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isMobileDataEnabled = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isMobileDataStateChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isPreferredApnChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isSmsReceivingBlocked = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isSmsSendingBlocked = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_removeMobileApnConfig = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_saveMobileApnConfig = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setBrightness = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setDataRoamingBlocked = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setDataRoamingEnabled = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setDownloadOverMobileBlocked = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setMobileDataBlocked = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_setMobileDataEnabled = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setMobileDataStateChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_setPreferredApn = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setPreferredApnChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_setSmsReceivingBlocked = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_setSmsSendingBlocked = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_updateMobileApnConfig = IBinder.FIRST_CALL_TRANSACTION + 26;

        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface can hand it back to
         * callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder living in the caller's own process yields the
         * Stub object itself through queryLocalInterface, so calls on it skip parceling. Any other
         * binder is wrapped in a Proxy that parcels each call.
         */
        public static ITelephonyConfigService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITelephonyConfigService) {
                return (ITelephonyConfigService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION carries no interface token, so it has to be answered before
            // enforceInterface. Otherwise a descriptor query from the framework would fail the
            // token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the user call range are system transactions such as ping or dump,
            // which also carry no token. They go to Binder's own handling before enforceInterface
            // could reject them.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Every user call must start with the token that writeInterfaceToken wrote on the
            // Proxy side. A caller using another descriptor is rejected here, before any argument
            // is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAllSavedMobileApnConfigsForCountry: {
                    String _isoCountryCode = data.readString();
                    List<MobileApnConfig> result = getAllSavedMobileApnConfigsForCountry(_isoCountryCode);
                    reply.writeNoException();
                    // Results are written with PARCELABLE_WRITE_RETURN_VALUE, while the Proxy
                    // writes arguments with flags 0. The flag tells the object it is being written
                    // as a reply.
                    _Parcel.writeTypedList(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getMobileApnConfig: {
                    long _id = data.readLong();
                    MobileApnConfig result = getMobileApnConfig(_id);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getPreferredApn: {
                    MobileApnConfig result = getPreferredApn();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_isDataRoamingBlocked: {
                    boolean result = isDataRoamingBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDataRoamingEnabled: {
                    boolean result = isDataRoamingEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDownloadOverMobileBlocked: {
                    boolean result = isDownloadOverMobileBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isMobileDataBlocked: {
                    boolean result = isMobileDataBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isMobileDataEnabled: {
                    boolean result = isMobileDataEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isMobileDataStateChangeBlocked: {
                    boolean result = isMobileDataStateChangeBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPreferredApnChangeBlocked: {
                    boolean result = isPreferredApnChangeBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSmsReceivingBlocked: {
                    boolean result = isSmsReceivingBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSmsSendingBlocked: {
                    boolean result = isSmsSendingBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeMobileApnConfig: {
                    long _id = data.readLong();
                    boolean result = removeMobileApnConfig(_id);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_saveMobileApnConfig: {
                    // A request that sent the 0 marker reaches saveMobileApnConfig with a null
                    // config. The implementation has to accept or reject null itself.
                    MobileApnConfig _config = _Parcel.readTypedObject(data, MobileApnConfig.CREATOR);
                    long result = saveMobileApnConfig(_config);
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_setBrightness: {
                    int _value = data.readInt();
                    // setBrightness and setMobileDataEnabled return nothing. They still write the
                    // no-exception marker because the Proxy calls readException on every reply.
                    setBrightness(_value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDataRoamingBlocked: {
                    // Booleans travel as ints. Any non-zero value counts as true, matching the 1
                    // the Proxy writes for true.
                    boolean _state = data.readInt() != 0;
                    boolean result = setDataRoamingBlocked(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setDataRoamingEnabled: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setDataRoamingEnabled(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setDownloadOverMobileBlocked: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setDownloadOverMobileBlocked(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMobileDataBlocked: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setMobileDataBlocked(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMobileDataEnabled: {
                    boolean _state = data.readInt() != 0;
                    setMobileDataEnabled(_state);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMobileDataStateChangeBlocked: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setMobileDataStateChangeBlocked(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPreferredApn: {
                    long _apnId = data.readLong();
                    boolean result = setPreferredApn(_apnId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPreferredApnChangeBlocked: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setPreferredApnChangeBlocked(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setSmsReceivingBlocked: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setSmsReceivingBlocked(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setSmsSendingBlocked: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setSmsSendingBlocked(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateMobileApnConfig: {
                    // As with save, a null config from the client arrives here as null.
                    MobileApnConfig _config = _Parcel.readTypedObject(data, MobileApnConfig.CREATOR);
                    boolean result = updateMobileApnConfig(_config);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Codes inside the call range but past +26 fall back to Binder's default handling
                // rather than being treated as a known call.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the contract. Each method writes the token and its arguments, makes the
         * call, and reads the reply in exactly the order the matching Stub case uses. A mismatch
         * in order or width shifts every later read.
         */
        private static class Proxy implements ITelephonyConfigService {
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
                    // Flags 0 make this a blocking two-way call: transact returns only after the
                    // service has filled the reply.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // Must come before reading the result. It rethrows any exception the service
                    // reported, and on success it consumes the no-exception marker that precedes
                    // the result.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Parcels come from a shared pool. Recycling both in finally returns them even
                    // when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<MobileApnConfig> getAllSavedMobileApnConfigsForCountry(String isoCountryCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The country code may be null; writeString and readString carry null through
                    // unchanged.
                    data.writeString(isoCountryCode);
                    mRemote.transact(Stub.TRANSACTION_getAllSavedMobileApnConfigsForCountry, data, reply, 0);
                    reply.readException();
                    // Reads the size that writeTypedList wrote, then one marker and object per
                    // entry. A size of -1 gives back null, so callers must handle a null list as
                    // well as an empty one.
                    return reply.createTypedArrayList(MobileApnConfig.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public MobileApnConfig getMobileApnConfig(long id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    mRemote.transact(Stub.TRANSACTION_getMobileApnConfig, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, MobileApnConfig.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public MobileApnConfig getPreferredApn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPreferredApn, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, MobileApnConfig.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDataRoamingBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDataRoamingBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDataRoamingEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDataRoamingEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDownloadOverMobileBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDownloadOverMobileBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isMobileDataBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isMobileDataBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isMobileDataEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isMobileDataEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isMobileDataStateChangeBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isMobileDataStateChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPreferredApnChangeBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPreferredApnChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSmsReceivingBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isSmsReceivingBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSmsSendingBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isSmsSendingBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeMobileApnConfig(long id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    mRemote.transact(Stub.TRANSACTION_removeMobileApnConfig, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long saveMobileApnConfig(MobileApnConfig config) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The config is sent with its 1/0 marker, so a null config reaches the service
                    // as null.
                    _Parcel.writeTypedObject(data, config, 0);
                    mRemote.transact(Stub.TRANSACTION_saveMobileApnConfig, data, reply, 0);
                    reply.readException();
                    // The service writes this result with writeLong. Both sides must keep the long
                    // width, or the reply is misread.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBrightness(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    mRemote.transact(Stub.TRANSACTION_setBrightness, data, reply, 0);
                    // No result is read, but readException still has to run so a failure inside
                    // the service reaches the caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setDataRoamingBlocked(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setDataRoamingBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setDataRoamingEnabled(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setDataRoamingEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setDownloadOverMobileBlocked(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setDownloadOverMobileBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setMobileDataBlocked(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setMobileDataBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMobileDataEnabled(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setMobileDataEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setMobileDataStateChangeBlocked(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setMobileDataStateChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPreferredApn(long apnId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(apnId);
                    mRemote.transact(Stub.TRANSACTION_setPreferredApn, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPreferredApnChangeBlocked(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setPreferredApnChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setSmsReceivingBlocked(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setSmsReceivingBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setSmsSendingBlocked(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setSmsSendingBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean updateMobileApnConfig(MobileApnConfig config) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, config, 0);
                    mRemote.transact(Stub.TRANSACTION_updateMobileApnConfig, data, reply, 0);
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
         * Reads the marker written by writeTypedObject. A 0 yields null without calling the
         * creator; any non-zero value makes the creator read the object's fields that follow.
         */
        static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        /**
         * A null value is sent as a lone 0 marker and nothing else. The reading side then sees
         * null rather than trying to build an object from the next bytes.
         */
        static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int flags) {
            if (value == null) {
                parcel.writeInt(0);
                return;
            }
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        }

        /**
         * Writes the list in the layout Parcel.createTypedArrayList reads on the Proxy side. First
         * comes the size, or -1 for a null list. Then each element carries its own 1/0 marker, so
         * null entries survive the trip. Example: a list of two configs whose second entry is null
         * becomes 2, 1, <first config's fields>, 0. An empty list is a lone 0, which reads back as
         * an empty list, not as null.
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
         * A null name maps to null. A name that matches no constant of the enum makes Enum.valueOf
         * throw IllegalArgumentException.
         */
        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}
