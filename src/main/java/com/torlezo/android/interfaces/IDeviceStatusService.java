package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;
import com.torlezo.android.managers.devicestatus.ISimActionCallback;
import com.torlezo.android.parcelables.DataSizeUnit;
import com.torlezo.android.parcelables.DeviceIdModel;
import java.util.List;

/**
 * DeviceStatusService: the calls of the Afex ROM service "afex_devicestatus".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IDeviceStatusService extends IInterface {

    String DESCRIPTOR = "com.torlezo.android.interfaces.IDeviceStatusService";

    /**
     * Takes nothing and returns a boolean. An unreachable service surfaces as a RemoteException
     * from the Proxy, not as false.
     */
    boolean interrogateService() throws RemoteException;

    /**
     * Int results (this one, getBatterySource and getTelephonySimState) travel as bare ints with
     * no null form, and their values are whatever the service returns.
     */
    int getAndroidSdkVersion() throws RemoteException;

    /**
     * String results may be null, because writeString and readString carry null through unchanged.
     */
    String getAndroidVersion() throws RemoteException;

    /**
     * Size and usage results arrive as DataSizeUnit objects behind a 1 or 0 marker, so each may be
     * null.
     */
    DataSizeUnit getAvailableExternalMemorySize() throws RemoteException;

    DataSizeUnit getAvailableInternalMemorySize() throws RemoteException;

    DataSizeUnit getAvailableRam() throws RemoteException;

    /**
     * Level, scale, temperature and voltage are Strings on the wire, not numbers. Parsing them,
     * and handling a null, is left to the caller.
     */
    String getBatteryLevel() throws RemoteException;

    String getBatteryScale() throws RemoteException;

    int getBatterySource() throws RemoteException;

    String getBatteryTemperature() throws RemoteException;

    String getBatteryVoltage() throws RemoteException;

    String getBluetoothMacAddress() throws RemoteException;

    String getBuildDisplayId() throws RemoteException;

    String getCurrentDate() throws RemoteException;

    String getCurrentTime() throws RemoteException;

    String getCurrentTimeZone() throws RemoteException;

    String getCurrentWifiApnSsid() throws RemoteException;

    /**
     * type is sent as a plain int, and neither side checks its value here.
     */
    DeviceIdModel getDeviceIdByType(int type) throws RemoteException;

    DeviceIdModel getDeviceIdWithType() throws RemoteException;

    String getDeviceMaker() throws RemoteException;

    String getDeviceModelName() throws RemoteException;

    String getDeviceModelNumber() throws RemoteException;

    String getDeviceName() throws RemoteException;

    String getDeviceOsName() throws RemoteException;

    String getDevicePlatform() throws RemoteException;

    String getDeviceSerialNumber() throws RemoteException;

    String getDeviceUniqueId() throws RemoteException;

    String getIpAddress() throws RemoteException;

    DataSizeUnit getMobileDataReceivedUsage() throws RemoteException;

    /**
     * The four time-interval calls share one argument layout: package name, then start, then end.
     */
    DataSizeUnit getMobileDataReceivedUsageInTimeInterval(String packageName, long startTime, long endTime) throws RemoteException;

    DataSizeUnit getMobileDataSentUsage() throws RemoteException;

    DataSizeUnit getMobileDataSentUsageInTimeInterval(String packageName, long startTime, long endTime) throws RemoteException;

    DataSizeUnit getMobileDataTotalUsage() throws RemoteException;

    /**
     * Null when the service returns no cell.
     */
    CellInfo getRegisteredCellTowerInfo() throws RemoteException;

    String getTelephonyCompleteVoiceMailNumber() throws RemoteException;

    String getTelephonyDeviceId() throws RemoteException;

    String getTelephonyIsimDomain() throws RemoteException;

    String getTelephonyIsimImpi() throws RemoteException;

    String getTelephonyLine1Number() throws RemoteException;

    String getTelephonyMsisdn() throws RemoteException;

    /**
     * The list may be null or empty, and the two differ on the wire: -1 versus 0.
     */
    List<NeighboringCellInfo> getTelephonyNeighboringInfos() throws RemoteException;

    String getTelephonyNetworkOperator() throws RemoteException;

    String getTelephonyNetworkOperatorName() throws RemoteException;

    String getTelephonyNetworkTypeName() throws RemoteException;

    String getTelephonyRadioVersion() throws RemoteException;

    String getTelephonySimCountryIso() throws RemoteException;

    String getTelephonySimOperator() throws RemoteException;

    String getTelephonySimOperatorName() throws RemoteException;

    String getTelephonySimSerialNumber() throws RemoteException;

    int getTelephonySimState() throws RemoteException;

    String getTelephonySubscriberId() throws RemoteException;

    String getTelephonyVoiceMailAlphaTag() throws RemoteException;

    String getTelephonyVoiceMailNumber() throws RemoteException;

    String getTelephonyVoiceMessageCount() throws RemoteException;

    DataSizeUnit getTotalExternalMemorySize() throws RemoteException;

    DataSizeUnit getTotalInternalMemorySize() throws RemoteException;

    DataSizeUnit getTotalNetworkReceivedUsage() throws RemoteException;

    DataSizeUnit getTotalNetworkSentUsage() throws RemoteException;

    DataSizeUnit getTotalNetworkUsage() throws RemoteException;

    DataSizeUnit getTotalRam() throws RemoteException;

    DataSizeUnit getWifiDataReceivedUsage() throws RemoteException;

    DataSizeUnit getWifiDataReceivedUsageInTimeInterval(String packageName, long startTime, long endTime) throws RemoteException;

    DataSizeUnit getWifiDataSentUsage() throws RemoteException;

    DataSizeUnit getWifiDataSentUsageInTimeInterval(String packageName, long startTime, long endTime) throws RemoteException;

    DataSizeUnit getWifiDataTotalUsage() throws RemoteException;

    String getWifiMacAddress() throws RemoteException;

    boolean isBluetoothSupported() throws RemoteException;

    boolean isCurrentWifiApnSsidHidden() throws RemoteException;

    boolean isDeviceRooted() throws RemoteException;

    boolean isExternalMemoryAvailable() throws RemoteException;

    boolean isTelephonyNetworkRoaming() throws RemoteException;

    /**
     * cb crosses as a binder reference, and null is passed through on both sides.
     */
    boolean registerSimStateAction(ISimActionCallback cb) throws RemoteException;

    /**
     * Takes no callback, so it cannot pick one registration among several.
     */
    boolean unregisterSimStateAction() throws RemoteException;

    /**
     * Service side. A subclass supplies the seventy-three methods, and onTransact maps each
     * incoming code to one of them and writes the reply in the shape the matching Proxy method
     * reads.
     */
    abstract class Stub extends Binder implements IDeviceStatusService {

        /**
         * These codes are the wire contract between the service and its clients, and both sides
         * must be built from this numbering. FIRST_CALL_TRANSACTION is 1, so the codes run from 1
         * to 73 in declaration order. Inserting a method or reordering these lines shifts every
         * later code. An older peer would then reach a different method with the wrong argument
         * layout, so new calls belong at the end.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAndroidSdkVersion = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getAndroidVersion = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getAvailableExternalMemorySize = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getAvailableInternalMemorySize = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getAvailableRam = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getBatteryLevel = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getBatteryScale = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getBatterySource = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getBatteryTemperature = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getBatteryVoltage = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getBluetoothMacAddress = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getBuildDisplayId = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getCurrentDate = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getCurrentTime = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getCurrentTimeZone = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getCurrentWifiApnSsid = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getDeviceIdByType = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getDeviceIdWithType = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getDeviceMaker = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getDeviceModelName = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getDeviceModelNumber = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getDeviceName = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getDeviceOsName = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getDevicePlatform = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getDeviceSerialNumber = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_getDeviceUniqueId = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_getIpAddress = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_getMobileDataReceivedUsage = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_getMobileDataReceivedUsageInTimeInterval = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_getMobileDataSentUsage = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_getMobileDataSentUsageInTimeInterval = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_getMobileDataTotalUsage = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_getRegisteredCellTowerInfo = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_getTelephonyCompleteVoiceMailNumber = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_getTelephonyDeviceId = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_getTelephonyIsimDomain = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_getTelephonyIsimImpi = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_getTelephonyLine1Number = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_getTelephonyMsisdn = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_getTelephonyNeighboringInfos = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_getTelephonyNetworkOperator = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_getTelephonyNetworkOperatorName = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_getTelephonyNetworkTypeName = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_getTelephonyRadioVersion = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_getTelephonySimCountryIso = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_getTelephonySimOperator = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_getTelephonySimOperatorName = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_getTelephonySimSerialNumber = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_getTelephonySimState = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_getTelephonySubscriberId = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_getTelephonyVoiceMailAlphaTag = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_getTelephonyVoiceMailNumber = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_getTelephonyVoiceMessageCount = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_getTotalExternalMemorySize = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_getTotalInternalMemorySize = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_getTotalNetworkReceivedUsage = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_getTotalNetworkSentUsage = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_getTotalNetworkUsage = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_getTotalRam = IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_getWifiDataReceivedUsage = IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_getWifiDataReceivedUsageInTimeInterval = IBinder.FIRST_CALL_TRANSACTION + 61;
        static final int TRANSACTION_getWifiDataSentUsage = IBinder.FIRST_CALL_TRANSACTION + 62;
        static final int TRANSACTION_getWifiDataSentUsageInTimeInterval = IBinder.FIRST_CALL_TRANSACTION + 63;
        static final int TRANSACTION_getWifiDataTotalUsage = IBinder.FIRST_CALL_TRANSACTION + 64;
        static final int TRANSACTION_getWifiMacAddress = IBinder.FIRST_CALL_TRANSACTION + 65;
        static final int TRANSACTION_isBluetoothSupported = IBinder.FIRST_CALL_TRANSACTION + 66;
        static final int TRANSACTION_isCurrentWifiApnSsidHidden = IBinder.FIRST_CALL_TRANSACTION + 67;
        static final int TRANSACTION_isDeviceRooted = IBinder.FIRST_CALL_TRANSACTION + 68;
        static final int TRANSACTION_isExternalMemoryAvailable = IBinder.FIRST_CALL_TRANSACTION + 69;
        static final int TRANSACTION_isTelephonyNetworkRoaming = IBinder.FIRST_CALL_TRANSACTION + 70;
        static final int TRANSACTION_registerSimStateAction = IBinder.FIRST_CALL_TRANSACTION + 71;
        static final int TRANSACTION_unregisterSimStateAction = IBinder.FIRST_CALL_TRANSACTION + 72;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // finds it and asInterface returns it without a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in this process gives the service object itself,
         * whose calls then run directly with no parceling. Any other binder is wrapped in a new
         * Proxy on every call, so callers that want a single wrapper should keep the one they get.
         */
        public static IDeviceStatusService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDeviceStatusService) {
                return (IDeviceStatusService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Checked before the range test because INTERFACE_TRANSACTION sits outside the call
            // range. The reply is the descriptor string alone, with no exception marker.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the call range, such as ping or dump, go to Binder before any token
            // check.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads and checks the token the Proxy wrote first, and throws SecurityException when
            // it names another interface. It must run before any argument is read, or every later
            // read would start on the token. It also applies to in-range codes that name no
            // method.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    // The no-exception marker is written after the method returns and before the
                    // result, which is the order the Proxy reads them. A method that throws leaves
                    // neither the marker nor a result here.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAndroidSdkVersion: {
                    int result = getAndroidSdkVersion();
                    reply.writeNoException();
                    // An int result goes out as is, with no null marker, so 0 and negative values
                    // are ordinary results.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getAndroidVersion: {
                    String result = getAndroidVersion();
                    reply.writeNoException();
                    // A null String is carried through writeString and reaches the caller as null.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getAvailableExternalMemorySize: {
                    DataSizeUnit result = getAvailableExternalMemorySize();
                    reply.writeNoException();
                    // A null result is written as a lone 0, and otherwise as 1 followed by the
                    // object's fields. The return-value flag tells the object it is being written
                    // as a result.
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getAvailableInternalMemorySize: {
                    DataSizeUnit result = getAvailableInternalMemorySize();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getAvailableRam: {
                    DataSizeUnit result = getAvailableRam();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getBatteryLevel: {
                    String result = getBatteryLevel();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getBatteryScale: {
                    String result = getBatteryScale();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getBatterySource: {
                    int result = getBatterySource();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getBatteryTemperature: {
                    String result = getBatteryTemperature();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getBatteryVoltage: {
                    String result = getBatteryVoltage();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getBluetoothMacAddress: {
                    String result = getBluetoothMacAddress();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getBuildDisplayId: {
                    String result = getBuildDisplayId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getCurrentDate: {
                    String result = getCurrentDate();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getCurrentTime: {
                    String result = getCurrentTime();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getCurrentTimeZone: {
                    String result = getCurrentTimeZone();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getCurrentWifiApnSsid: {
                    String result = getCurrentWifiApnSsid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getDeviceIdByType: {
                    // The type is passed on unchanged, and nothing here limits its range.
                    int _type = data.readInt();
                    DeviceIdModel result = getDeviceIdByType(_type);
                    reply.writeNoException();
                    // A null DeviceIdModel is a lone 0, as with the other object results.
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getDeviceIdWithType: {
                    DeviceIdModel result = getDeviceIdWithType();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getDeviceMaker: {
                    String result = getDeviceMaker();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getDeviceModelName: {
                    String result = getDeviceModelName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getDeviceModelNumber: {
                    String result = getDeviceModelNumber();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getDeviceName: {
                    String result = getDeviceName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getDeviceOsName: {
                    String result = getDeviceOsName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getDevicePlatform: {
                    String result = getDevicePlatform();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getDeviceSerialNumber: {
                    String result = getDeviceSerialNumber();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getDeviceUniqueId: {
                    String result = getDeviceUniqueId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getIpAddress: {
                    String result = getIpAddress();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getMobileDataReceivedUsage: {
                    DataSizeUnit result = getMobileDataReceivedUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getMobileDataReceivedUsageInTimeInterval: {
                    // Read in the order the Proxy writes them: a String package name, then start,
                    // then end as longs. Reading out of this order would misread every later
                    // field.
                    String _packageName = data.readString();
                    long _startTime = data.readLong();
                    long _endTime = data.readLong();
                    DataSizeUnit result = getMobileDataReceivedUsageInTimeInterval(_packageName, _startTime, _endTime);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getMobileDataSentUsage: {
                    DataSizeUnit result = getMobileDataSentUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getMobileDataSentUsageInTimeInterval: {
                    String _packageName = data.readString();
                    long _startTime = data.readLong();
                    long _endTime = data.readLong();
                    DataSizeUnit result = getMobileDataSentUsageInTimeInterval(_packageName, _startTime, _endTime);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getMobileDataTotalUsage: {
                    DataSizeUnit result = getMobileDataTotalUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getRegisteredCellTowerInfo: {
                    // A null cell is written as a lone 0, and otherwise as 1 followed by the
                    // fields CellInfo writes for itself.
                    CellInfo result = getRegisteredCellTowerInfo();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getTelephonyCompleteVoiceMailNumber: {
                    String result = getTelephonyCompleteVoiceMailNumber();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonyDeviceId: {
                    String result = getTelephonyDeviceId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonyIsimDomain: {
                    String result = getTelephonyIsimDomain();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonyIsimImpi: {
                    String result = getTelephonyIsimImpi();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonyLine1Number: {
                    String result = getTelephonyLine1Number();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonyMsisdn: {
                    String result = getTelephonyMsisdn();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonyNeighboringInfos: {
                    List<NeighboringCellInfo> result = getTelephonyNeighboringInfos();
                    reply.writeNoException();
                    // writeList writes the size, or -1 for a null list, and then each element with
                    // its own type tag. That is the layout readArrayList on the Proxy side
                    // expects.
                    reply.writeList(result);
                    return true;
                }
                case TRANSACTION_getTelephonyNetworkOperator: {
                    String result = getTelephonyNetworkOperator();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonyNetworkOperatorName: {
                    String result = getTelephonyNetworkOperatorName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonyNetworkTypeName: {
                    String result = getTelephonyNetworkTypeName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonyRadioVersion: {
                    String result = getTelephonyRadioVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonySimCountryIso: {
                    String result = getTelephonySimCountryIso();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonySimOperator: {
                    String result = getTelephonySimOperator();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonySimOperatorName: {
                    String result = getTelephonySimOperatorName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonySimSerialNumber: {
                    String result = getTelephonySimSerialNumber();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonySimState: {
                    int result = getTelephonySimState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getTelephonySubscriberId: {
                    String result = getTelephonySubscriberId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonyVoiceMailAlphaTag: {
                    String result = getTelephonyVoiceMailAlphaTag();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonyVoiceMailNumber: {
                    String result = getTelephonyVoiceMailNumber();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTelephonyVoiceMessageCount: {
                    String result = getTelephonyVoiceMessageCount();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTotalExternalMemorySize: {
                    DataSizeUnit result = getTotalExternalMemorySize();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getTotalInternalMemorySize: {
                    DataSizeUnit result = getTotalInternalMemorySize();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getTotalNetworkReceivedUsage: {
                    DataSizeUnit result = getTotalNetworkReceivedUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getTotalNetworkSentUsage: {
                    DataSizeUnit result = getTotalNetworkSentUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getTotalNetworkUsage: {
                    DataSizeUnit result = getTotalNetworkUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getTotalRam: {
                    DataSizeUnit result = getTotalRam();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getWifiDataReceivedUsage: {
                    DataSizeUnit result = getWifiDataReceivedUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getWifiDataReceivedUsageInTimeInterval: {
                    // Same three-field layout as the mobile interval calls. The Proxy for this
                    // code must keep package name, start, end.
                    String _packageName = data.readString();
                    long _startTime = data.readLong();
                    long _endTime = data.readLong();
                    DataSizeUnit result = getWifiDataReceivedUsageInTimeInterval(_packageName, _startTime, _endTime);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getWifiDataSentUsage: {
                    DataSizeUnit result = getWifiDataSentUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getWifiDataSentUsageInTimeInterval: {
                    String _packageName = data.readString();
                    long _startTime = data.readLong();
                    long _endTime = data.readLong();
                    DataSizeUnit result = getWifiDataSentUsageInTimeInterval(_packageName, _startTime, _endTime);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getWifiDataTotalUsage: {
                    DataSizeUnit result = getWifiDataTotalUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getWifiMacAddress: {
                    String result = getWifiMacAddress();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_isBluetoothSupported: {
                    boolean result = isBluetoothSupported();
                    reply.writeNoException();
                    // Booleans go out as 1 or 0, and the Proxy reads any nonzero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isCurrentWifiApnSsidHidden: {
                    boolean result = isCurrentWifiApnSsidHidden();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDeviceRooted: {
                    boolean result = isDeviceRooted();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isExternalMemoryAvailable: {
                    boolean result = isExternalMemoryAvailable();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isTelephonyNetworkRoaming: {
                    boolean result = isTelephonyNetworkRoaming();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerSimStateAction: {
                    // A null binder gives a null callback. A binder from another process becomes a
                    // callback proxy, so the service's calls on it go back to the registering
                    // process. A binder from this process yields the callback object itself.
                    ISimActionCallback _cb = ISimActionCallback.Stub.asInterface(data.readStrongBinder());
                    // The implementation receives null here when the client sent no callback.
                    boolean result = registerSimStateAction(_cb);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterSimStateAction: {
                    boolean result = unregisterSimStateAction();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // A code inside the call range that names no method here also goes to the
                    // Binder default.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side. Every method obtains two pooled parcels, writes the token and then its
         * arguments, makes a blocking transact (flag 0, not one-way), reads the reply and recycles
         * both parcels in finally. The result is read before finally runs, so no value comes from
         * a recycled parcel. The parcels also return to the pool when transact or readException
         * throws.
         */
        private static class Proxy implements IDeviceStatusService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Proxies built from the same binder return the same object here, so identity
                // checks belong on asBinder() results, not on the proxies.
                return mRemote;
            }

            @Override
            public boolean interrogateService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // If the service process has died, this throws DeadObjectException, a
                    // RemoteException, and the caller gets that instead of a result.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply. Otherwise it
                    // consumes the no-exception marker, so the next read starts on the result.
                    reply.readException();
                    // The Stub writes 1 or 0, and any nonzero int is taken as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAndroidSdkVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAndroidSdkVersion, data, reply, 0);
                    reply.readException();
                    // Read as a bare int. There is no null form, so the service always sends a
                    // value.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAndroidVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAndroidVersion, data, reply, 0);
                    reply.readException();
                    // readString returns null when the service wrote a null String.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getAvailableExternalMemorySize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAvailableExternalMemorySize, data, reply, 0);
                    reply.readException();
                    // A 0 marker returns null without calling the creator. Any nonzero marker
                    // makes DataSizeUnit.CREATOR read the fields the service wrote.
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getAvailableInternalMemorySize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAvailableInternalMemorySize, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getAvailableRam() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAvailableRam, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getBatteryLevel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBatteryLevel, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getBatteryScale() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBatteryScale, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getBatterySource() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBatterySource, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getBatteryTemperature() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBatteryTemperature, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getBatteryVoltage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBatteryVoltage, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getBluetoothMacAddress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBluetoothMacAddress, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getBuildDisplayId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBuildDisplayId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCurrentDate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentDate, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCurrentTime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentTime, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCurrentTimeZone() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentTimeZone, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCurrentWifiApnSsid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentWifiApnSsid, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DeviceIdModel getDeviceIdByType(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a plain int after the token, the only argument of this call.
                    data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_getDeviceIdByType, data, reply, 0);
                    reply.readException();
                    // A 0 marker gives null. Otherwise DeviceIdModel.CREATOR reads the object.
                    return _Parcel.readTypedObject(reply, DeviceIdModel.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DeviceIdModel getDeviceIdWithType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceIdWithType, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DeviceIdModel.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceMaker() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceMaker, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceModelName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceModelName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceModelNumber() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceModelNumber, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceOsName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceOsName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDevicePlatform() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDevicePlatform, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceSerialNumber() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceSerialNumber, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceUniqueId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceUniqueId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getIpAddress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getIpAddress, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getMobileDataReceivedUsage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMobileDataReceivedUsage, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getMobileDataReceivedUsageInTimeInterval(String packageName, long startTime, long endTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order the Stub reads them. A null packageName is carried
                    // through by writeString and arrives as null. Both times are sent as written,
                    // with no check here that start precedes end.
                    data.writeString(packageName);
                    data.writeLong(startTime);
                    data.writeLong(endTime);
                    mRemote.transact(Stub.TRANSACTION_getMobileDataReceivedUsageInTimeInterval, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getMobileDataSentUsage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMobileDataSentUsage, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getMobileDataSentUsageInTimeInterval(String packageName, long startTime, long endTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeLong(startTime);
                    data.writeLong(endTime);
                    mRemote.transact(Stub.TRANSACTION_getMobileDataSentUsageInTimeInterval, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getMobileDataTotalUsage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMobileDataTotalUsage, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public CellInfo getRegisteredCellTowerInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRegisteredCellTowerInfo, data, reply, 0);
                    reply.readException();
                    // A 0 marker means the service returned no cell, and null is returned.
                    // Otherwise CellInfo.CREATOR builds the object from the service's fields.
                    return _Parcel.readTypedObject(reply, CellInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonyCompleteVoiceMailNumber() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyCompleteVoiceMailNumber, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonyDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyDeviceId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonyIsimDomain() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyIsimDomain, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonyIsimImpi() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyIsimImpi, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonyLine1Number() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyLine1Number, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonyMsisdn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyMsisdn, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<NeighboringCellInfo> getTelephonyNeighboringInfos() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyNeighboringInfos, data, reply, 0);
                    reply.readException();
                    // readArrayList returns null for the -1 of a null list. Each element is read
                    // by its type tag, and class names are resolved with the class loader that
                    // loaded this Proxy.
                    return reply.readArrayList(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonyNetworkOperator() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyNetworkOperator, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonyNetworkOperatorName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyNetworkOperatorName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonyNetworkTypeName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyNetworkTypeName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonyRadioVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyRadioVersion, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonySimCountryIso() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonySimCountryIso, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonySimOperator() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonySimOperator, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonySimOperatorName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonySimOperatorName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonySimSerialNumber() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonySimSerialNumber, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTelephonySimState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonySimState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonySubscriberId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonySubscriberId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonyVoiceMailAlphaTag() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyVoiceMailAlphaTag, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonyVoiceMailNumber() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyVoiceMailNumber, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTelephonyVoiceMessageCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTelephonyVoiceMessageCount, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getTotalExternalMemorySize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTotalExternalMemorySize, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getTotalInternalMemorySize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTotalInternalMemorySize, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getTotalNetworkReceivedUsage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTotalNetworkReceivedUsage, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getTotalNetworkSentUsage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTotalNetworkSentUsage, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getTotalNetworkUsage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTotalNetworkUsage, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getTotalRam() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTotalRam, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getWifiDataReceivedUsage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWifiDataReceivedUsage, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getWifiDataReceivedUsageInTimeInterval(String packageName, long startTime, long endTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeLong(startTime);
                    data.writeLong(endTime);
                    mRemote.transact(Stub.TRANSACTION_getWifiDataReceivedUsageInTimeInterval, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getWifiDataSentUsage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWifiDataSentUsage, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getWifiDataSentUsageInTimeInterval(String packageName, long startTime, long endTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // Order must stay package name, start, end to match the Stub case for this
                    // code.
                    data.writeLong(startTime);
                    data.writeLong(endTime);
                    mRemote.transact(Stub.TRANSACTION_getWifiDataSentUsageInTimeInterval, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataSizeUnit getWifiDataTotalUsage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWifiDataTotalUsage, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, DataSizeUnit.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getWifiMacAddress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWifiMacAddress, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isBluetoothSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isBluetoothSupported, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isCurrentWifiApnSsidHidden() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isCurrentWifiApnSsidHidden, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDeviceRooted() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDeviceRooted, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isExternalMemoryAvailable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isExternalMemoryAvailable, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isTelephonyNetworkRoaming() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isTelephonyNetworkRoaming, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerSimStateAction(ISimActionCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, and the service receives null.
                    // Otherwise the callback crosses as a binder reference, not a copy. Calls the
                    // service makes on it run in this process on a binder thread.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerSimStateAction, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean unregisterSimStateAction() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No argument is sent, so which registration is dropped is decided by the
                    // service alone.
                    mRemote.transact(Stub.TRANSACTION_unregisterSimStateAction, data, reply, 0);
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
         * Any nonzero marker, not only 1, means an object follows. The creator then reads exactly
         * the fields writeToParcel wrote.
         */
        static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        /**
         * The marker comes before the fields, so the reader knows whether to call the creator at
         * all. flags is passed to writeToParcel unchanged.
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
         * A null list is -1 and an empty one is 0, so the two stay distinct. Each element has its
         * own marker, so [a, null] is written as 2, 1, the fields of a, 0.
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
         * A null name gives null. A name that matches no constant of type makes Enum.valueOf throw
         * IllegalArgumentException.
         */
        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}
