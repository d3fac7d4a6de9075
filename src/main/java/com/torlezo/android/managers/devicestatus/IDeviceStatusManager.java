package com.torlezo.android.managers.devicestatus;

import android.os.Handler;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.DataSizeUnit;
import com.torlezo.android.parcelables.DeviceIdModel;

import java.util.List;

/**
 * Main interface to Device Status Manager functions.
 */
public interface IDeviceStatusManager {

    /**
     * Returns registered cell tower info.
     * 
     * @return registered cell tower info
     * @throws AfexException
     */
    CellInfo getRegisteredCellTowerInfo() throws AfexException;

    /**
     * Returns the current date.
     * 
     * @return current date
     * @throws AfexException
     */
    String getCurrentDate() throws AfexException;

    /**
     * Returns the current time.
     * 
     * @return current time
     * @throws AfexException
     */
    String getCurrentTime() throws AfexException;

    /**
     * Returns time zone of the device.
     * 
     * @return current time zone
     * @throws AfexException
     */
    String getCurrentTimeZone() throws AfexException;

    /**
     * Returns available external memory size in device.
     * 
     * @return remaining external memory in device
     * @throws AfexException
     */
    DataSizeUnit getAvailableExternalMemorySize() throws AfexException;

    /**
     * Returns available internal memory size in device.
     * 
     * @return remaining internal memory in device
     * @throws AfexException
     */
    DataSizeUnit getAvailableInternalMemorySize() throws AfexException;

    /**
     * Returns name of manufacturer.
     * 
     * @return name of manufacturer
     * @throws AfexException
     */
    String getDeviceMaker() throws AfexException;

    /**
     * Returns mac address of bluetooth adapter of the hardware.
     * 
     * @return bluetooth mac address
     * @throws AfexException
     */
    String getBluetoothMacAddress() throws AfexException;

    /**
     * Checks for bluetooth support.
     * 
     * @return bluetooth support exists in hardware or not
     * @throws AfexException
     */
    boolean isBluetoothSupported() throws AfexException;

    /**
     * Returns serial number of hardware.
     * 
     * @return hardware serial number
     * @throws AfexException
     */
    String getDeviceSerialNumber() throws AfexException;

    /**
     * Returns unique identifier of the device.
     * 
     * @return identifier of the hardware
     * @throws AfexException
     */
    String getDeviceUniqueId() throws AfexException;

    /**
     * Returns device id together with its type.
     * 
     * @return DeviceIdModel with the id value and its type
     * @throws AfexException
     */
    DeviceIdModel getDeviceIdWithType() throws AfexException;

    /**
     * Returns device id value of given type.
     * 
     * @param type
     *            device id type
     * @return device id of the given type
     * @throws AfexException
     */
    DeviceIdModel getDeviceIdByType(int type) throws AfexException;

    /**
     * Returns model name of the hardware.
     * 
     * @return model name of the hardware
     * @throws AfexException
     */
    String getDeviceModelName() throws AfexException;

    /**
     * Returns model number of the hardware.
     * 
     * @return device model number
     * @throws AfexException
     */
    String getDeviceModelNumber() throws AfexException;

    /**
     * Returns platform of the operating system.
     * 
     * @return platform
     * @throws AfexException
     */
    String getDevicePlatform() throws AfexException;

    /**
     * Returns device's name.
     * 
     * @return device name
     * @throws AfexException
     */
    String getDeviceName() throws AfexException;

    /**
     * Returns the name of the operating system.
     * 
     * @return operating system name
     * @throws AfexException
     */
    String getDeviceOsName() throws AfexException;

    /**
     * Returns external memory unit presence.
     * 
     * @return device has external memory or not
     * @throws AfexException
     */
    boolean isExternalMemoryAvailable() throws AfexException;

    /**
     * Returns build display id of the device's OS.
     * 
     * @return build display id of os
     * @throws AfexException
     */
    String getBuildDisplayId() throws AfexException;

    /**
     * Returns android version of the device.
     * 
     * @return android version of the device
     * @throws AfexException
     */
    String getAndroidVersion() throws AfexException;

    /**
     * Returns android api level of the system.
     * 
     * @return android api level
     * @throws AfexException
     */
    int getAndroidSdkVersion() throws AfexException;

    /**
     * Returns AfexSdk version, for detailed version number please see
     * {@link #getAfexSdkDetailedVersion()}
     * 
     * @return Afex SDK version
     * @throws AfexException
     */
    int getAfexSdkVersion() throws AfexException;

    /**
     * Returns the detailed version of AfexSdk.
     * 
     * @return detailed version of AfexSdk
     * @throws AfexException
     */
    int getAfexSdkDetailedVersion() throws AfexException;

    /**
     * Returns the Afex manager mode.
     * 
     * @return API mode level
     * @throws AfexException
     */
    String getAfexManagerMode() throws AfexException;

    /**
     * Returns whether the device is rooted.
     * 
     * @return device is rooted or not
     * @throws AfexException
     */
    boolean isDeviceRooted() throws AfexException;

    /**
     * Returns SIM operator name.
     * 
     * @return sim provider name
     * @throws AfexException
     */
    String getTelephonySimOperatorName() throws AfexException;

    /**
     * Returns inserted SIM card's country iso code.
     * 
     * @return sim country iso code
     * @throws AfexException
     */
    String getTelephonySimCountryIso() throws AfexException;

    /**
     * Get the version string of the baseband.
     * 
     * @return radio version
     * @throws AfexException
     */
    String getTelephonyRadioVersion() throws AfexException;

    /**
     * Is device roaming from home network.
     * 
     * @return network roaming or not
     * @throws AfexException
     */
    boolean isTelephonyNetworkRoaming() throws AfexException;

    /**
     * Returns the SIM operator.
     * 
     * @return sim operator
     * @throws AfexException
     */
    String getTelephonySimOperator() throws AfexException;

    /**
     * Returns network operator name.
     * 
     * @return operator name
     * @throws AfexException
     */
    String getTelephonyNetworkOperatorName() throws AfexException;

    /**
     * Returns network operator.
     * 
     * @return network operator
     * @throws AfexException
     */
    String getTelephonyNetworkOperator() throws AfexException;

    /**
     * Returns the telephony device ID.
     * 
     * @return deviceId
     * @throws AfexException
     */
    String getTelephonyDeviceId() throws AfexException;

    /**
     * Returns current line's MSISDN.
     * 
     * @return MSISDN
     * @throws AfexException
     */
    String getTelephonyMsisdn() throws AfexException;

    /**
     * Returns the SIM serial number.
     * 
     * @return sim serial number
     * @throws AfexException
     */
    String getTelephonySimSerialNumber() throws AfexException;

    /**
     * Returns subscriber ID.
     * 
     * @return subscriber Id
     * @throws AfexException
     */
    String getTelephonySubscriberId() throws AfexException;

    /**
     * Returns current line number.
     * 
     * @return line number
     * @throws AfexException
     */
    String getTelephonyLine1Number() throws AfexException;

    /**
     * Returns voice mail alpha tag.
     * 
     * @return alpha tag of network voice mail
     * @throws AfexException
     */
    String getTelephonyVoiceMailAlphaTag() throws AfexException;

    /**
     * Returns current voice mail number.
     * 
     * @return voicemail number
     * @throws AfexException
     */
    String getTelephonyVoiceMailNumber() throws AfexException;

    /**
     * Returns complete voice mail number.
     * 
     * @return complete voicemail number
     * @throws AfexException
     */
    String getTelephonyCompleteVoiceMailNumber() throws AfexException;

    /**
     * Returns voice message count.
     * 
     * @return message count
     * @throws AfexException
     */
    String getTelephonyVoiceMessageCount() throws AfexException;

    /**
     * Returns neighbor Cell info list.
     * 
     * @return list of the neighbor cell tower information
     * @throws AfexException
     */
    List<NeighboringCellInfo> getTelephonyNeighboringInfos() throws AfexException;

    /**
     * Returns IP address assigned to the device.
     *
     * @return IP address
     * @throws AfexException
     */
    String getIpAddress() throws AfexException;

    /**
     * Returns operator's network type name.
     * 
     * @return network type name
     * @throws AfexException
     */
    String getTelephonyNetworkTypeName() throws AfexException;

    /**
     * Returns ISIM domain.
     *
     * @return isim domain
     * @throws AfexException
     */
    String getTelephonyIsimDomain() throws AfexException;

    /**
     * Returns ISIM IMPI (Private User Identity).
     *
     * @return isim impi
     * @throws AfexException
     */
    String getTelephonyIsimImpi() throws AfexException;

    /**
     * Returns the state of the SIM card in the device.
     *
     * @return sim state
     * @throws AfexException
     */
    public int getTelephonySimState() throws AfexException;

    /**
     * Returns the SSID of the current wifi connection.
     *
     * @return wifi ssid
     * @throws AfexException
     */
    String getCurrentWifiApnSsid() throws AfexException;

    /**
     * Returns whether the SSID of the current wifi connection is hidden.
     *
     * @return isHidden status
     * @throws AfexException
     */
    boolean isCurrentWifiApnSsidHidden() throws AfexException;

    /**
     * Registers a callback for SIM state changes.
     *
     * @param cb callback for SIM state changes
     * @return whether the operation is succeed or not
     * @throws AfexException
     */
    boolean registerSimStateAction(ISimActionCallback cb)
        throws AfexException;

    /**
     * Unregister a listener for Sim status action.
     * @return whether the operation is succeed or not
     * @throws AfexException
     */
    boolean unregisterSimStateAction() throws AfexException;

    /**
     * Register a listener for api license.
     * @return whether the operation is succeed or not
     * @throws AfexException
     */
    boolean registerApiLicenseListener(ApiLicenseListener apiLicenseListener, Handler handler)
        throws AfexException;

    /**
     * Unregister a listener for api license.
     * @return whether the operation is succeed or not
     * @throws AfexException
     */
    boolean unregisterApiLicenseListener(ApiLicenseListener apiLicenseListener)
        throws AfexException;

    /**
     * Returns internal total memory size.
     * 
     * @return size
     * @throws AfexException
     */
    public DataSizeUnit getTotalInternalMemorySize() throws AfexException;

    /**
     * Returns external total memory size. Check if it exists via {@link #isExternalMemoryAvailable()}
     * 
     * @return size
     * @throws AfexException
     */
    public DataSizeUnit getTotalExternalMemorySize() throws AfexException;

    /**
     * Returns total ram.
     * 
     * @return size
     * @throws AfexException
     */
    public DataSizeUnit getTotalRam() throws AfexException;

    /**
     * Returns available ram right now.
     * 
     * @return size
     * @throws AfexException
     */
    public DataSizeUnit getAvailableRam() throws AfexException;

    /**
     * Returns battery voltage as string.
     *
     * @return voltage
     * @throws AfexException
     */
    public String getBatteryVoltage() throws AfexException;

    /**
     * Returns battery scale as string.
     *
     * @return scale
     * @throws AfexException
     */
    public String getBatteryScale() throws AfexException;

    /**
     * Returns battery temperature as string.
     *
     * @return temperature
     * @throws AfexException
     */
    public String getBatteryTemperature() throws AfexException;

    /**
     * Returns battery level as string.
     *
     * @return level
     * @throws AfexException
     */
    public String getBatteryLevel() throws AfexException;


    /**
     * Returns battery power source as integer value.
     *
     * @return power source
     * @throws AfexException
     */
    public int getBatterySource() throws AfexException;

    /**
     * Returns wifi mac address of device.
     *
     * @return mac address
     * @throws AfexException
     */
    public String getWifiMacAddress() throws AfexException;

    /**
     * Returns data received over the wifi network interface.
     *
     * @return wifi data received usage
     * @throws AfexException
     */
    public DataSizeUnit getWifiDataReceivedUsage() throws AfexException;


    /**
     * Returns data received over the wifi network interface between start time and end time.
     * @param packageName package name
     * @param startTime start time
     * @param endTime end time
     * @return wifi data received usage for given interval of time.
     * @throws AfexException
     */
    public DataSizeUnit getWifiDataReceivedUsageInTimeInterval(String packageName, long startTime, long endTime) throws AfexException;

    /**
     * Returns data sent over the wifi network interface.
     * @return wifi data sent usage
     * @throws AfexException
     */
    public DataSizeUnit getWifiDataSentUsage() throws AfexException;

    /**
     * Returns data sent over the wifi network interface between start time and end time.
     * @param packageName package name
     * @param startTime start time
     * @param endTime end time
     * @return wifi data sent usage in given interval
     * @throws AfexException
     */
    public DataSizeUnit getWifiDataSentUsageInTimeInterval(String packageName, long startTime, long endTime) throws AfexException;

    /**
     * Returns data transferred over the wifi network interface.
     * @return wifi data total usage
     * @throws AfexException
     */
    public DataSizeUnit getWifiDataTotalUsage() throws AfexException;

    /**
     * Returns data received over the mobile network interface.
     *
     * @return mobile data received usage
     * @throws AfexException
     */
    public DataSizeUnit getMobileDataReceivedUsage() throws AfexException;


    /**
     * Returns data received over the mobile network interface between start time and end time.
     * @param packageName package name
     * @param startTime start time
     * @param endTime end time
     * @return mobile data received usage for given interval of time.
     * @throws AfexException
     */
    public DataSizeUnit getMobileDataReceivedUsageInTimeInterval(String packageName, long startTime, long endTime) throws AfexException;

    /**
     * Returns data sent over the mobile network interface.
     * @return mobile data sent usage
     * @throws AfexException
     */
    public DataSizeUnit getMobileDataSentUsage() throws AfexException;

    /**
     * Returns data sent over the mobile network interface between start time and end time.
     * @param packageName package name
     * @param startTime start time
     * @param endTime end time
     * @return mobile data sent usage in given interval
     * @throws AfexException
     */
    public DataSizeUnit getMobileDataSentUsageInTimeInterval(String packageName, long startTime, long endTime) throws AfexException;

    /**
     * Returns data transferred over the mobile network interface.
     * @return mobile data total usage
     * @throws AfexException
     */
    public DataSizeUnit getMobileDataTotalUsage() throws AfexException;

    /**
     * Returns total network data transferred by the device.
     * @return total network usage
     * @throws AfexException
     */
    public DataSizeUnit getTotalNetworkUsage() throws AfexException;

    /**
     * Returns total network data received by the device.
     * @return total network received usage
     * @throws AfexException
     */
    public DataSizeUnit getTotalNetworkReceivedUsage() throws AfexException;

    /**
     * Returns total network data sent by the device.
     * @return total sent usage
     * @throws AfexException
     */
    public DataSizeUnit getTotalNetworkSentUsage() throws AfexException;
}
