/*
 * Client-side binder proxy for a remote tag-manager interface, built on RemoteProxy. Each call
 * starts from a parcel that carries the interface token, writes its arguments in the fixed order
 * the remote side reads them, and waits for the reply through transact. refresh and dispatch send
 * no arguments, only the token and their transaction code.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class TagManagerServiceProxy extends RemoteProxy implements ITagManagerService {
    TagManagerServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.tagmanager.internal.ITagManagerService");
    }

    @Override
    public final void pushEvent(String str, Bundle bundle, String str2, long j, boolean z) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        obtainParcel.writeString(str);
        ParcelUtils.writeParcelable(obtainParcel, bundle);
        obtainParcel.writeString(str2);
        obtainParcel.writeLong(j);
        ParcelUtils.writeBoolean(obtainParcel, z);
        transact(101, obtainParcel);
    }

    @Override
    public final void initialize(String str, String str2, String str3, TagManagerCallback callback) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        obtainParcel.writeString(str);
        obtainParcel.writeString(str2);
        obtainParcel.writeString(str3);
        // The callback is written as a binder, so the remote side holds a reference to it that it
        // can invoke.
        ParcelUtils.writeStrongInterface(obtainParcel, callback);
        transact(2, obtainParcel);
    }

    @Override
    public final void refresh() throws RemoteException {
        transact(102, obtainParcel());
    }

    @Override
    public final void dispatch() throws RemoteException {
        transact(3, obtainParcel());
    }
}
