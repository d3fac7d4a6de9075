/*
 * Declares the service-side Binder interface through which a client registers and unregisters an
 * ICEPDataListener for a topic and rule, and subscribes an ICEPActionListener to an action. Each
 * listener travels as a strong binder, so the service gets back a proxy it can call into the
 * client with. Unlike the listener interfaces these calls are synchronous: the proxy sends flags
 * 0, blocks for the reply, rethrows any exception the stub recorded and, for register and
 * unregister, decodes a boolean sent as an int. The stub side dispatches codes 1 to 3 to the
 * abstract methods the service implements.
 */
package cep.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteCEPService extends IInterface {
    boolean unregisterDataListener(String topicName, String ruleName, ICEPDataListener listener)
            throws RemoteException;

    boolean registerDataListener(String topicName, String ruleName, ICEPDataListener listener)
            throws RemoteException;

    void subscribeAction(String actionId, String samplingRate, String opValue,
                         ICEPActionListener listener)
            throws RemoteException;

    abstract class RemoteServiceStub extends Binder implements IRemoteCEPService {

        private static final String DESCRIPTOR = "com.torlezo.android.cepagent.interfaces.IRemoteCEPService";
        /**
         * Codes shared by proxy and stub; register is 1, unregister 2, subscribe 3, whatever the
         * order of the switch cases.
         */
        static final int TRANSACTION_registerDataListener = 1;
        static final int TRANSACTION_unregisterDataListener = 2;
        static final int TRANSACTION_subscribeAction = 3;

        public RemoteServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; an in-process binder returns the service object directly, otherwise
         * calls go through RemoteServiceProxy.
         */
        public static IRemoteCEPService asInterface(IBinder obwindow) {
            if (obwindow == null) {
                return null;
            }
            IInterface iin = obwindow.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemoteCEPService) {
                return (IRemoteCEPService) iin;
            }
            return new RemoteServiceProxy(obwindow);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Calls in the user range 1 to 16777215 must start with this interface's token or
            // enforceInterface throws.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers the framework's descriptor query with the token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_unregisterDataListener: {
                    // The two strings are read in the order the proxy writes them, then the
                    // listener binder is wrapped by DataListenerStub.asInterface, giving a
                    // callable proxy or null if null was sent.
                    boolean result = this.unregisterDataListener(data.readString(), data.readString(),
                            ICEPDataListener.DataListenerStub.asInterface(data.readStrongBinder()));
                    // The no-exception marker must precede the result because the proxy's
                    // readException consumes it before readInt.
                    reply.writeNoException();
                    // The boolean is sent as an int: true as 1, false as 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerDataListener: {
                    // Same decoding as unregister: two strings, then a listener binder wrapped for
                    // callbacks.
                    boolean result = this.registerDataListener(data.readString(), data.readString(),
                            ICEPDataListener.DataListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_subscribeAction: {
                    // Three strings are read in write order, then the action listener binder is
                    // wrapped through ActionListenerStub.asInterface.
                    this.subscribeAction(data.readString(), data.readString(),
                            data.readString(),
                            ICEPActionListener.ActionListenerStub.asInterface(data.readStrongBinder()));
                    // subscribeAction has no result, so the reply holds only the no-exception
                    // marker.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder, which handles system codes and returns false otherwise.
            return super.onTransact(code, data, reply, flags);
        }

        private static class RemoteServiceProxy implements IRemoteCEPService {
            private IBinder remote;

            RemoteServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean unregisterDataListener(String ruleID, String topicID,
                                                  ICEPDataListener listener)
                    throws RemoteException {
                // Two pooled parcels, one for arguments and one for the reply, both recycled in
                // finally.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ruleID);
                    data.writeString(topicID);
                    // writeStrongInterface sends the listener's binder, or a null binder when
                    // listener is null.
                    data.writeStrongInterface(listener);
                    // Flags 0 makes this a blocking call that waits for the service to fill the
                    // reply.
                    remote.transact(TRANSACTION_unregisterDataListener, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply; otherwise it just
                    // steps past the marker.
                    reply.readException();
                    // Any nonzero int counts as true, so the stub's 1 becomes true and 0 becomes
                    // false.
                    result = 0 != reply.readInt();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean registerDataListener(String ruleID, String topicID,
                                                ICEPDataListener listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ruleID);
                    data.writeString(topicID);
                    // Listener binder goes last, after the two strings, matching the stub's read
                    // order.
                    data.writeStrongInterface(listener);
                    remote.transact(TRANSACTION_registerDataListener, data, reply, 0);
                    reply.readException();
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void subscribeAction(String actionType, String ruleID,
                                        String subscriptionID,
                                        ICEPActionListener listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(actionType);
                    data.writeString(ruleID);
                    data.writeString(subscriptionID);
                    data.writeStrongInterface(listener);
                    // Blocks until the service returns; only an error status is read back.
                    remote.transact(TRANSACTION_subscribeAction, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

}
