package com.torlezo.android.dalrerel.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torlezo.android.dalrerel.things.ThingData;

import java.util.List;

/**
 * Binder interface between the IoT agent (RemoteService) and its client SDK, written as the Stub/Proxy pair that aidl would generate.
 */
public interface IRemoteAgentService extends IInterface {
    /**
     * Methods are listed in transaction-code order. This one is FIRST_CALL_TRANSACTION + 0, and
     * each later method takes the next code.
     */
    boolean authenticate() throws RemoteException;

    String getDeviceID() throws RemoteException;

    List<String> getEveryThing(String nodeID) throws RemoteException;

    List<String> getMyNodeList() throws RemoteException;

    String getNodeByID(String nodeId) throws RemoteException;

    List<String> getNodeByName(String nodeName) throws RemoteException;

    List<String> getNodeList() throws RemoteException;

    /**
     * Together with isSDKSupported, this lets each side check the other's version. This call
     * returns the agent's version, and isSDKSupported sends the SDK's.
     */
    int getRemoteServiceVersion() throws RemoteException;

    String getThingByID(String nodeId, String thingID) throws RemoteException;

    List<String> getThingByName(String nodeId, String thingName) throws RemoteException;

    boolean isNodeIDValid(String nodeID) throws RemoteException;

    /**
     * Takes a payload string rather than an ID; isNodeRegisteredByID is the check by ID.
     */
    boolean isNodeRegistered(String payload) throws RemoteException;

    boolean isNodeRegisteredByID(String nodeId) throws RemoteException;

    boolean isSDKSupported(int version) throws RemoteException;

    boolean isThingIDValid(String thingID) throws RemoteException;

    /**
     * The order here is payload, then nodeId. getThingByID and unregisterThing take nodeId first.
     */
    boolean isThingRegistered(String payload, String nodeId) throws RemoteException;

    /**
     * Also thing first and node second. Swapped strings still compile and marshal, so a mix-up
     * shows only as wrong results.
     */
    boolean isThingRegisteredByID(String thingID, String nodeId) throws RemoteException;

    /**
     * The listener's binder travels with the call, so the agent can later call onNodeUnregistered
     * back in this process.
     */
    boolean registerNode(String node, INodeListener listener) throws RemoteException;

    void registerNodeListenerCallback(String nodeId, INodeListener listener) throws RemoteException;

    /**
     * The listener goes as a binder, which gives the agent a way to call back into this process.
     */
    boolean registerThing(String payload, String nodeID, IThingListener listener) throws RemoteException;

    /**
     * thingID comes before nodeID here, unlike in setThingConnectionState and unregisterThing.
     */
    void registerThingListenerCallback(String thingID, String nodeID, IThingListener listener) throws RemoteException;

    /**
     * thingData may be null. It is sent behind a presence flag, so the agent then receives null.
     */
    boolean sendData(String nodeID, String thingID, ThingData thingData) throws RemoteException;

    void sendLog(String logData) throws RemoteException;

    void setNodeConnectionState(String nodeId, boolean connectionState, String description) throws RemoteException;

    void setThingConnectionState(String nodeId, String thingID, boolean connectionState, String description) throws RemoteException;

    boolean unregisterNode(String node) throws RemoteException;

    boolean unregisterThing(String nodeId, String thingID) throws RemoteException;

    /**
     * This is the last method, with code FIRST_CALL_TRANSACTION + 27 (1 + 27 = 28). New methods
     * must go after it so existing codes stay the same between SDK and agent builds.
     */
    void registerAppListenerCallback(IAppListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteAgentService {
        /**
         * Written as the interface token on every call and checked by enforceInterface, so it must
         * be identical in the agent and the SDK.
         */
        private static final String DESCRIPTOR = "com.torlezo.android.dalrerel.interfaces.IRemoteAgentService";
        /**
         * Codes are offsets by position. Changing one breaks calls between processes built with
         * different tables.
         */
        static final int TRANSACTION_authenticate = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getDeviceID = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getEveryThing = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getMyNodeList = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getNodeByID = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getNodeByName = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getNodeList = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getRemoteServiceVersion = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getThingByID = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getThingByName = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isNodeIDValid = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isNodeRegistered = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isNodeRegisteredByID = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_isSDKSupported = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_isThingIDValid = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_isThingRegistered = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_isThingRegisteredByID = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_registerNode = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_registerNodeListenerCallback = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_registerThing = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_registerThingListenerCallback = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_sendData = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_sendLog = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setNodeConnectionState = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_setThingConnectionState = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_unregisterNode = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_unregisterThing = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_registerAppListenerCallback = IBinder.FIRST_CALL_TRANSACTION + 27;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A binder in the same process returns the local Stub and skips
         * parceling; otherwise calls go through a Proxy.
         */
        public static IRemoteAgentService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemoteAgentService) {
                return (IRemoteAgentService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, while Proxy returns the remote one.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION are handled without one.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query from the binder framework.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_authenticate: {
                    // Every reply starts with the exception header, then the result, and Proxy
                    // reads them in that order.
                    boolean result = this.authenticate();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 or 0; Proxy treats any nonzero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getDeviceID: {
                    String result = this.getDeviceID();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getEveryThing: {
                    List<String> result = this.getEveryThing(data.readString());
                    reply.writeNoException();
                    // A null list is written with length -1, and createStringArrayList on the
                    // Proxy side turns it back into null.
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getMyNodeList: {
                    List<String> result = this.getMyNodeList();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getNodeByID: {
                    String result = this.getNodeByID(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getNodeByName: {
                    List<String> result = this.getNodeByName(data.readString());
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getNodeList: {
                    List<String> result = this.getNodeList();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getRemoteServiceVersion: {
                    int result = this.getRemoteServiceVersion();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getThingByID: {
                    // Java evaluates arguments left to right, so the first string read is nodeId
                    // and the second is thingID, matching the Proxy's write order.
                    String result = this.getThingByID(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getThingByName: {
                    List<String> result = this.getThingByName(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_isNodeIDValid: {
                    boolean result = this.isNodeIDValid(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isNodeRegistered: {
                    boolean result = this.isNodeRegistered(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isNodeRegisteredByID: {
                    boolean result = this.isNodeRegisteredByID(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSDKSupported: {
                    boolean result = this.isSDKSupported(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isThingIDValid: {
                    boolean result = this.isThingIDValid(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isThingRegistered: {
                    // The read order is payload, then nodeId, as isThingRegistered declares them.
                    boolean result = this.isThingRegistered(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isThingRegisteredByID: {
                    // The read order is thingID, then nodeId, the same as the Proxy writes them.
                    boolean result = this.isThingRegisteredByID(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerNode: {
                    // A null binder gives a null listener. Otherwise the agent gets a Proxy whose
                    // calls go back into the client's Stub.
                    boolean result = this.registerNode(data.readString(), INodeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerNodeListenerCallback: {
                    // Same binder handling as registerNode. Only the exception header is written,
                    // since the method returns nothing.
                    this.registerNodeListenerCallback(data.readString(), INodeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerThing: {
                    boolean result = this.registerThing(data.readString(), data.readString(), IThingListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerThingListenerCallback: {
                    // Three values are read in a fixed order: thingID, nodeID, then the listener
                    // binder.
                    this.registerThingListenerCallback(data.readString(), data.readString(), IThingListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendData: {
                    // The strings are read before the presence flag because arguments are
                    // evaluated left to right. A flag of 0 gives null and reads nothing more.
                    boolean result = this.sendData(data.readString(), data.readString(), (data.readInt() != 0) ? ThingData.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendLog: {
                    // Void methods write only the exception header, and the Proxy reads nothing
                    // after readException.
                    this.sendLog(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNodeConnectionState: {
                    // Reads nodeId, the boolean as an int, then description, in the Proxy's write
                    // order.
                    this.setNodeConnectionState(data.readString(), data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setThingConnectionState: {
                    this.setThingConnectionState(data.readString(), data.readString(), data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterNode: {
                    boolean result = this.unregisterNode(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterThing: {
                    boolean result = this.unregisterThing(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerAppListenerCallback: {
                    // No string comes before the binder; it is read right after the interface
                    // token.
                    this.registerAppListenerCallback(IAppListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes that do not match fall through to Binder's default handling, which covers the
            // system transactions.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation. Each method writes its arguments in declaration order and
         * reads the reply in the order the Stub writes it.
         */
        private static class Proxy implements IRemoteAgentService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean authenticate() throws RemoteException {
                // Parcels come from a pool. Both are recycled in the finally block even if
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so the calling thread blocks until the
                    // agent's method returns.
                    remote.transact(TRANSACTION_authenticate, data, reply, 0);
                    // Rethrows an exception that the agent wrote into the reply. It must come
                    // before reading the result, which follows the header.
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // Returned after the finally block, so result is set only when no exception was
                // thrown.
                return result;
            }

            @Override
            public String getDeviceID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getDeviceID, data, reply, 0);
                    reply.readException();
                    // May be null if the agent returned null.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public List<String> getEveryThing(String nodeID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeID);
                    remote.transact(TRANSACTION_getEveryThing, data, reply, 0);
                    reply.readException();
                    // Null when the agent returned a null list.
                    result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public List<String> getMyNodeList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getMyNodeList, data, reply, 0);
                    reply.readException();
                    result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getNodeByID(String nodeId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeId);
                    remote.transact(TRANSACTION_getNodeByID, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public List<String> getNodeByName(String nodeName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeName);
                    remote.transact(TRANSACTION_getNodeByName, data, reply, 0);
                    reply.readException();
                    result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public List<String> getNodeList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getNodeList, data, reply, 0);
                    reply.readException();
                    result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getRemoteServiceVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getRemoteServiceVersion, data, reply, 0);
                    reply.readException();
                    // A primitive result has no presence flag; the int follows the header
                    // directly.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getThingByID(String nodeId, String thingID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeId);
                    data.writeString(thingID);
                    remote.transact(TRANSACTION_getThingByID, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public List<String> getThingByName(String nodeId, String thingName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeId);
                    data.writeString(thingName);
                    remote.transact(TRANSACTION_getThingByName, data, reply, 0);
                    reply.readException();
                    result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isNodeIDValid(String nodeID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeID);
                    remote.transact(TRANSACTION_isNodeIDValid, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isNodeRegistered(String payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(payload);
                    remote.transact(TRANSACTION_isNodeRegistered, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isNodeRegisteredByID(String nodeId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeId);
                    remote.transact(TRANSACTION_isNodeRegisteredByID, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isSDKSupported(int version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(version);
                    remote.transact(TRANSACTION_isSDKSupported, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isThingIDValid(String thingID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(thingID);
                    remote.transact(TRANSACTION_isThingIDValid, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isThingRegistered(String payload, String nodeId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(payload);
                    data.writeString(nodeId);
                    remote.transact(TRANSACTION_isThingRegistered, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isThingRegisteredByID(String thingID, String nodeId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(thingID);
                    data.writeString(nodeId);
                    remote.transact(TRANSACTION_isThingRegisteredByID, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean registerNode(String node, INodeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(node);
                    // A null listener is sent as a null binder, and the Stub turns it back into
                    // null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_registerNode, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void registerNodeListenerCallback(String nodeId, INodeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeId);
                    // Binder written last, after nodeId, matching the Stub's read order.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_registerNodeListenerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerThing(String payload, String nodeID, IThingListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(payload);
                    data.writeString(nodeID);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_registerThing, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void registerThingListenerCallback(String thingID, String nodeID, IThingListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(thingID);
                    data.writeString(nodeID);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_registerThingListenerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendData(String nodeID, String thingID, ThingData thingData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeID);
                    data.writeString(thingID);
                    // Presence flag: 1 followed by the parcelled ThingData, or 0 alone for null.
                    // The Stub reads the flag first.
                    if (thingData != null) {
                        data.writeInt(1);
                        // Flags 0 marks a plain argument write, not a return value.
                        thingData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_sendData, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void sendLog(String logData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(logData);
                    remote.transact(TRANSACTION_sendLog, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setNodeConnectionState(String nodeId, boolean connectionState, String description) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeId);
                    // The boolean is written as 1 or 0, and the Stub reads any nonzero int as
                    // true.
                    data.writeInt(connectionState ? 1 : 0);
                    data.writeString(description);
                    remote.transact(TRANSACTION_setNodeConnectionState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setThingConnectionState(String nodeId, String thingID, boolean connectionState, String description) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeId);
                    data.writeString(thingID);
                    data.writeInt(connectionState ? 1 : 0);
                    data.writeString(description);
                    remote.transact(TRANSACTION_setThingConnectionState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean unregisterNode(String node) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(node);
                    remote.transact(TRANSACTION_unregisterNode, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean unregisterThing(String nodeId, String thingID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeId);
                    data.writeString(thingID);
                    remote.transact(TRANSACTION_unregisterThing, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void registerAppListenerCallback(IAppListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the binder follows the token, which matches the Stub's single
                    // readStrongBinder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_registerAppListenerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled even if the call throws, so pooled parcels are never lost.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
