package com.torlezo.android.managers.devicestatus;

import android.os.Handler;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.DataSizeUnit;
import com.torlezo.android.parcelables.DeviceIdModel;

import java.util.List;

/**
 * Forwards every IDeviceStatusManager call unchanged to instanceHolder, the backend that
 * DeviceStatusManager picked (or a license receiver swapped in later).
 */
class ProxyDeviceStatusManager implements IDeviceStatusManager {

    /**
     * Set by DeviceStatusManager on the first getInterface call; calls made while it is null throw
     * NullPointerException.
     */
    static IDeviceStatusManager instanceHolder;

    /**
     * Holds no state, so every proxy forwards to the same instanceHolder, and a swapped backend
     * reaches all of them at once.
     */
    public ProxyDeviceStatusManager() {}

    @Override
    public CellInfo getRegisteredCellTowerInfo() throws AfexException {
        // Each call reads instanceHolder afresh, so a backend swapped in between calls answers the
        // next call. An AfexException from the backend propagates unchanged.
        return instanceHolder.getRegisteredCellTowerInfo();
    }

    @Override
    public String getCurrentDate() throws AfexException {
        return instanceHolder.getCurrentDate();
    }

    @Override
    public String getCurrentTime() throws AfexException {
        return instanceHolder.getCurrentTime();
    }

    @Override
    public String getCurrentTimeZone() throws AfexException {
        return instanceHolder.getCurrentTimeZone();
    }

    @Override
    public DataSizeUnit getAvailableExternalMemorySize() throws AfexException {
        return instanceHolder.getAvailableExternalMemorySize();
    }

    @Override
    public DataSizeUnit getAvailableInternalMemorySize() throws AfexException {
        return instanceHolder.getAvailableInternalMemorySize();
    }

    @Override
    public String getDeviceMaker() throws AfexException {
        return instanceHolder.getDeviceMaker();
    }

    @Override
    public String getBluetoothMacAddress() throws AfexException {
        return instanceHolder.getBluetoothMacAddress();
    }

    @Override
    public boolean isBluetoothSupported() throws AfexException {
        return instanceHolder.isBluetoothSupported();
    }

    @Override
    public String getDeviceSerialNumber() throws AfexException {
        return instanceHolder.getDeviceSerialNumber();
    }

    @Override
    public String getDeviceUniqueId() throws AfexException {
        return instanceHolder.getDeviceUniqueId();
    }

    @Override
    public DeviceIdModel getDeviceIdWithType() throws AfexException {
        return instanceHolder.getDeviceIdWithType();
    }

    @Override
    public DeviceIdModel getDeviceIdByType(int type) throws AfexException {
        // type goes to the backend unchanged; the proxy accepts any value.
        return instanceHolder.getDeviceIdByType(type);
    }

    @Override
    public String getDeviceModelName() throws AfexException {
        return instanceHolder.getDeviceModelName();
    }

    @Override
    public String getDeviceModelNumber() throws AfexException {
        return instanceHolder.getDeviceModelNumber();
    }

    @Override
    public String getDevicePlatform() throws AfexException {
        return instanceHolder.getDevicePlatform();
    }

    @Override
    public String getDeviceName() throws AfexException {
        return instanceHolder.getDeviceName();
    }

    @Override
    public String getDeviceOsName() throws AfexException {
        return instanceHolder.getDeviceOsName();
    }

    @Override
    public boolean isExternalMemoryAvailable() throws AfexException {
        return instanceHolder.isExternalMemoryAvailable();
    }

    @Override
    public String getBuildDisplayId() throws AfexException {
        return instanceHolder.getBuildDisplayId();
    }

    @Override
    public String getAndroidVersion() throws AfexException {
        return instanceHolder.getAndroidVersion();
    }

    @Override
    public int getAndroidSdkVersion() throws AfexException {
        return instanceHolder.getAndroidSdkVersion();
    }

    @Override
    public int getAfexSdkVersion() throws AfexException {
        return instanceHolder.getAfexSdkVersion();
    }

    @Override
    public int getAfexSdkDetailedVersion() throws AfexException {
        return instanceHolder.getAfexSdkDetailedVersion();
    }

    @Override
    public String getAfexManagerMode() throws AfexException {
        return instanceHolder.getAfexManagerMode();
    }

    @Override
    public boolean isDeviceRooted() throws AfexException {
        return instanceHolder.isDeviceRooted();
    }

    @Override
    public String getTelephonySimOperatorName() throws AfexException {
        return instanceHolder.getTelephonySimOperatorName();
    }

    @Override
    public String getTelephonySimCountryIso() throws AfexException {
        return instanceHolder.getTelephonySimCountryIso();
    }

    @Override
    public String getTelephonyRadioVersion() throws AfexException {
        return instanceHolder.getTelephonyRadioVersion();
    }

    @Override
    public boolean isTelephonyNetworkRoaming() throws AfexException {
        return instanceHolder.isTelephonyNetworkRoaming();
    }

    @Override
    public String getTelephonySimOperator() throws AfexException {
        return instanceHolder.getTelephonySimOperator();
    }

    @Override
    public String getTelephonyNetworkOperatorName() throws AfexException {
        return instanceHolder.getTelephonyNetworkOperatorName();
    }

    @Override
    public String getTelephonyNetworkOperator() throws AfexException {
        return instanceHolder.getTelephonyNetworkOperator();
    }

    @Override
    public String getTelephonyDeviceId() throws AfexException {
        return instanceHolder.getTelephonyDeviceId();
    }

    @Override
    public String getTelephonyMsisdn() throws AfexException {
        return instanceHolder.getTelephonyMsisdn();
    }

    @Override
    public String getTelephonySimSerialNumber() throws AfexException {
        return instanceHolder.getTelephonySimSerialNumber();
    }

    @Override
    public String getTelephonySubscriberId() throws AfexException {
        return instanceHolder.getTelephonySubscriberId();
    }

    @Override
    public String getTelephonyLine1Number() throws AfexException {
        return instanceHolder.getTelephonyLine1Number();
    }

    @Override
    public String getTelephonyVoiceMailAlphaTag() throws AfexException {
        return instanceHolder.getTelephonyVoiceMailAlphaTag();
    }

    @Override
    public String getTelephonyVoiceMailNumber() throws AfexException {
        return instanceHolder.getTelephonyVoiceMailNumber();
    }

    @Override
    public String getTelephonyCompleteVoiceMailNumber() throws AfexException {
        return instanceHolder.getTelephonyCompleteVoiceMailNumber();
    }

    @Override
    public String getTelephonyVoiceMessageCount() throws AfexException {
        return instanceHolder.getTelephonyVoiceMessageCount();
    }

    @Override
    public List<NeighboringCellInfo> getTelephonyNeighboringInfos() throws AfexException {
        return instanceHolder.getTelephonyNeighboringInfos();
    }

    @Override
    public String getIpAddress() throws AfexException {
        return instanceHolder.getIpAddress();
    }

    @Override
    public String getTelephonyNetworkTypeName() throws AfexException {
        return instanceHolder.getTelephonyNetworkTypeName();
    }

    @Override
    public String getTelephonyIsimDomain() throws AfexException {
        return instanceHolder.getTelephonyIsimDomain();
    }

    @Override
    public String getTelephonyIsimImpi() throws AfexException {
        return instanceHolder.getTelephonyIsimImpi();
    }

    @Override
    public int getTelephonySimState() throws AfexException {
        return instanceHolder.getTelephonySimState();
    }

    @Override
    public String getCurrentWifiApnSsid() throws AfexException {
        return instanceHolder.getCurrentWifiApnSsid();
    }

    @Override
    public boolean isCurrentWifiApnSsidHidden() throws AfexException {
        return instanceHolder.isCurrentWifiApnSsidHidden();
    }

    @Override
    public boolean registerSimStateAction(ISimActionCallback cb) throws AfexException {
        // The callback is registered with the backend current now. The proxy does not carry it
        // over to a backend swapped in later.
        return instanceHolder.registerSimStateAction(cb);
    }

    @Override
    public boolean unregisterSimStateAction() throws AfexException {
        // Goes to the current backend, which may not be the one the callback was registered with.
        return instanceHolder.unregisterSimStateAction();
    }

    @Override
    public boolean registerApiLicenseListener(ApiLicenseListener apiLicenseListener, Handler handler) throws AfexException {
        // The handler is passed as given, null included. As with the SIM callback, the
        // registration stays with the backend current now.
        return instanceHolder.registerApiLicenseListener(apiLicenseListener, handler);
    }

    @Override
    public boolean unregisterApiLicenseListener(ApiLicenseListener apiLicenseListener) throws AfexException {
        // Goes to the current backend, which may differ from the one the listener was registered
        // with.
        return instanceHolder.unregisterApiLicenseListener(apiLicenseListener);
    }

    @Override
    public DataSizeUnit getTotalInternalMemorySize() throws AfexException {
        return instanceHolder.getTotalInternalMemorySize();
    }

    @Override
    public DataSizeUnit getTotalExternalMemorySize() throws AfexException {
        return instanceHolder.getTotalExternalMemorySize();
    }

    @Override
    public DataSizeUnit getTotalRam() throws AfexException {
        return instanceHolder.getTotalRam();
    }

    @Override
    public DataSizeUnit getAvailableRam() throws AfexException {
        return instanceHolder.getAvailableRam();
    }

    @Override
    public String getBatteryVoltage() throws AfexException {
        return instanceHolder.getBatteryVoltage();
    }

    @Override
    public String getBatteryScale() throws AfexException {
        return instanceHolder.getBatteryScale();
    }

    @Override
    public String getBatteryTemperature() throws AfexException {
        return instanceHolder.getBatteryTemperature();
    }

    @Override
    public String getBatteryLevel() throws AfexException {
        return instanceHolder.getBatteryLevel();
    }

    @Override
    public int getBatterySource() throws AfexException {
        return instanceHolder.getBatterySource();
    }

    @Override
    public String getWifiMacAddress() throws AfexException {
        return instanceHolder.getWifiMacAddress();
    }

    @Override
    public DataSizeUnit getWifiDataReceivedUsage() throws AfexException {
        return instanceHolder.getWifiDataReceivedUsage();
    }

    @Override
    public DataSizeUnit getWifiDataReceivedUsageInTimeInterval(String packageName, long startTime, long endTime) throws AfexException {
        // packageName and both times pass through unchanged. The proxy checks neither their order
        // nor their range.
        return instanceHolder.getWifiDataReceivedUsageInTimeInterval(packageName, startTime, endTime);
    }

    @Override
    public DataSizeUnit getWifiDataSentUsage() throws AfexException {
        return instanceHolder.getWifiDataSentUsage();
    }

    @Override
    public DataSizeUnit getWifiDataSentUsageInTimeInterval(String packageName, long startTime, long endTime) throws AfexException {
        return instanceHolder.getWifiDataSentUsageInTimeInterval(packageName, startTime, endTime);
    }

    @Override
    public DataSizeUnit getWifiDataTotalUsage() throws AfexException {
        return instanceHolder.getWifiDataTotalUsage();
    }

    @Override
    public DataSizeUnit getMobileDataReceivedUsage() throws AfexException {
        return instanceHolder.getMobileDataReceivedUsage();
    }

    @Override
    public DataSizeUnit getMobileDataReceivedUsageInTimeInterval(String packageName, long startTime, long endTime) throws AfexException {
        return instanceHolder.getMobileDataReceivedUsageInTimeInterval(packageName, startTime, endTime);
    }

    @Override
    public DataSizeUnit getMobileDataSentUsage() throws AfexException {
        return instanceHolder.getMobileDataSentUsage();
    }

    @Override
    public DataSizeUnit getMobileDataSentUsageInTimeInterval(String packageName, long startTime, long endTime) throws AfexException {
        return instanceHolder.getMobileDataSentUsageInTimeInterval(packageName, startTime, endTime);
    }

    @Override
    public DataSizeUnit getMobileDataTotalUsage() throws AfexException {
        return instanceHolder.getMobileDataTotalUsage();
    }

    @Override
    public DataSizeUnit getTotalNetworkUsage() throws AfexException {
        // Units and rounding of every DataSizeUnit are whatever the backend returns; the proxy
        // converts nothing.
        return instanceHolder.getTotalNetworkUsage();
    }

    @Override
    public DataSizeUnit getTotalNetworkReceivedUsage() throws AfexException {
        return instanceHolder.getTotalNetworkReceivedUsage();
    }

    @Override
    public DataSizeUnit getTotalNetworkSentUsage() throws AfexException {
        return instanceHolder.getTotalNetworkSentUsage();
    }
}
