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

    boolean interrogateService() throws RemoteException;

    int getAndroidSdkVersion() throws RemoteException;

    String getAndroidVersion() throws RemoteException;

    DataSizeUnit getAvailableExternalMemorySize() throws RemoteException;

    DataSizeUnit getAvailableInternalMemorySize() throws RemoteException;

    DataSizeUnit getAvailableRam() throws RemoteException;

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

    DataSizeUnit getMobileDataReceivedUsageInTimeInterval(String packageName, long startTime, long endTime) throws RemoteException;

    DataSizeUnit getMobileDataSentUsage() throws RemoteException;

    DataSizeUnit getMobileDataSentUsageInTimeInterval(String packageName, long startTime, long endTime) throws RemoteException;

    DataSizeUnit getMobileDataTotalUsage() throws RemoteException;

    CellInfo getRegisteredCellTowerInfo() throws RemoteException;

    String getTelephonyCompleteVoiceMailNumber() throws RemoteException;

    String getTelephonyDeviceId() throws RemoteException;

    String getTelephonyIsimDomain() throws RemoteException;

    String getTelephonyIsimImpi() throws RemoteException;

    String getTelephonyLine1Number() throws RemoteException;

    String getTelephonyMsisdn() throws RemoteException;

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

    boolean registerSimStateAction(ISimActionCallback cb) throws RemoteException;

    boolean unregisterSimStateAction() throws RemoteException;

    abstract class Stub extends Binder implements IDeviceStatusService {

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
            attachInterface(this, DESCRIPTOR);
        }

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
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - IBinder.FIRST_CALL_TRANSACTION) {
                case 0: {
                    boolean result = interrogateService();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 1: {
                    int result = getAndroidSdkVersion();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 2: {
                    String result = getAndroidVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 3: {
                    DataSizeUnit result = getAvailableExternalMemorySize();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 4: {
                    DataSizeUnit result = getAvailableInternalMemorySize();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 5: {
                    DataSizeUnit result = getAvailableRam();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 6: {
                    String result = getBatteryLevel();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 7: {
                    String result = getBatteryScale();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 8: {
                    int result = getBatterySource();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 9: {
                    String result = getBatteryTemperature();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 10: {
                    String result = getBatteryVoltage();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 11: {
                    String result = getBluetoothMacAddress();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 12: {
                    String result = getBuildDisplayId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 13: {
                    String result = getCurrentDate();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 14: {
                    String result = getCurrentTime();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 15: {
                    String result = getCurrentTimeZone();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 16: {
                    String result = getCurrentWifiApnSsid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 17: {
                    int _type = data.readInt();
                    DeviceIdModel result = getDeviceIdByType(_type);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 18: {
                    DeviceIdModel result = getDeviceIdWithType();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 19: {
                    String result = getDeviceMaker();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 20: {
                    String result = getDeviceModelName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 21: {
                    String result = getDeviceModelNumber();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 22: {
                    String result = getDeviceName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 23: {
                    String result = getDeviceOsName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 24: {
                    String result = getDevicePlatform();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 25: {
                    String result = getDeviceSerialNumber();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 26: {
                    String result = getDeviceUniqueId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 27: {
                    String result = getIpAddress();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 28: {
                    DataSizeUnit result = getMobileDataReceivedUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 29: {
                    String _packageName = data.readString();
                    long _startTime = data.readLong();
                    long _endTime = data.readLong();
                    DataSizeUnit result = getMobileDataReceivedUsageInTimeInterval(_packageName, _startTime, _endTime);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 30: {
                    DataSizeUnit result = getMobileDataSentUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 31: {
                    String _packageName = data.readString();
                    long _startTime = data.readLong();
                    long _endTime = data.readLong();
                    DataSizeUnit result = getMobileDataSentUsageInTimeInterval(_packageName, _startTime, _endTime);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 32: {
                    DataSizeUnit result = getMobileDataTotalUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 33: {
                    CellInfo result = getRegisteredCellTowerInfo();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 34: {
                    String result = getTelephonyCompleteVoiceMailNumber();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 35: {
                    String result = getTelephonyDeviceId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 36: {
                    String result = getTelephonyIsimDomain();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 37: {
                    String result = getTelephonyIsimImpi();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 38: {
                    String result = getTelephonyLine1Number();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 39: {
                    String result = getTelephonyMsisdn();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 40: {
                    List<NeighboringCellInfo> result = getTelephonyNeighboringInfos();
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case 41: {
                    String result = getTelephonyNetworkOperator();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 42: {
                    String result = getTelephonyNetworkOperatorName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 43: {
                    String result = getTelephonyNetworkTypeName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 44: {
                    String result = getTelephonyRadioVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 45: {
                    String result = getTelephonySimCountryIso();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 46: {
                    String result = getTelephonySimOperator();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 47: {
                    String result = getTelephonySimOperatorName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 48: {
                    String result = getTelephonySimSerialNumber();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 49: {
                    int result = getTelephonySimState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 50: {
                    String result = getTelephonySubscriberId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 51: {
                    String result = getTelephonyVoiceMailAlphaTag();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 52: {
                    String result = getTelephonyVoiceMailNumber();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 53: {
                    String result = getTelephonyVoiceMessageCount();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 54: {
                    DataSizeUnit result = getTotalExternalMemorySize();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 55: {
                    DataSizeUnit result = getTotalInternalMemorySize();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 56: {
                    DataSizeUnit result = getTotalNetworkReceivedUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 57: {
                    DataSizeUnit result = getTotalNetworkSentUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 58: {
                    DataSizeUnit result = getTotalNetworkUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 59: {
                    DataSizeUnit result = getTotalRam();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 60: {
                    DataSizeUnit result = getWifiDataReceivedUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 61: {
                    String _packageName = data.readString();
                    long _startTime = data.readLong();
                    long _endTime = data.readLong();
                    DataSizeUnit result = getWifiDataReceivedUsageInTimeInterval(_packageName, _startTime, _endTime);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 62: {
                    DataSizeUnit result = getWifiDataSentUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 63: {
                    String _packageName = data.readString();
                    long _startTime = data.readLong();
                    long _endTime = data.readLong();
                    DataSizeUnit result = getWifiDataSentUsageInTimeInterval(_packageName, _startTime, _endTime);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 64: {
                    DataSizeUnit result = getWifiDataTotalUsage();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 65: {
                    String result = getWifiMacAddress();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 66: {
                    boolean result = isBluetoothSupported();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 67: {
                    boolean result = isCurrentWifiApnSsidHidden();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 68: {
                    boolean result = isDeviceRooted();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 69: {
                    boolean result = isExternalMemoryAvailable();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 70: {
                    boolean result = isTelephonyNetworkRoaming();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 71: {
                    ISimActionCallback _cb = ISimActionCallback.Stub.asInterface(data.readStrongBinder());
                    boolean result = registerSimStateAction(_cb);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 72: {
                    boolean result = unregisterSimStateAction();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDeviceStatusService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean interrogateService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 3, data, reply, 0);
                    reply.readException();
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 4, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 5, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 6, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 7, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 8, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 9, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 10, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 11, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 12, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 13, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 14, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 15, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 16, data, reply, 0);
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
                    data.writeInt(type);
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 17, data, reply, 0);
                    reply.readException();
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 18, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 19, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 20, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 21, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 22, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 23, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 24, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 25, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 26, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 27, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 28, data, reply, 0);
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
                    data.writeString(packageName);
                    data.writeLong(startTime);
                    data.writeLong(endTime);
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 29, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 30, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 31, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 32, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 33, data, reply, 0);
                    reply.readException();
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 34, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 35, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 36, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 37, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 38, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 39, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 40, data, reply, 0);
                    reply.readException();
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 41, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 42, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 43, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 44, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 45, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 46, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 47, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 48, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 49, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 50, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 51, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 52, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 53, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 54, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 55, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 56, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 57, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 58, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 59, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 60, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 61, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 62, data, reply, 0);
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
                    data.writeLong(startTime);
                    data.writeLong(endTime);
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 63, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 64, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 65, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 66, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 67, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 68, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 69, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 70, data, reply, 0);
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
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 71, data, reply, 0);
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
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 72, data, reply, 0);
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
                parcel.writeInt(-1);
                return;
            }
            parcel.writeInt(list.size());
            for (T value : list) {
                writeTypedObject(parcel, value, flags);
            }
        }

        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}
