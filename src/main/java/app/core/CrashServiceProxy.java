/*
 * Client-side binder proxy for a remote crash-reporting interface, built on RemoteProxy. Each
 * method starts from a request parcel that already carries the interface token, writes its
 * arguments in a fixed order, and sends them with a per-method transaction code. The write order
 * and codes must match what the remote side reads, or arguments are misread. Only isEnabled reads
 * a value back from the reply.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CrashServiceProxy extends RemoteProxy implements IFirebaseCrashApi {
    CrashServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.firebase.crash.internal.IFirebaseCrashApi");
    }

    @Override
    public final void log(String str) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        obtainParcel.writeString(str);
        // transact waits for the reply and rethrows any exception the remote side wrote into it.
        transact(6, obtainParcel);
    }

    @Override
    public final boolean isEnabled() throws RemoteException {
        Parcel transactForResult = transactForResult(9, obtainParcel());
        // This method owns the reply parcel, so it recycles the parcel once the boolean is read.
        boolean e = ParcelUtils.readBoolean(transactForResult);
        transactForResult.recycle();
        return e;
    }

    @Override
    public final void setCallback(dynamic.RemoteObject remoteObject) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        // The remote object is written as its binder, so the remote side receives a reference to
        // it rather than a copy.
        ParcelUtils.writeStrongInterface(obtainParcel, remoteObject);
        transact(5, obtainParcel);
    }

    @Override
    public final void initializeCrash(dynamic.RemoteObject remoteObject, CrashInitOptions options) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelUtils.writeStrongInterface(obtainParcel, remoteObject);
        // The options follow the remote object; swapping the two writes would break the reader.
        ParcelUtils.writeParcelable(obtainParcel, options);
        transact(1, obtainParcel);
    }

    @Override
    public final void logEvent(String str, long j, Bundle bundle) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        obtainParcel.writeString(str);
        // The remote side reads the string, the long and the bundle in this order for code 7.
        obtainParcel.writeLong(j);
        ParcelUtils.writeParcelable(obtainParcel, bundle);
        transact(7, obtainParcel);
    }
}
