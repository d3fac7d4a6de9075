/*
 * Client-side Binder proxy for the measurement service. Each method writes its arguments into a
 * Parcel from obtainParcel in a fixed order and sends it under its own transaction code. Methods
 * with results use transactForResult, decode a typed list or a string from the reply, and then
 * recycle the reply; void methods use transact. Remote failures reach the caller as
 * RemoteException.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends RemoteProxy implements IMeasurementService {
    MeasurementServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    public final List getConditionalUserProperties(String s, String s2, AppInfo appInfo) throws RemoteException {
        // The two strings go before AppInfo; the service side must read them in this same order,
        // or the call is misparsed.
        Parcel parcel = this.obtainParcel();
        parcel.writeString(s);
        parcel.writeString(s2);
        ParcelHelper.writeParcelable(parcel, appInfo);
        // Code 16; the reply is decoded as a typed list of ParcelableMetadata before it is
        // recycled.
        Parcel reply = this.transactForResult(16, parcel);
        ArrayList list = reply.createTypedArrayList(ParcelableMetadata.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final List getUserPropertiesAsync(String s, String s2, boolean flag, AppInfo appInfo) throws RemoteException {
        Parcel parcel = this.obtainParcel();
        parcel.writeString(s);
        parcel.writeString(s2);
        ParcelHelper.writeBoolean(parcel, flag);
        ParcelHelper.writeParcelable(parcel, appInfo);
        Parcel reply = this.transactForResult(14, parcel);
        ArrayList list = reply.createTypedArrayList(Metadata.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final void registerUserListener(ParcelableMetadata parcelableMetadata) throws RemoteException {
        // Only the parcelled metadata is sent, under code 13; no reply is read.
        Parcel parcel = this.obtainParcel();
        ParcelHelper.writeParcelable(parcel, parcelableMetadata);
        this.transact(13, parcel);
    }

    @Override
    public final String getAppInstanceId(AppInfo appInfo) throws RemoteException {
        Parcel parcel = this.obtainParcel();
        ParcelHelper.writeParcelable(parcel, appInfo);
        Parcel reply = this.transactForResult(11, parcel);
        String s = reply.readString();
        reply.recycle();
        return s;
    }

    @Override
    public final void logEvent(long l, String s, String s2, String s3) throws RemoteException {
        // A long followed by three strings under code 10; the receiver must read them in the same
        // order.
        Parcel parcel = this.obtainParcel();
        parcel.writeLong(l);
        parcel.writeString(s);
        parcel.writeString(s2);
        parcel.writeString(s3);
        this.transact(10, parcel);
    }

    @Override
    public final void setMeasurementEnabled(Metadata metadata, AppInfo appInfo) throws RemoteException {
        Parcel parcel = this.obtainParcel();
        ParcelHelper.writeParcelable(parcel, metadata);
        ParcelHelper.writeParcelable(parcel, appInfo);
        this.transact(2, parcel);
    }

    @Override
    public final void setConditionalUserProperty(ParcelableMetadata parcelableMetadata, AppInfo appInfo) throws RemoteException {
        Parcel parcel = this.obtainParcel();
        ParcelHelper.writeParcelable(parcel, parcelableMetadata);
        ParcelHelper.writeParcelable(parcel, appInfo);
        this.transact(12, parcel);
    }

    @Override
    public final void resetData(AppInfo appInfo) throws RemoteException {
        Parcel parcel = this.obtainParcel();
        ParcelHelper.writeParcelable(parcel, appInfo);
        this.transact(4, parcel);
    }

    @Override
    public final void onTriggerCreated(AppInfo appInfo) throws RemoteException {
        Parcel parcel = this.obtainParcel();
        ParcelHelper.writeParcelable(parcel, appInfo);
        this.transact(6, parcel);
    }

    @Override
    public final void storeEvent(Payload payload, String string, String string2) throws RemoteException {
        // Payload is written before the two strings; reordering these writes changes how the
        // receiver parses the parcel.
        Parcel parcel = this.obtainParcel();
        ParcelHelper.writeParcelable(parcel, payload);
        parcel.writeString(string);
        parcel.writeString(string2);
        this.transact(5, parcel);
    }

    @Override
    public final List getUserProperties(String string, String string2, String string3, boolean flag) throws RemoteException {
        // Here the boolean comes last, after three strings, unlike getUserPropertiesAsync, where
        // it comes before AppInfo.
        Parcel parcel = this.obtainParcel();
        parcel.writeString(string);
        parcel.writeString(string2);
        parcel.writeString(string3);
        ParcelHelper.writeBoolean(parcel, flag);
        Parcel reply = this.transactForResult(15, parcel);
        ArrayList list = reply.createTypedArrayList(Metadata.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final List getUserPropertyValues(AppInfo appInfo, boolean flag) throws RemoteException {
        // AppInfo and then the boolean under code 7; the reply is decoded as a Metadata list.
        Parcel parcel = this.obtainParcel();
        ParcelHelper.writeParcelable(parcel, appInfo);
        ParcelHelper.writeBoolean(parcel, flag);
        Parcel reply = this.transactForResult(7, parcel);
        ArrayList list = reply.createTypedArrayList(Metadata.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final void logEventToDatabase(Payload payload, AppInfo appInfo) throws RemoteException {
        Parcel parcel = this.obtainParcel();
        ParcelHelper.writeParcelable(parcel, payload);
        ParcelHelper.writeParcelable(parcel, appInfo);
        this.transact(1, parcel);
    }

    @Override
    public final List getUserPropertyNames(String string, String string2, String string3) throws RemoteException {
        // Same three-string shape as getUserProperties, but with no boolean and code 17; the reply
        // is decoded as ParcelableMetadata instead of Metadata.
        Parcel parcel = this.obtainParcel();
        parcel.writeString(string);
        parcel.writeString(string2);
        parcel.writeString(string3);
        Parcel reply = this.transactForResult(17, parcel);
        ArrayList list = reply.createTypedArrayList(ParcelableMetadata.CREATOR);
        reply.recycle();
        return list;
    }
}
