/*
 * Interface extending IInterface that declares the operations of a remote service. They exchange
 * Payload, Metadata, ParcelableMetadata and AppInfo objects along with string keys and flags. Nine
 * of its fifteen methods take an AppInfo, and five return a raw List. Every method except
 * getEventBytes declares RemoteException, so callers must handle a failed cross-process call.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IMeasurementService extends IInterface {
    void registerUserListener(ParcelableMetadata metadata) throws RemoteException;

    void setConditionalUserProperty(ParcelableMetadata metadata, AppInfo callback) throws RemoteException;

    List getUserProperties(String str, String str2, String str3, boolean z) throws RemoteException;

    List getUserPropertiesAsync(String str, String str2, boolean z, AppInfo callback) throws RemoteException;

    List getUserPropertyValues(AppInfo callback, boolean z) throws RemoteException;

    /**
     * Unlike the other methods, this one declares no RemoteException, so implementations cannot
     * throw it as a checked exception here.
     */
    byte[] getEventBytes(Payload payload, String string);

    void resetData(AppInfo callback) throws RemoteException;

    List getConditionalUserProperties(String string, String string1, AppInfo callback) throws RemoteException;

    List getUserPropertyNames(String str, String str2, String str3) throws RemoteException;

    void logEvent(long j, String str, String str2, String str3) throws RemoteException;

    void logEventToDatabase(Payload payload, AppInfo callback) throws RemoteException;

    String getAppInstanceId(AppInfo callback) throws RemoteException;

    void onTriggerCreated(AppInfo callback) throws RemoteException;

    void setMeasurementEnabled(Metadata metadata, AppInfo callback) throws RemoteException;

    void storeEvent(Payload eventParcel, String signature, String msgId) throws RemoteException;
}
