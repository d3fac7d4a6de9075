package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * PeripheralConfigService: the calls of the Afex ROM service "afex_peripheralconfig".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IPeripheralConfigService extends IInterface {

    /**
     * The Proxy writes this token at the head of every request and the Stub's enforceInterface
     * checks it. A mismatch in even one character makes every call on this interface fail.
     */
    String DESCRIPTOR = "com.torlezo.android.interfaces.IPeripheralConfigService";

    boolean interrogateService() throws RemoteException;

    boolean isAdbBlocked() throws RemoteException;

    boolean isAdbEnabled() throws RemoteException;

    boolean isCameraBlocked() throws RemoteException;

    boolean isCameraPictureBlocked() throws RemoteException;

    boolean isCameraVideoBlocked() throws RemoteException;

    boolean isMicrophoneBlocked() throws RemoteException;

    boolean isMountVolumeBlocked(String volumeName) throws RemoteException;

    boolean isNfcBlocked() throws RemoteException;

    boolean isNfcEnabled() throws RemoteException;

    boolean isSdCardBlocked() throws RemoteException;

    boolean isUmsBlocked() throws RemoteException;

    boolean isUsbBlocked() throws RemoteException;

    boolean isUsbFunctionChangeBlocked() throws RemoteException;

    boolean isUsbHostStorageBlocked() throws RemoteException;

    boolean setAdbBlocked(boolean finalState) throws RemoteException;

    boolean setAdbEnabled(boolean finalState) throws RemoteException;

    boolean setCameraBlocked(boolean finalState) throws RemoteException;

    boolean setCameraPictureBlocked(boolean finalState) throws RemoteException;

    boolean setCameraVideoBlocked(boolean finalState) throws RemoteException;

    boolean setMicrophoneBlocked(boolean finalState) throws RemoteException;

    boolean setNfcBlocked(boolean finalState) throws RemoteException;

    boolean setNfcEnabled(boolean finalState) throws RemoteException;

    boolean setSdCardBlocked(boolean finalState) throws RemoteException;

    boolean setUmsBlocked(boolean finalState) throws RemoteException;

    boolean setUsbBlocked(boolean finalState) throws RemoteException;

    boolean setUsbHostStorageBlocked(boolean finalState) throws RemoteException;

    boolean wipeExternalStorage() throws RemoteException;

    abstract class Stub extends Binder implements IPeripheralConfigService {

        /**
         * Each code is FIRST_CALL_TRANSACTION (1) plus the call's position, so
         * isMountVolumeBlocked travels as 8 and wipeExternalStorage as 28. The service and its
         * clients must agree on every value. Moving or inserting an entry shifts all codes after
         * it, and an old client would then reach a different method, for example a setter instead
         * of a query.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isAdbBlocked = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isAdbEnabled = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isCameraBlocked = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isCameraPictureBlocked = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isCameraVideoBlocked = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isMicrophoneBlocked = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isMountVolumeBlocked = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isNfcBlocked = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isNfcEnabled = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isSdCardBlocked = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isUmsBlocked = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isUsbBlocked = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_isUsbFunctionChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_isUsbHostStorageBlocked = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setAdbBlocked = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setAdbEnabled = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setCameraBlocked = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setCameraPictureBlocked = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setCameraVideoBlocked = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_setMicrophoneBlocked = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setNfcBlocked = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_setNfcEnabled = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setSdCardBlocked = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_setUmsBlocked = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_setUsbBlocked = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_setUsbHostStorageBlocked = IBinder.FIRST_CALL_TRANSACTION + 26;
        /**
         * This is the last code. A call appended after it would take FIRST_CALL_TRANSACTION + 28
         * and leave the existing numbering untouched.
         */
        static final int TRANSACTION_wipeExternalStorage = IBinder.FIRST_CALL_TRANSACTION + 27;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. When the binder lives in this process, queryLocalInterface
         * returns the implementation itself and calls skip marshalling; otherwise every call goes
         * through a Proxy and can throw RemoteException.
         */
        public static IPeripheralConfigService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPeripheralConfigService) {
                return (IPeripheralConfigService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A descriptor query carries no token, so it is answered before enforceInterface runs.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the call range, such as ping or dump, are passed to Binder unchanged.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // The token comes first in every request, so it must be consumed and checked here
            // before any argument is read. A mismatch throws and the method is never reached.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    // The exception marker must precede the result because the Proxy reads it
                    // first with readException.
                    reply.writeNoException();
                    // The boolean is sent as an int, 1 for true and 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAdbBlocked: {
                    boolean result = isAdbBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAdbEnabled: {
                    boolean result = isAdbEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isCameraBlocked: {
                    boolean result = isCameraBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isCameraPictureBlocked: {
                    boolean result = isCameraPictureBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isCameraVideoBlocked: {
                    boolean result = isCameraVideoBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isMicrophoneBlocked: {
                    boolean result = isMicrophoneBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isMountVolumeBlocked: {
                    // The name may be null, since writeString and readString carry a null string
                    // through.
                    String _volumeName = data.readString();
                    boolean result = isMountVolumeBlocked(_volumeName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isNfcBlocked: {
                    boolean result = isNfcBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isNfcEnabled: {
                    boolean result = isNfcEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSdCardBlocked: {
                    boolean result = isSdCardBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isUmsBlocked: {
                    boolean result = isUmsBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isUsbBlocked: {
                    boolean result = isUsbBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isUsbFunctionChangeBlocked: {
                    boolean result = isUsbFunctionChangeBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isUsbHostStorageBlocked: {
                    boolean result = isUsbHostStorageBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAdbBlocked: {
                    // The single argument is the int the Proxy wrote after the token, and any
                    // non-zero value counts as true.
                    boolean _finalState = data.readInt() != 0;
                    boolean result = setAdbBlocked(_finalState);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAdbEnabled: {
                    // This is read the same way as the other setters: one int, where non-zero
                    // means true.
                    boolean _finalState = data.readInt() != 0;
                    boolean result = setAdbEnabled(_finalState);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setCameraBlocked: {
                    boolean _finalState = data.readInt() != 0;
                    boolean result = setCameraBlocked(_finalState);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setCameraPictureBlocked: {
                    boolean _finalState = data.readInt() != 0;
                    boolean result = setCameraPictureBlocked(_finalState);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setCameraVideoBlocked: {
                    boolean _finalState = data.readInt() != 0;
                    boolean result = setCameraVideoBlocked(_finalState);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMicrophoneBlocked: {
                    boolean _finalState = data.readInt() != 0;
                    boolean result = setMicrophoneBlocked(_finalState);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setNfcBlocked: {
                    boolean _finalState = data.readInt() != 0;
                    boolean result = setNfcBlocked(_finalState);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setNfcEnabled: {
                    boolean _finalState = data.readInt() != 0;
                    boolean result = setNfcEnabled(_finalState);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setSdCardBlocked: {
                    boolean _finalState = data.readInt() != 0;
                    boolean result = setSdCardBlocked(_finalState);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setUmsBlocked: {
                    boolean _finalState = data.readInt() != 0;
                    boolean result = setUmsBlocked(_finalState);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setUsbBlocked: {
                    boolean _finalState = data.readInt() != 0;
                    boolean result = setUsbBlocked(_finalState);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setUsbHostStorageBlocked: {
                    boolean _finalState = data.readInt() != 0;
                    boolean result = setUsbHostStorageBlocked(_finalState);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_wipeExternalStorage: {
                    // There is no argument to read, only the token checked above. The calling
                    // thread waits until the implementation returns.
                    boolean result = wipeExternalStorage();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // A code in the call range that matches no case falls to Binder, which reports
                    // it as not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPeripheralConfigService {
            /**
             * This is the binder of the remote service, and every call of this Proxy goes through
             * it.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The remote binder is returned rather than this Proxy, so two Proxies over the
                // same service compare equal through asBinder.
                return mRemote;
            }

            @Override
            public boolean interrogateService() throws RemoteException {
                // Parcels come from a pool and are returned in the finally block below.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so the thread blocks until the service
                    // has written its reply.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // This rethrows in the client any exception the service wrote. It must come
                    // before readInt, because the marker precedes the result.
                    reply.readException();
                    // Any non-zero int is true, matching the 1 or 0 written by the Stub.
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels are recycled whether the call succeeds or throws, and must not
                    // be used afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAdbBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAdbBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAdbEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAdbEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isCameraBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isCameraBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isCameraPictureBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isCameraPictureBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isCameraVideoBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isCameraVideoBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isMicrophoneBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isMicrophoneBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isMountVolumeBlocked(String volumeName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The volume name follows the token, and a null name is carried as null.
                    data.writeString(volumeName);
                    mRemote.transact(Stub.TRANSACTION_isMountVolumeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isNfcBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isNfcBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isNfcEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isNfcEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSdCardBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isSdCardBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isUmsBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isUmsBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isUsbBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isUsbBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isUsbFunctionChangeBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isUsbFunctionChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isUsbHostStorageBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isUsbHostStorageBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAdbBlocked(boolean finalState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // finalState is sent as 1 or 0, after the token and before the call.
                    data.writeInt(finalState ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAdbBlocked, data, reply, 0);
                    // A failure in the service surfaces here as an exception instead of a false
                    // result.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAdbEnabled(boolean finalState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The argument goes in as an int, and the Stub treats any non-zero value as
                    // true.
                    data.writeInt(finalState ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAdbEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setCameraBlocked(boolean finalState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This sends finalState as 1 or 0, in the slot the Stub reads right after the
                    // token.
                    data.writeInt(finalState ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setCameraBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setCameraPictureBlocked(boolean finalState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(finalState ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setCameraPictureBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setCameraVideoBlocked(boolean finalState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(finalState ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setCameraVideoBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setMicrophoneBlocked(boolean finalState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(finalState ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setMicrophoneBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setNfcBlocked(boolean finalState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(finalState ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setNfcBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setNfcEnabled(boolean finalState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(finalState ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setNfcEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setSdCardBlocked(boolean finalState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(finalState ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setSdCardBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setUmsBlocked(boolean finalState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean argument is written as an int, as in the other setters.
                    data.writeInt(finalState ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setUmsBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setUsbBlocked(boolean finalState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(finalState ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setUsbBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setUsbHostStorageBlocked(boolean finalState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(finalState ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setUsbHostStorageBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean wipeExternalStorage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this call block until the service returns its result.
                    mRemote.transact(Stub.TRANSACTION_wipeExternalStorage, data, reply, 0);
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
            // This must mirror writeTypedObject: an int marker, then the object only when the
            // marker is non-zero, otherwise null.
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
                // Writing -1 keeps a null list apart from an empty one, which is written as size
                // 0.
                parcel.writeInt(-1);
                return;
            }
            parcel.writeInt(list.size());
            for (T value : list) {
                writeTypedObject(parcel, value, flags);
            }
        }

        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            // A null name gives null, and a name with no matching constant makes Enum.valueOf
            // throw IllegalArgumentException.
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}
