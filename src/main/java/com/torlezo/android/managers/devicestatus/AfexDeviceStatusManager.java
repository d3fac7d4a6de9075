/*
 * Answers device, battery, memory, network-usage and telephony queries by forwarding each one to a
 * remote IDeviceStatusService held in mService. Nearly every public query takes the same path.
 * First interrogateService() probes the service; if the probe throws anything, reconnectService()
 * replaces mService with what onServiceReconnected() returns. The query then runs on mService, and
 * a RemoteException is logged under TAG and rethrown as an AfexException tagged REMOTE, with the
 * original kept as cause. The mode string and the SDK version answers are local constants that
 * never touch the service, and the two API-license listener methods always throw an AfexException
 * tagged NA. The only shared state is mService, which after construction is assigned only by
 * reconnectService() and disconnectService().
 */
package com.torlezo.android.managers.devicestatus;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;

import app.log.Logger;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IDeviceStatusService;
import com.torlezo.android.managers.BaseManager;
import com.torlezo.android.parcelables.DataSizeUnit;
import com.torlezo.android.parcelables.DeviceIdModel;

import java.util.List;

/**
 * The class and its constructor are package-private, so instances are created from code in this
 * package. Everything beyond the constants depends on the mService reference, which is obtained
 * through the base class's reconnect and disconnect hooks.
 */
final class AfexDeviceStatusManager extends BaseManager implements IDeviceStatusManager {

    /**
     * Prefixed to every error logged below, so a failure in any wrapper can be traced back to this
     * manager by its simple class name.
     */
    private static final String TAG = AfexDeviceStatusManager.class.getSimpleName();

    /**
     * Returned by getAfexManagerMode() as a fixed string; no service call is involved in producing
     * it.
     */
    private static final String MANAGER_MODE = "afex";

    /**
     * Starts null, so the first query's probe in interrogateService() throws a
     * NullPointerException, which that method catches before reconnecting. Each wrapper then calls
     * mService directly after the probe, with no null check of its own.
     */
    private IDeviceStatusService mService = null;

    /**
     * Passes the context, the service Stub's class name and a fixed key string up to BaseManager;
     * this constructor itself makes no service call.
     */
    AfexDeviceStatusManager(Context context) {
        super(context, IDeviceStatusService.Stub.class.getName(), "afex_devicestatus");
    }

    /**
     * Overwrites mService with the value onServiceDisconnected() returns, keeping this class's
     * reference in step with the base class; the base decides what that value is.
     */
    @Override
    protected void disconnectService() throws AfexException {
        mService = (IDeviceStatusService) onServiceDisconnected();
    }

    /**
     * Answers locally with MANAGER_MODE and cannot actually fail, despite the declared
     * AfexException.
     */
    @Override
    public String getAfexManagerMode() throws AfexException {
        return AfexDeviceStatusManager.MANAGER_MODE;
    }

    /**
     * A fixed number held in this client rather than read from the service, so it is the same
     * whatever service is bound.
     */
    @Override
    public int getAfexSdkDetailedVersion() throws AfexException {
        return 21;
    }

    /**
     * Also a local constant; like getAfexSdkDetailedVersion() it needs no probe and makes no
     * remote call.
     */
    @Override
    public int getAfexSdkVersion() throws AfexException {
        return 5;
    }

    /**
     * The probe runs before the try block, so any AfexException raised while probing or
     * reconnecting passes straight out. Only a RemoteException from the actual query is converted
     * to a REMOTE-tagged AfexException.
     */
    @Override
    public int getAndroidSdkVersion() throws AfexException {
        // After this line mService is whatever the probe left: either the existing reference or a
        // freshly reconnected one.
        interrogateService();
        try {
            // Only RemoteException is caught; an unchecked exception thrown by this call
            // propagates to the caller unchanged.
            return mService.getAndroidSdkVersion();
        } catch (RemoteException e) {
            Logger.error(TAG, "getBuildDisplayId() Exception=" + e.toString());
            // The cause is kept, so the original RemoteException, for example a
            // DeadObjectException, remains visible to callers through getCause().
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getAndroidVersion() throws AfexException {
        interrogateService();
        try {
            return mService.getAndroidVersion();
        } catch (RemoteException e) {
            Logger.error(TAG, "getAndroidVersion() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * DataSizeUnit is a parcelable supplied by the service; this side neither converts nor checks
     * units and returns the object as the call gives it.
     */
    @Override
    public DataSizeUnit getAvailableExternalMemorySize() throws AfexException {
        interrogateService();
        try {
            return mService.getAvailableExternalMemorySize();
        } catch (RemoteException e) {
            Logger.error(TAG, "getAvailableExternalMemorySize() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public DataSizeUnit getAvailableInternalMemorySize() throws AfexException {
        interrogateService();
        try {
            return mService.getAvailableInternalMemorySize();
        } catch (RemoteException e) {
            Logger.error(TAG, "getAvailableInternalMemorySize() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * RAM figures come from the service like the storage ones; available and total RAM are
     * separate calls, each with its own probe.
     */
    @Override
    public DataSizeUnit getAvailableRam() throws AfexException {
        interrogateService();
        try {
            return mService.getAvailableRam();
        } catch (RemoteException e) {
            Logger.error(TAG, "getAvailableRam() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Battery level, scale, temperature and voltage all come back as Strings and are returned
     * unparsed. Any numeric use is left to the caller, for example a level of "45" with a scale of
     * "100" giving 45 percent once both are parsed.
     */
    @Override
    public String getBatteryLevel() throws AfexException {
        interrogateService();
        try {
            return mService.getBatteryLevel();
        } catch (RemoteException e) {
            Logger.error(TAG, "getBatteryLevel() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getBatteryScale() throws AfexException {
        interrogateService();
        try {
            return mService.getBatteryScale();
        } catch (RemoteException e) {
            Logger.error(TAG, "getBatteryScale() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Unlike the other battery queries this returns an int, forwarded unchanged; its meaning is
     * defined by the service.
     */
    @Override
    public int getBatterySource() throws AfexException {
        interrogateService();
        try {
            return mService.getBatterySource();
        } catch (RemoteException e) {
            Logger.error(TAG, "getBatterySource() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getBatteryTemperature() throws AfexException {
        interrogateService();
        try {
            return mService.getBatteryTemperature();
        } catch (RemoteException e) {
            Logger.error(TAG, "getBatteryTemperature() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getBatteryVoltage() throws AfexException {
        interrogateService();
        try {
            return mService.getBatteryVoltage();
        } catch (RemoteException e) {
            Logger.error(TAG, "getBatteryVoltage() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * A MAC address string exactly as the service supplies it; no formatting or validation happens
     * on this side.
     */
    @Override
    public String getBluetoothMacAddress() throws AfexException {
        interrogateService();
        try {
            return mService.getBluetoothMacAddress();
        } catch (RemoteException e) {
            Logger.error(TAG, "getBluetoothMacAddress() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getBuildDisplayId() throws AfexException {
        interrogateService();
        try {
            return mService.getBuildDisplayId();
        } catch (RemoteException e) {
            Logger.error(TAG, "getBuildDisplayId() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Date, time and time zone are three separate remote calls, so a caller combining them can mix
     * moments, for example a date read just before midnight and a time read just after.
     */
    @Override
    public String getCurrentDate() throws AfexException {
        interrogateService();
        try {
            return mService.getCurrentDate();
        } catch (RemoteException e) {
            Logger.error(TAG, "getCurrentDate() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getCurrentTime() throws AfexException {
        interrogateService();
        try {
            return mService.getCurrentTime();
        } catch (RemoteException e) {
            Logger.error(TAG, "getCurrentTime() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getCurrentTimeZone() throws AfexException {
        interrogateService();
        try {
            return mService.getCurrentTimeZone();
        } catch (RemoteException e) {
            Logger.error(TAG, "getCurrentTimeZone() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getCurrentWifiApnSsid() throws AfexException {
        interrogateService();
        try {
            return mService.getCurrentWifiApnSsid();
        } catch (RemoteException e) {
            Logger.error(TAG, "getCurrentWifiApnSsid() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * The deviceIdType argument is forwarded as is; any range checking happens in the service, and
     * a RemoteException is the only failure translated here.
     */
    @Override
    public DeviceIdModel getDeviceIdByType(int deviceIdType) throws AfexException {
        interrogateService();
        try {
            return mService.getDeviceIdByType(deviceIdType);
        } catch (RemoteException e) {
            Logger.error(TAG, "getDeviceIdByType() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Takes no argument and returns the service's DeviceIdModel; getDeviceIdByType() is the
     * variant where the caller picks the type.
     */
    @Override
    public DeviceIdModel getDeviceIdWithType() throws AfexException {
        interrogateService();
        try {
            return mService.getDeviceIdWithType();
        } catch (RemoteException e) {
            Logger.error(TAG, "getDeviceIdWithType() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Maker, model name, model number, name, OS name and platform are each a separate probe plus
     * remote call, with nothing cached between them.
     */
    @Override
    public String getDeviceMaker() throws AfexException {
        interrogateService();
        try {
            return mService.getDeviceMaker();
        } catch (RemoteException e) {
            Logger.error(TAG, "getDeviceMaker() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getDeviceModelName() throws AfexException {
        interrogateService();
        try {
            return mService.getDeviceModelName();
        } catch (RemoteException e) {
            Logger.error(TAG, "getDeviceModelName() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getDeviceModelNumber() throws AfexException {
        interrogateService();
        try {
            return mService.getDeviceModelNumber();
        } catch (RemoteException e) {
            Logger.error(TAG, "getDeviceModelNumber() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getDeviceName() throws AfexException {
        interrogateService();
        try {
            return mService.getDeviceName();
        } catch (RemoteException e) {
            Logger.error(TAG, "getDeviceName() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getDeviceOsName() throws AfexException {
        interrogateService();
        try {
            return mService.getDeviceOsName();
        } catch (RemoteException e) {
            Logger.error(TAG, "getDeviceOsName() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getDevicePlatform() throws AfexException {
        interrogateService();
        try {
            return mService.getDevicePlatform();
        } catch (RemoteException e) {
            Logger.error(TAG, "getDevicePlatform() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Identifier strings such as this serial number are returned exactly as the service gives
     * them; no substitution happens here for empty or null values.
     */
    @Override
    public String getDeviceSerialNumber() throws AfexException {
        interrogateService();
        try {
            return mService.getDeviceSerialNumber();
        } catch (RemoteException e) {
            Logger.error(TAG, "getDeviceSerialNumber() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getDeviceUniqueId() throws AfexException {
        interrogateService();
        try {
            return mService.getDeviceUniqueId();
        } catch (RemoteException e) {
            Logger.error(TAG, "getDeviceUniqueId() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getIpAddress() throws AfexException {
        interrogateService();
        try {
            return mService.getIpAddress();
        } catch (RemoteException e) {
            Logger.error(TAG, "getIpAddress() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Cumulative counters like this take no arguments, while the InTimeInterval variants take a
     * string and two long bounds; both forms return a DataSizeUnit.
     */
    @Override
    public DataSizeUnit getMobileDataReceivedUsage() throws AfexException {
        interrogateService();
        try {
            return mService.getMobileDataReceivedUsage();
        } catch (RemoteException e) {
            Logger.error(TAG, "getMobileDataReceivedUsage() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * The three arguments go to the service in the order they arrive, with no validation, so
     * swapped bounds or an end before the start are not caught on this side.
     */
    @Override
    public DataSizeUnit getMobileDataReceivedUsageInTimeInterval(String string, long timeInterval, long timeNow) throws AfexException {
        interrogateService();
        try {
            return mService.getMobileDataReceivedUsageInTimeInterval(string, timeInterval, timeNow);
        } catch (RemoteException e) {
            Logger.error(TAG, "getMobileDataReceivedUsageInTimeInterval() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public DataSizeUnit getMobileDataSentUsage() throws AfexException {
        interrogateService();
        try {
            return mService.getMobileDataSentUsage();
        } catch (RemoteException e) {
            Logger.error(TAG, "getMobileDataSentUsage() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Same pass-through as the received variant; the parameter names differ, but their positions
     * match the service call exactly.
     */
    @Override
    public DataSizeUnit getMobileDataSentUsageInTimeInterval(String subscriberId, long since, long geri) throws AfexException {
        interrogateService();
        try {
            return mService.getMobileDataSentUsageInTimeInterval(subscriberId, since, geri);
        } catch (RemoteException e) {
            Logger.error(TAG, "getMobileDataSentUsage() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * The total is fetched from the service rather than summed from the sent and received getters,
     * so it is a single remote read. Comparing it with their sum mixes three separate snapshots.
     */
    @Override
    public DataSizeUnit getMobileDataTotalUsage() throws AfexException {
        interrogateService();
        try {
            return mService.getMobileDataTotalUsage();
        } catch (RemoteException e) {
            Logger.error(TAG, "getMobileDataTotalUsage() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Returns the service's CellInfo unchanged; the declared type is the abstract framework class,
     * so callers must inspect the concrete subclass themselves.
     */
    @Override
    public CellInfo getRegisteredCellTowerInfo() throws AfexException {
        interrogateService();
        try {
            return mService.getRegisteredCellTowerInfo();
        } catch (RemoteException e) {
            Logger.error(TAG, "getRegisteredCellTowerInfo() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * From here to getTelephonyVoiceMessageCount() each telephony query uses the same wrapper, and
     * nothing is cached. Every call costs one probe plus one remote query.
     */
    @Override
    public String getTelephonyCompleteVoiceMailNumber() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyCompleteVoiceMailNumber();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyCompleteVoiceMailNumber() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyDeviceId() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyDeviceId();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyDeviceId() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyIsimDomain() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyIsimDomain();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyIsimDomain() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyIsimImpi() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyIsimImpi();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyIsimImpi() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyLine1Number() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyLine1Number();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyLine1Number() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyMsisdn() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyMsisdn();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyMsisdn() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * The list of framework NeighboringCellInfo objects is returned as the service gives it; this
     * wrapper substitutes no empty list for a null one.
     */
    @Override
    public List<NeighboringCellInfo> getTelephonyNeighboringInfos() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyNeighboringInfos();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyNeighboringInfos() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyNetworkOperator() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyNetworkOperator();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyNetworkOperator() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyNetworkOperatorName() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyNetworkOperatorName();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyNetworkOperatorName() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyNetworkTypeName() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyNetworkTypeName();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyNetworkTypeName() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyRadioVersion() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyRadioVersion();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyRadioVersion() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonySimCountryIso() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonySimCountryIso();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonySimCountryIso() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonySimOperator() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonySimOperator();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonySimOperator() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonySimOperatorName() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonySimOperatorName();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonySimOperatorName() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonySimSerialNumber() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonySimSerialNumber();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonySimSerialNumber() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Returns the service's int state code unchanged; unlike most telephony queries here it is not
     * a String.
     */
    @Override
    public int getTelephonySimState() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonySimState();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonySimState() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonySubscriberId() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonySubscriberId();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonySubscriberId() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyVoiceMailAlphaTag() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyVoiceMailAlphaTag();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyVoiceMailAlphaTag() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getTelephonyVoiceMailNumber() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyVoiceMailNumber();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyVoiceMailNumber() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * The count arrives as a String, not an int, so a caller needing arithmetic must parse it and
     * handle a non-numeric result.
     */
    @Override
    public String getTelephonyVoiceMessageCount() throws AfexException {
        interrogateService();
        try {
            return mService.getTelephonyVoiceMessageCount();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTelephonyVoiceMessageCount() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Total and available external memory are separate remote reads, so a used-space figure
     * computed from them combines two snapshots taken at different moments.
     */
    @Override
    public DataSizeUnit getTotalExternalMemorySize() throws AfexException {
        interrogateService();
        try {
            return mService.getTotalExternalMemorySize();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTotalExternalMemorySize() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public DataSizeUnit getTotalInternalMemorySize() throws AfexException {
        interrogateService();
        try {
            return mService.getTotalInternalMemorySize();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTotalInternalMemorySize() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Whole-device network counters follow the same pattern: no arguments, and a DataSizeUnit
     * taken from the service.
     */
    @Override
    public DataSizeUnit getTotalNetworkReceivedUsage() throws AfexException {
        interrogateService();
        try {
            return mService.getTotalNetworkReceivedUsage();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTotalNetworkReceivedUsage() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public DataSizeUnit getTotalNetworkSentUsage() throws AfexException {
        interrogateService();
        try {
            return mService.getTotalNetworkSentUsage();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTotalNetworkSentUsage() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public DataSizeUnit getTotalNetworkUsage() throws AfexException {
        interrogateService();
        try {
            return mService.getTotalNetworkUsage();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTotalNetworkUsage() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public DataSizeUnit getTotalRam() throws AfexException {
        interrogateService();
        try {
            return mService.getTotalRam();
        } catch (RemoteException e) {
            Logger.error(TAG, "getTotalRam() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Wi-Fi counters mirror the mobile ones: cumulative getters with no arguments, and
     * InTimeInterval getters taking a string and two longs.
     */
    @Override
    public DataSizeUnit getWifiDataReceivedUsage() throws AfexException {
        interrogateService();
        try {
            return mService.getWifiDataReceivedUsage();
        } catch (RemoteException e) {
            Logger.error(TAG, "getWifiDataReceivedUsage() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * preStartTimeString is forwarded first and the two longs after it, in the same order as the
     * service's parameters.
     */
    @Override
    public DataSizeUnit getWifiDataReceivedUsageInTimeInterval(String preStartTimeString, long fromTime, long toTime) throws AfexException {
        interrogateService();
        try {
            return mService.getWifiDataReceivedUsageInTimeInterval(preStartTimeString, fromTime, toTime);
        } catch (RemoteException e) {
            Logger.error(TAG, "getWifiDataReceivedUsageInTimeInterval() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public DataSizeUnit getWifiDataSentUsage() throws AfexException {
        interrogateService();
        try {
            return mService.getWifiDataSentUsage();
        } catch (RemoteException e) {
            Logger.error(TAG, "getWifiDataSentUsage() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public DataSizeUnit getWifiDataSentUsageInTimeInterval(String subscriberId, long fromTime, long toTime) throws AfexException {
        interrogateService();
        try {
            return mService.getWifiDataSentUsageInTimeInterval(subscriberId, fromTime, toTime);
        } catch (RemoteException e) {
            Logger.error(TAG, "getWifiDataSentUsageInTimeInterval() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * As with the mobile total, this is a separate service value rather than the sum of the Wi-Fi
     * sent and received getters.
     */
    @Override
    public DataSizeUnit getWifiDataTotalUsage() throws AfexException {
        interrogateService();
        try {
            return mService.getWifiDataTotalUsage();
        } catch (RemoteException e) {
            Logger.error(TAG, "getWifiDataTotalUsage() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public String getWifiMacAddress() throws AfexException {
        interrogateService();
        try {
            return mService.getWifiMacAddress();
        } catch (RemoteException e) {
            Logger.error(TAG, "getWifiMacAddress() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Health probe called by every forwarding wrapper. It catches Exception broadly, which
     * includes the NullPointerException from a null mService, so the first call after
     * construction, a dead connection or any other failure each leads to one reconnect attempt.
     * The reconnected value is not probed again here; the wrapper's next statement uses it
     * directly.
     */
    @Override
    protected void interrogateService() throws AfexException {
        try {
            // This is itself a call on the service, so each wrapper makes at least two calls
            // across the boundary: this probe and the real query.
            mService.interrogateService();
        } catch (Exception e) {
            // Only a fixed message is logged; the caught exception's details are not included.
            Logger.error(TAG, "interrogateService() Service not ready!");
            reconnectService();
        }
    }

    /**
     * Boolean queries use the same wrapper: a false result comes from the service, while a failure
     * is reported by exception rather than by false.
     */
    @Override
    public boolean isBluetoothSupported() throws AfexException {
        interrogateService();
        try {
            return mService.isBluetoothSupported();
        } catch (RemoteException e) {
            Logger.error(TAG, "isBluetoothSupported() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isCurrentWifiApnSsidHidden() throws AfexException {
        interrogateService();
        try {
            return mService.isCurrentWifiApnSsidHidden();
        } catch (RemoteException e) {
            Logger.error(TAG, "isCurrentWifiApnSsidHidden() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * The answer is whatever the service computes; this class performs no local checks of its own.
     */
    @Override
    public boolean isDeviceRooted() throws AfexException {
        interrogateService();
        try {
            return mService.isDeviceRooted();
        } catch (RemoteException e) {
            Logger.error(TAG, "isDeviceRooted() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isExternalMemoryAvailable() throws AfexException {
        interrogateService();
        try {
            return mService.isExternalMemoryAvailable();
        } catch (RemoteException e) {
            Logger.error(TAG, "isExternalMemoryAvailable() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Passed through unchanged; like every query here, it reflects the service's view at the
     * moment of the call.
     */
    @Override
    public boolean isTelephonyNetworkRoaming() throws AfexException {
        interrogateService();
        try {
            return mService.isTelephonyNetworkRoaming();
        } catch (RemoteException e) {
            Logger.error(TAG, "isTelephonyNetworkRoaming() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Takes the base class's onServiceReconnected() result and casts it, so an object not
     * implementing IDeviceStatusService fails here with a ClassCastException, while null passes
     * the cast.
     */
    @Override
    protected void reconnectService() throws AfexException {
        mService = (IDeviceStatusService) onServiceReconnected();
    }

    /**
     * Not supported by this manager: it always throws an NA-tagged AfexException without probing
     * the service, and both the listener and the handler are ignored.
     */
    @Override
    public boolean registerApiLicenseListener(ApiLicenseListener apiLicenseListener, Handler handler) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * The callback object is handed to the service as given; this class keeps no reference to it,
     * so registration state lives only on the service side.
     */
    @Override
    public boolean registerSimStateAction(ISimActionCallback simActionCallback) throws AfexException {
        interrogateService();
        try {
            return mService.registerSimStateAction(simActionCallback);
        } catch (RemoteException e) {
            Logger.error(TAG, "registerSimStateAction() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Mirrors registerApiLicenseListener(): it always throws the NA-tagged AfexException and never
     * returns a value.
     */
    @Override
    public boolean unregisterApiLicenseListener(ApiLicenseListener apiLicenseListener) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Takes no callback argument; the service decides which registration is dropped and what
     * boolean to return when none exists.
     */
    @Override
    public boolean unregisterSimStateAction() throws AfexException {
        interrogateService();
        try {
            return mService.unregisterSimStateAction();
        } catch (RemoteException e) {
            Logger.error(TAG, "unregisterSimStateAction() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

}
