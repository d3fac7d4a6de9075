/*
 * Answers device-status queries about versions, memory, battery, device and SIM identifiers,
 * telephony, network usage and the environment, and registers license and SIM-state listeners.
 * Apart from three constants answered locally (the mode string and two SDK version numbers), each
 * method fetches one handler singleton with getInstance(mContext) and returns its result
 * unchanged. The telephony calls, both DeviceIdModel lookups, getDeviceUniqueId and
 * getWifiMacAddress catch RemoteException, log it under TAG and rethrow it as an AfexException
 * carrying the REMOTE type name and the cause. getTelephonyDeviceId also turns SecurityException
 * into SECURITY. The constructor only stores the context, so no call order is needed before any
 * query.
 */
package com.torlezo.android.managers.devicestatus;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.DataSizeUnit;
import com.torlezo.android.parcelables.DeviceIdModel;

import app.log.Logger;

import java.util.List;

/**
 * Lite variant of IDeviceStatusManager. Most queries are forwarded to a handler singleton fetched
 * with getInstance(mContext) on every call, so this class keeps no state beyond the context.
 */
class LiteDeviceStatusManager implements IDeviceStatusManager {

    /**
     * Returned as is by getAfexManagerMode, so callers holding only the interface can tell that
     * this lite implementation answered them.
     */
    private static final String MANAGER_MODE = "lite";

    /**
     * Tag for every error line logged below. It is the simple name of SafeDeviceStatusManager, not
     * of this class, so failures from this class appear in the log under that name.
     */
    private static final String TAG = SafeDeviceStatusManager.class
            .getSimpleName();

    /**
     * The only instance state. It is set once in the constructor, never reassigned, and handed to
     * getInstance on each delegated call.
     */
    private Context mContext;

    /**
     * Package-private, so instances are created from within this package. The context is stored
     * without a null check, and whatever is passed reaches every later getInstance call.
     */
    LiteDeviceStatusManager(Context context) {
        mContext = context;
    }

    @Override
    public String getAfexManagerMode() throws AfexException {
        return MANAGER_MODE;
    }

    /**
     * A fixed number compiled into this class, not read from the device or from any handler. It
     * changes only when this line is edited.
     */
    @Override
    public int getAfexSdkDetailedVersion() throws AfexException {
        return 21;
    }

    @Override
    public int getAfexSdkVersion() throws AfexException {
        // Fixed like the detailed version above. The two numbers are independent literals, and
        // nothing here keeps them in step with each other.
        return 5;
    }

    @Override
    public int getAndroidSdkVersion() throws AfexException {
        // The singleton is fetched again through getInstance on every call rather than cached in a
        // field, so this class holds no handler reference between calls.
        return DeviceStatusHandler.getInstance(mContext).getAndroidSdkVersion();
    }

    @Override
    public String getAndroidVersion() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getAndroidVersion();
    }

    @Override
    public DataSizeUnit getAvailableExternalMemorySize() throws AfexException {
        // Memory sizes come back as DataSizeUnit objects and are passed straight through. No unit
        // conversion or rounding happens in this class.
        return DeviceStatusHandler.getInstance(mContext)
                .getAvailableExternalMemorySize();
    }

    @Override
    public DataSizeUnit getAvailableInternalMemorySize() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext)
                .getAvailableInternalMemorySize();
    }

    @Override
    public DataSizeUnit getAvailableRam() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getAvailableRam();
    }

    /**
     * The battery values come from BatteryStatusHandler, which keeps the last sticky
     * ACTION_BATTERY_CHANGED broadcast: the level in percent of the scale.
     */
    @Override
    public String getBatteryLevel() throws AfexException {
        // Battery readings are returned as the strings the handler produces. Nothing here parses
        // them or checks their range.
        return BatteryStatusHandler.getInstance(mContext).getBatteryLevel();
    }

    @Override
    public String getBatteryScale() throws AfexException {
        return BatteryStatusHandler.getInstance(mContext).getBatteryScale();
    }

    /**
     * The plug type as BatteryManager.EXTRA_PLUGGED gives it: 0 on battery, 1 AC, 2 USB.
     */
    @Override
    public int getBatterySource() throws AfexException {
        // The int comes straight from the handler. This method does not map it to names or
        // validate it.
        return BatteryStatusHandler.getInstance(mContext).getBatterySource();
    }

    @Override
    public String getBatteryTemperature() throws AfexException {
        return BatteryStatusHandler.getInstance(mContext).getBatteryTemperature();
    }

    @Override
    public String getBatteryVoltage() throws AfexException {
        return BatteryStatusHandler.getInstance(mContext).getBatteryVoltage();
    }

    /**
     * No try block. The method declares only AfexException, so any other exception escaping it
     * must be unchecked, and it reaches the caller unlogged and unwrapped.
     */
    @Override
    public String getBluetoothMacAddress() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext)
                .getBluetoothMacAddress();
    }

    @Override
    public String getBuildDisplayId() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getBuildDisplayId();
    }

    /**
     * Date, time and time zone are three separate handler calls. Nothing here reads them together,
     * so a caller combining them makes three independent requests.
     */
    @Override
    public String getCurrentDate() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getCurrentDate();
    }

    @Override
    public String getCurrentTime() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getCurrentTime();
    }

    @Override
    public String getCurrentTimeZone() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getCurrentTimeZone();
    }

    @Override
    public String getCurrentWifiApnSsid() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getCurrentWifiApnSsid();
    }

    /**
     * deviceIdType is forwarded without any check. Which values are valid, and what an unknown one
     * yields, depends entirely on DeviceStatusHandler.
     */
    @Override
    public DeviceIdModel getDeviceIdByType(int deviceIdType)
            throws AfexException {

        // RemoteException is a checked exception that the interface does not declare, so it is
        // caught and converted rather than propagated.
        try {
            return DeviceStatusHandler.getInstance(mContext)
                    .getDeviceIdByType(deviceIdType);
        } catch (RemoteException e) {
            // The log line is written before the rethrow, so each remote failure here is logged
            // once by this class even if the caller logs it again.
            Logger.error(TAG, "getDeviceIdByType() Exception=" + e.toString());
            // The new AfexException takes REMOTE's toString() as its message and the original
            // exception as its cause. Callers can therefore tell the failure kind by message and
            // still inspect the underlying error.
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Unlike getDeviceIdByType, the caller picks no type. The handler decides which identifier and
     * type the returned DeviceIdModel holds.
     */
    @Override
    public DeviceIdModel getDeviceIdWithType() throws AfexException {
        try {
            return DeviceStatusHandler.getInstance(mContext).getDeviceIdWithType();
        } catch (RemoteException e) {
            Logger.error(TAG, "getDeviceIdWithType() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getDeviceMaker() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getDeviceMaker();
    }

    @Override
    public String getDeviceModelName() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getDeviceModelName();
    }

    @Override
    public String getDeviceModelNumber() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getDeviceModelNumber();
    }

    @Override
    public String getDeviceName() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getDeviceName();
    }

    @Override
    public String getDeviceOsName() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getDeviceOsName();
    }

    @Override
    public String getDevicePlatform() throws AfexException {

        return DeviceStatusHandler.getInstance(mContext).getDevicePlatform();
    }

    @Override
    public String getDeviceSerialNumber() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getDeviceSerialNumber();
    }

    /**
     * Uses MACDeviceID instead of DeviceStatusHandler. A RemoteException thrown by either call in
     * the chain is caught by the same block.
     */
    @Override
    public String getDeviceUniqueId() throws AfexException {
        try {
            // The object returned by getDeviceID() is unwrapped to its getDeviceId() string, so
            // the caller receives only that string and none of the other data the object carries.
            return MACDeviceID.getInstance(mContext).getDeviceID()
                    .getDeviceId();
        } catch (RemoteException e) {
            Logger.error(TAG, "getDeviceUniqueId() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getIpAddress() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getIpAddress();
    }

    @Override
    public DataSizeUnit getMobileDataReceivedUsage() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext)
                .getMobileDataReceivedUsage();
    }

    /**
     * The interval variants declare no AfexException, so callers need no try block. subscriberId,
     * startTime and endTime reach the handler exactly as given, and nothing here checks that
     * startTime precedes endTime.
     */
    @Override
    public DataSizeUnit getMobileDataReceivedUsageInTimeInterval(
            String subscriberId, long startTime, long endTime) {
        return DeviceStatusHandler.getInstance(mContext)
                .getMobileDataReceivedUsageInTimeInterval(subscriberId,
                        startTime, endTime);
    }

    @Override
    public DataSizeUnit getMobileDataSentUsage() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext)
                .getMobileDataSentUsage();
    }

    /**
     * Same pass-through as the received-interval method. Units and the meaning of the time bounds
     * are decided in the handler, not here.
     */
    @Override
    public DataSizeUnit getMobileDataSentUsageInTimeInterval(
            String subscriberId, long startTime, long endTime) {
        return DeviceStatusHandler.getInstance(mContext)
                .getMobileDataSentUsageInTimeInterval(subscriberId, startTime,
                        endTime);
    }

    /**
     * The total is its own handler call. It is not computed here from the sent and received
     * figures, so the three values may come from separate reads.
     */
    @Override
    public DataSizeUnit getMobileDataTotalUsage() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext)
                .getMobileDataTotalUsage();
    }

    /**
     * Each TelephonyStatusHandler call in this class uses the same try block. A RemoteException
     * becomes AfexException(REMOTE) after logging, and other exceptions pass through untouched.
     */
    @Override
    public CellInfo getRegisteredCellTowerInfo() throws AfexException {
        try {
            // The CellInfo object is returned exactly as the handler provides it, with no copy or
            // filtering here.
            return TelephonyStatusHandler.getInstance(mContext)
                    .getRegisteredCellTowerInfo();
        } catch (RemoteException e) {
            Logger.error(TAG, "getRegisteredCellTowerInfo() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyCompleteVoiceMailNumber() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyCompleteVoiceMailNumber();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyCompleteVoiceMailNumber() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    /**
     * This is the only method in the class that also catches SecurityException. In every other
     * telephony getter, a SecurityException is unchecked and escapes unwrapped and unlogged.
     */
    @Override
    public String getTelephonyDeviceId() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyDeviceId();

        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyDeviceId() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        } catch (SecurityException e) {
            Logger.error(TAG, "getTelephonyDeviceId() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public String getTelephonyIsimDomain() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyIsimDomain();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyIsimDomain() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyIsimImpi() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyIsimImpi();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyIsimImpi() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyLine1Number() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyLine1Number();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyLine1Number() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyMsisdn() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyMsisdn();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyMsisdn() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * The list is returned as the handler built it. Any changes the caller makes act on that same
     * list object.
     */
    @Override
    public List<NeighboringCellInfo> getTelephonyNeighboringInfos()
            throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyNeighboringInfos();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyNeighboringInfos() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Network operator and operator name are separate handler calls, each with its own try block.
     * A failure in one does not affect the other.
     */
    @Override
    public String getTelephonyNetworkOperator() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyNetworkOperator();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyNetworkOperator() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyNetworkOperatorName() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyNetworkOperatorName();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyNetworkOperatorName() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    /* Get current device network type */
    @Override
    public String getTelephonyNetworkTypeName() throws AfexException {
        // Returns the handler's string for the network type. No mapping of numeric type codes
        // happens in this class.
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyNetworkTypeName();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyNetworkTypeName() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyRadioVersion() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyRadioVersion();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyRadioVersion() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonySimCountryIso() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonySimCountryIso();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonySimCountryIso() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * SIM operator values come from TelephonyStatusHandler, not from the network-operator getters
     * above. This class does not compare or combine the two.
     */
    @Override
    public String getTelephonySimOperator() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonySimOperator();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonySimOperator() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonySimOperatorName() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonySimOperatorName();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonySimOperatorName() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonySimSerialNumber() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonySimSerialNumber();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonySimSerialNumber() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * The SIM state is returned as the raw int from the handler. Translating it to a name is left
     * to the caller.
     */
    @Override
    public int getTelephonySimState() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonySimState();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonySimState() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonySubscriberId() throws AfexException {

        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonySubscriberId();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonySubscriberId() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyVoiceMailAlphaTag() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyVoiceMailAlphaTag();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyVoiceMailAlphaTag() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyVoiceMailNumber() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyVoiceMailNumber();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyVoiceMailNumber() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * The voice message count arrives as a String, not a number. Any numeric use requires parsing
     * on the caller's side.
     */
    @Override
    public String getTelephonyVoiceMessageCount() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .getTelephonyVoiceMessageCount();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyVoiceMessageCount() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public DataSizeUnit getTotalExternalMemorySize() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext)
                .getTotalExternalMemorySize();
    }

    @Override
    public DataSizeUnit getTotalInternalMemorySize() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext)
                .getTotalInternalMemorySize();
    }

    /**
     * Received, sent and total network usage are three independent handler calls. No sum is taken
     * here, so the total is whatever the handler reports.
     */
    @Override
    public DataSizeUnit getTotalNetworkReceivedUsage() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext)
                .getTotalNetworkReceivedUsage();
    }

    @Override
    public DataSizeUnit getTotalNetworkSentUsage() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext)
                .getTotalNetworkSentUsage();
    }

    @Override
    public DataSizeUnit getTotalNetworkUsage() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext)
                .getTotalNetworkUsage();
    }

    /**
     * Total RAM is paired with getAvailableRam above, and both go to the same singleton. Any
     * derived usage figure must be computed by the caller.
     */
    @Override
    public DataSizeUnit getTotalRam() throws AfexException {

        return DeviceStatusHandler.getInstance(mContext).getTotalRam();
    }

    @Override
    public DataSizeUnit getWifiDataReceivedUsage() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext)
                .getWifiDataReceivedUsage();
    }

    /**
     * Wi-Fi interval methods mirror the mobile ones. The arguments are forwarded unchanged and no
     * AfexException is declared.
     */
    @Override
    public DataSizeUnit getWifiDataReceivedUsageInTimeInterval(
            String subscriberId, long startTime, long endTime) {
        return DeviceStatusHandler.getInstance(mContext)
                .getWifiDataReceivedUsageInTimeInterval(subscriberId,
                        startTime, endTime);
    }

    @Override
    public DataSizeUnit getWifiDataSentUsage() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getWifiDataSentUsage();
    }

    @Override
    public DataSizeUnit getWifiDataSentUsageInTimeInterval(
            String subscriberId, long startTime, long endTime) {
        return DeviceStatusHandler.getInstance(mContext)
                .getWifiDataSentUsageInTimeInterval(subscriberId, startTime,
                        endTime);
    }

    @Override
    public DataSizeUnit getWifiDataTotalUsage() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).getWifiDataTotalUsage();
    }

    /**
     * Besides the two DeviceIdModel lookups, this is the only DeviceStatusHandler call wrapped for
     * RemoteException. getBluetoothMacAddress has no try block.
     */
    @Override
    public String getWifiMacAddress() throws AfexException {
        try {
            return DeviceStatusHandler.getInstance(mContext).getWifiMacAddress();
        } catch (RemoteException e) {
            Logger.error(TAG, "getWifiMacAddress() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isBluetoothSupported() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext).isBluetoothSupported();
    }

    @Override
    public boolean isCurrentWifiApnSsidHidden() throws AfexException {
        return DeviceStatusHandler.getInstance(mContext)
                .isCurrentWifiApnSsidHidden();
    }

    /**
     * Root detection is the only query answered by EnvironmentHandler. Its boolean is returned
     * unchanged.
     */
    @Override
    public boolean isDeviceRooted() throws AfexException {
        return EnvironmentHandler.getInstance(mContext).isDeviceRooted();
    }

    @Override
    public boolean isExternalMemoryAvailable() throws AfexException {

        return DeviceStatusHandler.getInstance(mContext)
                .isExternalMemoryAvailable();
    }

    @Override
    public boolean isTelephonyNetworkRoaming() throws AfexException {
        try {
            return TelephonyStatusHandler.getInstance(mContext)
                    .isTelephonyNetworkRoaming();
        } catch (RemoteException e) {
            Logger.error(TAG, "isTelephonyNetworkRoaming() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * The listener and the Android Handler are forwarded together, and the boolean comes straight
     * from ApiLicenseHandler. To remove a listener, unregisterApiLicenseListener must later be
     * given the same listener object.
     */
    @Override
    public boolean registerApiLicenseListener(ApiLicenseListener apiLicense, Handler handler) throws AfexException {
        return ApiLicenseHandler.getInstance(mContext).registerApiLicenseListener(apiLicense, handler);
    }

    /**
     * Registration goes to the SimStatusHandler singleton, and its boolean result is returned
     * unchanged to the caller.
     */
    @Override
    public boolean registerSimStateAction(ISimActionCallback simActionCallback)
            throws AfexException {

        return SimStatusHandler.getInstance(mContext).registerSimStateAction(simActionCallback);
    }

    @Override
    public boolean unregisterApiLicenseListener(ApiLicenseListener apiLicense) throws AfexException {
        return ApiLicenseHandler.getInstance(mContext).unregisterApiLicenseListener(apiLicense);
    }

    /**
     * Takes no callback argument, so it cannot say which callback to remove. It acts on whatever
     * SimStatusHandler currently holds from registerSimStateAction.
     */
    @Override
    public boolean unregisterSimStateAction() throws AfexException {
        return SimStatusHandler.getInstance(mContext).unregisterSimStateAction();
    }
}
