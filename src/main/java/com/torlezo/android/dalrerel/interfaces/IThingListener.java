package com.torlezo.android.dalrerel.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torlezo.android.dalrerel.things.ThingActionData;


/**
 * Binder interface between the IoT agent (RemoteService) and its client SDK, written as the Stub/Proxy pair that aidl would generate.
 */
public interface IThingListener extends IInterface {
    void onActionReceived(String nodeID, String thingID, ThingActionData actionData) throws RemoteException;

    void onThingUnregistered(String nodeID, String thingID) throws RemoteException;

    void onThingConfigurationChanged(String thing) throws RemoteException;

    abstract class Stub extends Binder implements IThingListener {
        private static final String DESCRIPTOR = "com.torlezo.android.dalrerel.interfaces.IThingListener";
        /**
         * Both processes must use the same codes. Changing one makes the peer run a different
         * method, or fall through to super.onTransact.
         */
        static final int TRANSACTION_onActionReceived = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onThingUnregistered = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onThingConfigurationChanged = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the local Stub comes back as is, so calls are plain Java calls with
         * no parceling. Otherwise a Proxy wraps the binder. A null binder stays null.
         */
        public static IThingListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IThingListener) {
                return (IThingListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call codes carry the interface token. System codes such as
            // INTERFACE_TRANSACTION are checked without one.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onActionReceived: {
                    // Reads must match the Proxy's write order: nodeID, thingID, a 1/0 presence
                    // flag, then the ThingActionData fields when the flag is 1.
                    this.onActionReceived(data.readString(), data.readString(), (data.readInt() != 0) ? ThingActionData.CREATOR.createFromParcel(data) : null);
                    // The Proxy's reply.readException reads this header, so every handled call
                    // must write it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onThingUnregistered: {
                    this.onThingUnregistered(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onThingConfigurationChanged: {
                    this.onThingConfigurationChanged(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IThingListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onActionReceived(String nodeID, String thingID, ThingActionData actionData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeID);
                    data.writeString(thingID);
                    // The 1/0 marker lets a null actionData cross the binder; the Stub reads it
                    // before deciding to build one.
                    if (actionData != null) {
                        data.writeInt(1);
                        actionData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes the call synchronous, so the caller blocks until the listener
                    // method returns.
                    remote.transact(TRANSACTION_onActionReceived, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onThingUnregistered(String nodeID, String thingID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeID);
                    data.writeString(thingID);
                    remote.transact(TRANSACTION_onThingUnregistered, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onThingConfigurationChanged(String thing) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(thing);
                    remote.transact(TRANSACTION_onThingConfigurationChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
