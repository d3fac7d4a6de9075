package com.torlezo.android.managers.devicestatus;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioSystem;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;

import com.torlezo.android.parcelables.DataSizeUnit;
import com.torlezo.android.parcelables.DeviceIdModel;

import app.log.Logger;
import app.storage.StorageInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The functionality that will be provided by this class is listed below:
 * <p>
 * Information of Device
 */
final class DeviceStatusHandler {
    private static final String TAG = "DeviceStatusHandler";

    private static final String FILEPATH_MSV = "/sys/board_properties/soc/msv";

    private static Context sContext;

    private DeviceStatusHandler() {
    }

    /**
     * Gets an instance of this class
     *
     * @param context Context
     * @return instance of this class(singleton)
     */
    public static DeviceStatusHandler getInstance(Context context) {
        // Only the first context passed in is kept; later calls never replace it, so every method
        // runs against that first context for the life of the process.
        if (sContext == null) {
            sContext = context;
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class defers creating the single instance until getInstance first touches it, and
     * class loading makes that creation happen once even when several threads call in.
     */
    private static final class InstanceHolder {
        private static final DeviceStatusHandler INSTANCE = new DeviceStatusHandler();
    }

    private static String readLine(String filepath) throws IOException {
        // The 256-character buffer is enough for the single short line this reader is used for.
        // Only the first line is returned, or null if the file is empty.
        BufferedReader reader = new BufferedReader(
                new FileReader(filepath),
                256);
        try {
            return reader.readLine();
        } finally {
            // Closing in finally releases the file handle even when readLine throws.
            reader.close();
        }
    }

    /**
     * Get android sdk version
     *
     * @return android sdk version
     */
    public int getAndroidSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Get android version
     *
     * @return android version
     */
    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Get available external memory size in device
     *
     * @return available external(sdcard) memory size
     */
    public DataSizeUnit getAvailableExternalMemorySize() {
        // StatFs.getBlockSizeLong and getAvailableBlocksLong exist only from API 18, so API 17 and
        // below read the value from StorageInfo instead.
        if (Build.VERSION.SDK_INT <= 17) {
            return new DataSizeUnit(StorageInfo.getInstance(sContext).getAvailableExternalStorage());
        } else {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSizeLong();
            long availableBlocks = statFs.getAvailableBlocksLong();
            // Bytes are the block count times the block size. For example 1000 blocks of 4096
            // bytes give 4,096,000 bytes.
            return new DataSizeUnit(availableBlocks * blockSize);
        }
    }

    /**
     * Get available internal memory size in device
     *
     * @return available internal memory size
     */
    public DataSizeUnit getAvailableInternalMemorySize() {
        if (Build.VERSION.SDK_INT <= 17) {
            return new DataSizeUnit(StorageInfo.getInstance(sContext).getAvailableInternalStorage());
        } else {
            File file = Environment.getDataDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSizeLong();
            long availableBlocks = statFs.getAvailableBlocksLong();
            return new DataSizeUnit(availableBlocks * blockSize);
        }
    }

    /**
     * Get available RAM size
     *
     * @return available RAM size
     */
    public DataSizeUnit getAvailableRam() {
        MemoryInfo memoryInfo = getMemoryInfo();
        // Unlike the traffic methods, the RAM methods return null when memory info cannot be read,
        // so callers must check for null.
        if (null == memoryInfo) {
            Logger.error(TAG, "getAvailableRam() NullPointerException occured for MemoryInfo.");
            return null;
        }
        return new DataSizeUnit(memoryInfo.availMem);
    }

    /**
     * Get Bluetooth MAC Address
     *
     * @return Bluetooth MAC Address
     */
    public String getBluetoothMacAddress() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null ? bluetoothAdapter.getAddress() : null;
    }

    /**
     * Get build display id
     *
     * @return build display id
     */
    public String getBuildDisplayId() {
        return Build.DISPLAY;
    }

    /**
     * Get current date in default format of device
     *
     * @return current date string
     */
    public String getCurrentDate() {
        // Date and time use the device's own format settings, read through the stored context on
        // each call.
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(sContext);
        return dateFormat.format(getTimeNow());
    }

    /**
     * Get current time in default format of device
     *
     * @return current time string
     */
    public String getCurrentTime() {
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(sContext);
        return timeFormat.format(getTimeNow());
    }

    /**
     * Get current time zone
     *
     * @return current time zone
     */
    public String getCurrentTimeZone() {
        return Calendar.getInstance()
                .getTimeZone()
                .getDisplayName();
    }

    /**
     * Get current connected Access Point name if device is connected an Access Point
     *
     * @return current connected Access Point name
     */
    public String getCurrentWifiApnSsid() {
        String apnSsid = null;
        NetworkInfo info = getNetworkInfo();
        // A Wi-Fi network that is missing or not connected gives null here, before any connection
        // info is read.
        if (info == null || !info.isConnected()) {
            return apnSsid;
        }
        WifiInfo wifiInfo = getApnConnectionInfo();
        // A blank SSID is treated like no connection, so callers get null rather than an empty
        // name.
        if (wifiInfo != null && !wifiInfo.getSSID()
                .trim()
                .isEmpty()) {
            apnSsid = trimSsidQuotes(wifiInfo.getSSID());
        }
        return apnSsid;
    }

    @SuppressWarnings("WeakerAccess")
    public DeviceIdModel getDeviceIdByType(int idType) throws RemoteException {
        return MACDeviceID.getInstance(sContext)
                .getDeviceIdWithType(idType);
    }

    @SuppressWarnings("WeakerAccess")
    public DeviceIdModel getDeviceIdWithType() throws RemoteException {
        return MACDeviceID.getInstance(sContext)
                .getDeviceID();
    }

    /**
     * Get device maker
     *
     * @return device maker
     */
    public String getDeviceMaker() {
        return Build.MANUFACTURER;
    }

    /**
     * Get device model name
     *
     * @return device model name
     */
    public String getDeviceModelName() {
        return Build.MODEL;
    }

    /**
     * Get device model number
     *
     * @return device model number
     */
    public String getDeviceModelNumber() {
        // This returns the model followed by the suffix from getMsvSuffix, which is either
        // " (ENGINEERING)" with a leading space or an empty string.
        return Build.MODEL + getMsvSuffix();
    }

    /**
     * Get device name
     *
     * @return device name
     */
    public String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * Get device OS name
     *
     * @return device OS name
     */
    public String getDeviceOsName() {
        // Only the listed API levels are mapped to names; any other level returns "UNKNOWN".
        switch (Build.VERSION.SDK_INT) {
            case 16:
                return "JELLY_BEAN";
            case 17:
                return "JELLY_BEAN_MR1";
            case 18:
                return "JELLY_BEAN_MR2";
            case 19:
                return "KITKAT";
            case 20:
                return "KITKAT_WATCH";
            case 21:
                return "LOLLIPOP";
            case 22:
                return "LOLLIPOP_MR1";
            case 23:
                return "MARSHMALLOW";
            case 24:
                return "NOUGAT";
            case 26:
                return "OREO";
            case 27:
                return "OREO_MR1";
            case 28:
                return "PIE";
            case 29:
                return "10";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Get the board name.
     *
     * @return board name
     */
    @SuppressWarnings("unused")
    public String getDevicePlatform() {
        return Build.BOARD;
    }

    /**
     * Get device serial number
     *
     * @return device serial number
     */
    public String getDeviceSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * Get IP addresses of the active network as a String.
     *
     * @return IP address as a String
     */
    public String getIpAddress() {
        String ipAddress = getDefaultIpAddresses(sContext);
        // When there is no connectivity service, no active link or no address, an empty string is
        // returned instead of null.
        return ipAddress == null ? "" : ipAddress;
    }

    /**
     * Get mobile traffic data received usage as DataSizeUnit.
     *
     * @return mobile traffic data received usage as DataSizeUnit
     */
    public DataSizeUnit getMobileDataReceivedUsage() {
        return new DataSizeUnit(TrafficStats.getMobileRxBytes());
    }

    /**
     * Get mobile traffic data received usage as DataSizeUnit in Time Interval provided.
     *
     * @param subscriberId subscriberId of which device usage will be returned
     * @param startTime    start time of interval in milliseconds
     * @param endTime      end time of interval in milliseconds
     * @return mobile traffic data received usage as DataSizeUnit
     */
    public DataSizeUnit getMobileDataReceivedUsageInTimeInterval(String subscriberId,
                                                                 long startTime, long endTime) {
        long bytes = 0;

        // These interval queries need NetworkStatsManager, which is only available from API 23. On
        // older releases, when the service is missing, or when the query throws, the result is 0
        // bytes, so a 0 cannot be told apart from no traffic.
        if (Build.VERSION.SDK_INT < 23) {
            Logger.error(TAG, "NetworkStats getMobileDataReceivedUsageInTimeInterval() not available before Android 6");
            DataSizeUnit dataSizeUnit = new DataSizeUnit(bytes);
            return dataSizeUnit;
        }
        NetworkStatsManager networkStatsManager = getNetworkStatsManager();
        if (null == networkStatsManager) {
            Logger.error(TAG, "getMobileDataReceivedUsageInTimeInterval() NullPointerException occured for NetworkStatsManager.");
            DataSizeUnit dataSizeUnit = new DataSizeUnit(bytes);
            return dataSizeUnit;
        }

        try {
            // The subscriberId selects the mobile subscription whose usage is summed between
            // startTime and endTime, both in milliseconds since the epoch.
            NetworkStats.Bucket networkInfo = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subscriberId, startTime, endTime);
            if (networkInfo != null) {

                bytes = networkInfo.getRxBytes();
            }
        } catch (Exception e) {
            Logger.error(TAG, "querySummaryForDevice Service Exception=" + e.toString(), e);
        }

        return new DataSizeUnit(bytes);
    }

    /**
     * Get mobile traffic data sent usage as DataSizeUnit.
     *
     * @return mobile traffic data sent usage as DataSizeUnit
     */
    public DataSizeUnit getMobileDataSentUsage() {
        return new DataSizeUnit(TrafficStats.getMobileTxBytes());
    }

    /**
     * Get mobile traffic data sent usage as DataSizeUnit in Time Interval provided.
     *
     * @param subscriberId subscriberId of which device usage will be returned
     * @param startTime    start time of interval in milliseconds
     * @param endTime      end time of interval in milliseconds
     * @return mobile traffic data sent usage as DataSizeUnit
     */
    public DataSizeUnit getMobileDataSentUsageInTimeInterval(String subscriberId, long startTime,
                                                             long endTime) {
        long bytes = 0;

        if (Build.VERSION.SDK_INT < 23) {
            Logger.error(TAG, "NetworkStats getMobileDataSentUsageInTimeInterval() not available before Android 6");
            DataSizeUnit dataSizeUnit = new DataSizeUnit(bytes);
            return dataSizeUnit;
        }
        NetworkStatsManager networkStatsManager = getNetworkStatsManager();
        if (null == networkStatsManager) {
            Logger.error(TAG, "NetworkStats getMobileDataSentUsageInTimeInterval() NullPointerException occured for NetworkStatsManager.");
            DataSizeUnit dataSizeUnit = new DataSizeUnit(bytes);
            return dataSizeUnit;
        }

        try {
            NetworkStats.Bucket networkInfo = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subscriberId, startTime, endTime);
            if (networkInfo != null) {
                bytes = networkInfo.getTxBytes();
            }
        } catch (Exception e) {
            Logger.error(TAG, "querySummaryForDevice Service Exception=" + e.toString(), e);
        }
        DataSizeUnit dataSizeUnit = new DataSizeUnit(bytes);
        return dataSizeUnit;
    }

    /**
     * Get mobile traffic data total usage as DataSizeUnit.
     *
     * @return mobile traffic data total usage as DataSizeUnit
     */
    public DataSizeUnit getMobileDataTotalUsage() {
        // The counters used here cover traffic since boot, not a chosen time interval.
        long bytes = TrafficStats.getMobileTxBytes() + TrafficStats.getMobileRxBytes();
        return new DataSizeUnit(bytes);
    }

    /**
     * Get total external memory size in device
     *
     * @return total external(sdcard) memory size
     */
    public DataSizeUnit getTotalExternalMemorySize() {
        if (Build.VERSION.SDK_INT <= 17) {
            return new DataSizeUnit(StorageInfo.getInstance(sContext).getTotalExternalStorage());
        } else {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSizeLong();
            long totalBlocks = statFs.getBlockCountLong();
            // The total uses every block on the volume rather than only the free ones. For example
            // 2000 blocks of 4096 bytes give 8,192,000 bytes.
            return new DataSizeUnit(totalBlocks * blockSize);
        }
    }

    /**
     * Get total internal memory size in device
     *
     * @return total internal memory size
     */
    public DataSizeUnit getTotalInternalMemorySize() {
        if (Build.VERSION.SDK_INT <= 17) {
            return new DataSizeUnit(StorageInfo.getInstance(sContext).getTotalInternalStorage());
        } else {
            File file = Environment.getDataDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSizeLong();
            long totalBlocks = statFs.getBlockCountLong();
            return new DataSizeUnit(totalBlocks * blockSize);
        }
    }

    /**
     * Get total network received usage as DataSizeUnit.
     *
     * @return total network received usage as DataSizeUnit.
     */
    public DataSizeUnit getTotalNetworkReceivedUsage() {
        return new DataSizeUnit(TrafficStats.getTotalRxBytes());
    }

    /**
     * Get total network sent usage as DataSizeUnit.
     *
     * @return total network sent usage as DataSizeUnit
     */
    public DataSizeUnit getTotalNetworkSentUsage() {
        return new DataSizeUnit(TrafficStats.getTotalTxBytes());
    }

    /**
     * Get total network usage as DataSizeUnit.
     *
     * @return total network usage as DataSizeUnit
     */
    public DataSizeUnit getTotalNetworkUsage() {
        long bytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        return new DataSizeUnit(bytes);
    }

    /**
     * Get total RAM size
     *
     * @return total RAM size
     */
    public DataSizeUnit getTotalRam() {
        MemoryInfo memoryInfo = getMemoryInfo();
        if (null == memoryInfo) {
            Logger.error(TAG, "getTotalRam() NullPointerException occured for MemoryInfo.");
            return null;
        }
        return new DataSizeUnit(memoryInfo.totalMem);
    }

    /**
     * Get wifi traffic data received usage as DataSizeUnit.
     *
     * @return wifi traffic data received usage as DataSizeUnit
     */
    public DataSizeUnit getWifiDataReceivedUsage() {
        // Wi-Fi usage is derived as all traffic minus mobile traffic, so any other interface is
        // counted here too. For example 1000 total received bytes minus 300 mobile bytes gives
        // 700.
        long bytes = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
        return new DataSizeUnit(bytes);
    }

    /**
     * Get wifi traffic data received usage as DataSizeUnit in Time Interval provided.
     *
     * @param subscriberId subscriberId of which device usage will be returned
     * @param startTime    start time of interval in milliseconds
     * @param endTime      end time of interval in milliseconds
     * @return wifi traffic data received usage as DataSizeUnit
     */
    public DataSizeUnit getWifiDataReceivedUsageInTimeInterval(String subscriberId, long startTime,
                                                               long endTime) {
        long bytes = 0;
        if (Build.VERSION.SDK_INT < 23) {
            Logger.error(TAG, "NetworkStats getWifiDataReceivedUsageInTimeInterval() not available before Android 6");
            DataSizeUnit dataSizeUnit = new DataSizeUnit(bytes);
            return dataSizeUnit;
        }
        NetworkStatsManager networkStatsManager = getNetworkStatsManager();
        if (null == networkStatsManager) {
            Logger.error(TAG, "NetworkStats getWifiDataReceivedUsageInTimeInterval() NullPointerException occured for NetworkStatsManager.");
            DataSizeUnit dataSizeUnit = new DataSizeUnit(bytes);
            return dataSizeUnit;
        }

        try {
            // The Wi-Fi queries use the same fallback rules as the mobile ones: 0 bytes on an old
            // release, a missing service or a failed query.
            NetworkStats.Bucket networkInfo = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, subscriberId, startTime, endTime);
            if (networkInfo != null) {
                bytes = networkInfo.getRxBytes();
            }
        } catch (Exception e) {
            Logger.error(TAG, "querySummaryForDevice Service Exception=" + e.toString(), e);
        }
        DataSizeUnit dataSizeUnit = new DataSizeUnit(bytes);
        return dataSizeUnit;
    }

    /**
     * Get wifi traffic data sent usage as DataSizeUnit.
     *
     * @return wifi traffic data sent usage as DataSizeUnit
     */
    public DataSizeUnit getWifiDataSentUsage() {
        long bytes = TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
        return new DataSizeUnit(bytes);
    }

    /**
     * Get wifi traffic data sent usage as DataSizeUnit in Time Interval provided.
     *
     * @param subscriberId subscriberId of which device usage will be returned
     * @param startTime    start time of interval in milliseconds
     * @param endTime      end time of interval in milliseconds
     * @return wifi traffic data sent usage as DataSizeUnit
     */
    public DataSizeUnit getWifiDataSentUsageInTimeInterval(String subscriberId, long startTime,
                                                           long endTime) {
        long bytes = 0;

        if (Build.VERSION.SDK_INT < 23) {
            Logger.error(TAG, "NetworkStats getWifiDataSentUsageInTimeInterval() not available before Android 6");
            DataSizeUnit dataSizeUnit = new DataSizeUnit(bytes);
            return dataSizeUnit;
        }
        NetworkStatsManager networkStatsManager = getNetworkStatsManager();
        if (null == networkStatsManager) {
            Logger.error(TAG, "NetworkStats getWifiDataSentUsageInTimeInterval() NullPointerException occured for NetworkStatsManager.");
            DataSizeUnit dataSizeUnit = new DataSizeUnit(bytes);
            return dataSizeUnit;
        }

        try {
            NetworkStats.Bucket networkInfo = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, subscriberId, startTime, endTime);
            if (networkInfo != null) {
                bytes = networkInfo.getTxBytes();
            }
        } catch (Exception e) {
            Logger.error(TAG, "querySummaryForDevice Service Exception=" + e.toString(), e);
        }
        DataSizeUnit dataSizeUnit = new DataSizeUnit(bytes);
        return dataSizeUnit;
    }

    /**
     * Get wifi traffic data total usage as DataSizeUnit.
     *
     * @return wifi traffic data total usage as DataSizeUnit
     */
    public DataSizeUnit getWifiDataTotalUsage() {
        // Both directions are combined before the mobile part is subtracted. For example (1000 +
        // 400) - (300 + 100) gives 1000.
        long bytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()
                - (TrafficStats.getMobileTxBytes() + TrafficStats.getMobileRxBytes());
        return new DataSizeUnit(bytes);
    }

    /**
     * Gets WIFI MAC Address
     *
     * @return WIFI MAC Address
     * @throws RemoteException
     */
    public String getWifiMacAddress() throws RemoteException {
        // This reads the same value as getDeviceIdWithType and returns only the id string from it.
        DeviceIdModel deviceIdModel = MACDeviceID.getInstance(sContext).getDeviceID();
        return deviceIdModel.getDeviceId();
    }

    /**
     * Check whether Bluetooth is supported in device
     *
     * @return true if Bluetooth is supported, false otherwise
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isBluetoothSupported() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null;
    }

    /**
     * Check if current connected Access Point is hidden or not
     *
     * @return true if current connected Access Point is hidden, false otherwise
     */
    public boolean isCurrentWifiApnSsidHidden() {
        WifiManager manager = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
        if (null == manager) {
            Logger.error(TAG, "isCurrentWifiApnSsidHidden() NullPointerException occured for WifiManager.");
            return false;
        }
        List<WifiConfiguration> networkList = manager.getConfiguredNetworks();
        WifiInfo wifiInfo = manager.getConnectionInfo();
        if (networkList != null && wifiInfo != null) {
            // The current connection is matched to a saved configuration by network id. If the
            // lists are missing or nothing matches, the result is false, the same as a visible
            // network.
            for (WifiConfiguration configuration : networkList) {
                if (wifiInfo.getNetworkId() == configuration.networkId) {
                    return configuration.hiddenSSID;
                }
            }
        }
        return false;
    }

    /**
     * Check whether external memory in device is available for using or not
     *
     * @return true if external(sdcard) memory in device is available for using , false otherwise
     */
    public boolean isExternalMemoryAvailable() {
        String state = Environment.getExternalStorageState();

        // Only the fully mounted state counts as available, so a read-only mount gives false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Check whether Wired headset is plugged or not
     *
     * @return true if Wired headset is plugged, false otherwise
     */
    public boolean isWiredHeadsetOn() {
        int isPlugged = AudioSystem.getDeviceConnectionState(AudioSystem.DEVICE_OUT_WIRED_HEADSET,
                "");
        // Either output device being connected makes the combined value nonzero. For example 0 | 1
        // gives 1, so true; only when both report 0 is the result false.
        int eitherPlugged = isPlugged | AudioSystem.getDeviceConnectionState(
                AudioSystem.DEVICE_OUT_WIRED_HEADPHONE, "");
        return eitherPlugged != 0;
    }

    private String formatIpAddresses(LinkProperties prop) {
        if (prop == null) {
            return null;
        }
        Iterator<InetAddress> iter = prop.getAddresses()
                .iterator();
        // If there are no entries, return null
        if (!iter.hasNext()) {
            return null;
        }
        // Concatenate all available addresses, comma separated
        String addresses = "";
        StringBuilder addressesSB = new StringBuilder();
        while (iter.hasNext()) {
            if (addressesSB.length() > 0) {
                addressesSB.append(", ");
            }
            addressesSB.append(iter.next()
                    .getHostAddress());
        }
        addresses = addressesSB.toString();
        addressesSB.delete(0, addressesSB.length());
        return addresses;
    }

    private WifiInfo getApnConnectionInfo() {
        WifiInfo wifiInfo = null;
        WifiManager manager = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            wifiInfo = manager.getConnectionInfo();
        }
        return wifiInfo;
    }

    private String getDefaultIpAddresses(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (null == cm) {
            Logger.error(TAG, "getDefaultIpAddresses() NullPointerException occured for ConnectivityManager.");
            return null;
        }
        return formatIpAddresses(cm.getActiveLinkProperties());
    }

    private MemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);

        if (null == activityManager) {
            Logger.error(TAG, "getMemoryInfo() NullPointerException occured for ActivityManager.");
            return null;
        }

        // The MemoryInfo object is filled in place by ActivityManager; its fields stay at their
        // defaults until that call returns.
        MemoryInfo mi = new MemoryInfo();
        activityManager.getMemoryInfo(mi);

        return mi;
    }

    private String getMsvSuffix() {
        try {
            // The first line of the file is read as a hexadecimal number, and only a value of
            // exactly zero adds the suffix. An empty file gives a null line, which makes the parse
            // throw NumberFormatException; that and a missing or unreadable file are logged and
            // give "".
            if (Long.parseLong(readLine(FILEPATH_MSV), 16) == 0) {
                return " (ENGINEERING)";
            }
        } catch (IOException | NumberFormatException e) {
            Logger.error(TAG, "getMsvSuffix() Exception=" + e.toString(), e);
        }
        return "";
    }

    private NetworkInfo getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi network info is always requested here, whichever network is active.
        return manager != null ? manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
    }

    private NetworkStatsManager getNetworkStatsManager() {
        NetworkStatsManager networkStatsManager;
        networkStatsManager = (NetworkStatsManager) sContext.getSystemService(Context.NETWORK_STATS_SERVICE);
        return networkStatsManager;
    }

    private Date getTimeNow() {
        return Calendar.getInstance()
                .getTime();
    }

    /**
     * Only one double quote at the very start and one at the very end are removed; quotes inside
     * the name stay. For example "\"Home\"" becomes Home, and a null SSID becomes "".
     */
    private String trimSsidQuotes(String ssid) {
        return (ssid == null) ? "" : ssid.replaceAll("\"$|^\"", "");
    }
}
