/*
 * Shared base for client-side binder proxies. A subclass gets a request parcel from obtainParcel,
 * which already carries the interface descriptor, writes its arguments, and hands the parcel to
 * one of the three transact helpers. All three helpers recycle the request parcel when they
 * finish. transact and transactForResult wait for the reply and rethrow exceptions the remote side
 * reported, while transactOneway returns without a reply.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.descriptor = str;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel transactForResult(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(i, parcel, obtain, 0);
            // readException rethrows an exception the remote side wrote into the reply. Otherwise
            // it leaves the reply positioned at the result data.
            obtain.readException();
            // The caller owns the returned reply and must recycle it after reading.
            return obtain;
        } catch (RuntimeException e) {
            // The reply is recycled here because the caller never receives it when a runtime
            // exception escapes.
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    protected final Parcel obtainParcel() {
        Parcel obtain = Parcel.obtain();
        // The token leads the parcel so the receiving side can check it against its own descriptor
        // before reading any arguments.
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    protected final void transact(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(i, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }

    protected final void transactOneway(int i, Parcel parcel) throws RemoteException {
        try {
            // Flag 1 is FLAG_ONEWAY: the call does not wait, so there is no reply parcel and no
            // remote exception to read.
            this.binder.transact(i, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }
}
