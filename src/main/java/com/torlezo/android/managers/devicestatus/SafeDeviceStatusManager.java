/*
 * Answers device-status queries by reading the Knox device inventory and date-time policy
 * (storage, serial number, SIM data, clock), Android TrafficStats (traffic counters),
 * ActivityManager (RAM), and delegating the rest to shared helpers for device status, telephony,
 * device IDs, licensing and environment checks. The constructor fetches every collaborator once
 * from the context and keeps it for the object's lifetime, and no method changes that state, so
 * the getters can be called in any order. Failures become an AfexException whose message is an
 * AfexExceptionType name: SecurityException maps to SECURITY, RemoteException to REMOTE, and
 * features this mode does not offer throw NA at once. The two RAM getters differ: they return null
 * instead of throwing.
 */
package com.torlezo.android.managers.devicestatus;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;

import app.log.Logger;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;
import com.torlezo.android.parcelables.ApiSignatureItem;
import com.torlezo.android.parcelables.DataSizeUnit;
import com.torlezo.android.parcelables.DeviceIdModel;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.datetime.DateTimePolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;
import com.samsung.android.knox.deviceinfo.SimChangeInfo;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Package-private, so instances are created only inside this package; apart from the final
 * collaborator fields it holds no mutable state.
 */
final class SafeDeviceStatusManager implements IDeviceStatusManager {

    /**
     * Passed to every Logger.error call so this class's log lines can be filtered together.
     */
    private static final String TAG = "SafeDeviceStatusManager";
    /**
     * Returned unchanged by getAfexManagerMode, which lets callers tell which implementation
     * answered.
     */
    private static final String MANAGER_MODE = "safex";
    private final Context mContext;
    /**
     * One of two inventory permissions the ISIM getters check; holding either this one or the
     * KNOX_INVENTORY one below is enough to pass that part of the gate.
     */
    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";

    private final DeviceStatusHandler mDeviceStatusHelper;
    /**
     * Inventory handle cached by the constructor; storage, serial number and SIM-change queries
     * all read through it, and each read may throw SecurityException at call time rather than at
     * construction.
     */
    private final DeviceInventory mDeviceInventory;
    /**
     * Source for the time zone and the date-time used by getCurrentTime and getCurrentDate; the
     * local java clock is never read in this class.
     */
    private final DateTimePolicy mDateTimePolicy;
    /**
     * Device ID helper; its calls declare RemoteException, which the callers here turn into
     * REMOTE.
     */
    private final MACDeviceID mDeviceID;
    /**
     * Telephony helper behind the network, SIM operator, ISIM and voicemail getters; its
     * RemoteException also becomes REMOTE.
     */
    private final TelephonyStatusHandler mTelephonyHandler;
    private final DeviceStatusHandler mDeviceStatusHandler;

    /**
     * mContext must be assigned first because every getInstance call below, and later the
     * permission and system-service lookups, use it.
     */
    SafeDeviceStatusManager(Context context) {
	mContext = context;
	// The Knox manager is fetched once; only its inventory and date-time policy handles are kept,
	// so later calls do not fetch it again.
	final EnterpriseDeviceManager edm = EnterpriseDeviceManager
		.getInstance(mContext);
	mDeviceInventory = edm.getDeviceInventory();
	mDateTimePolicy = edm.getDateTimePolicy();
	// Both device status fields come from the same getInstance call with the same context; methods
	// below use one or the other interchangeably.
	mDeviceStatusHelper = DeviceStatusHandler.getInstance(mContext);
	mDeviceID = MACDeviceID.getInstance(mContext);
	mTelephonyHandler = TelephonyStatusHandler.getInstance(mContext);
	mDeviceStatusHandler = DeviceStatusHandler.getInstance(mContext);
    }

    @Override
    public boolean isExternalMemoryAvailable() throws AfexException {
	try {

	    // The inventory reports -1 for a missing external store; any other value, including 0,
	    // counts as available.
	    if (mDeviceInventory.getTotalCapacityExternal() == -1) {
		return false;
	    }

	} catch (final SecurityException ex) {
	    Logger.error(TAG, "isExternalMemoryAvailable() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
	}
	return true;
    }

    @Override
    public DataSizeUnit getTotalNetworkUsage() throws AfexException {
	// Counters run since boot. For example, 5000 bytes received plus 1000 sent gives a
	// DataSizeUnit of 6000.
	return new DataSizeUnit(
		TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes());
    }

    @Override
    public DataSizeUnit getTotalNetworkReceivedUsage() throws AfexException {
	return mDeviceStatusHandler.getTotalNetworkReceivedUsage();
    }

    @Override
    public DataSizeUnit getTotalNetworkSentUsage() throws AfexException {
	return mDeviceStatusHandler.getTotalNetworkSentUsage();
    }

    @Override
    public String getIpAddress() throws AfexException {
	return mDeviceStatusHandler.getIpAddress();
    }

    @Override
    public DataSizeUnit getWifiDataTotalUsage() throws AfexException {
	// Wi-Fi usage is taken to be all traffic that is not mobile. Example: total rx 5000 + tx 1000
	// = 6000, mobile tx 400 + rx 1600 = 2000, so 6000 - 2000 = 4000 bytes are reported as Wi-Fi.
	return new DataSizeUnit(TrafficStats.getTotalRxBytes()
		+ TrafficStats.getTotalTxBytes()
		- (TrafficStats.getMobileTxBytes() + TrafficStats
			.getMobileRxBytes()));
    }

    @Override
    public DataSizeUnit getWifiDataReceivedUsage() throws AfexException {
	// Same derivation for the receive direction only: total rx 5000 minus mobile rx 1600 gives
	// 3400.
	return new DataSizeUnit(
		TrafficStats.getTotalRxBytes() - (TrafficStats.getMobileRxBytes()));
    }

    @Override
    public DataSizeUnit getWifiDataSentUsage() throws AfexException {
	// Send direction: total tx 1000 minus mobile tx 400 gives 600.
	return new DataSizeUnit(
		TrafficStats.getTotalTxBytes() - (TrafficStats.getMobileTxBytes()));
    }

    @Override
    public DataSizeUnit getMobileDataTotalUsage() throws AfexException {
	// Mobile counters are read directly, so the mobile figures plus the Wi-Fi figures above add up
	// to the totals.
	return new DataSizeUnit(TrafficStats.getMobileTxBytes()
		+ TrafficStats.getMobileRxBytes());
    }

    @Override
    public DataSizeUnit getMobileDataReceivedUsage() throws AfexException {
	return new DataSizeUnit(TrafficStats.getMobileRxBytes());
    }

    @Override
    public DataSizeUnit getMobileDataSentUsage() throws AfexException {
	return new DataSizeUnit(TrafficStats.getMobileTxBytes());
    }

    @Override
    public String getCurrentTimeZone() throws AfexException {
	try {
	    // Returns the time zone string the policy reports, without checking or converting it.
	    return mDateTimePolicy.getTimeZone();
	} catch (final SecurityException ex) {
	    Logger.error(TAG, "getCurrentTimeZone() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
	}
    }

    @Override
    public String getCurrentTime() throws AfexException {
	try {
	    // The format follows the user's locale and 12/24-hour setting, so the same instant may
	    // render differently on two devices.
	    final DateFormat timeFormat = android.text.format.DateFormat
		    .getTimeFormat(mContext);
	    final Date date = mDateTimePolicy.getDateTime();
	    // A null date becomes UNKNOWN; it is thrown inside the try, but the catch handles only
	    // SecurityException, so it reaches the caller unchanged.
	    if (date == null) {
		throw new AfexException(AfexExceptionType.UNKNOWN.toString());
	    }
	    return timeFormat.format(date);
	} catch (final SecurityException ex) {
	    Logger.error(TAG, "getCurrentTime() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
	}
    }

    @Override
    public String getCurrentDate() throws AfexException {
	try {
	    // Locale-dependent date pattern; the time of day is not part of the result.
	    final DateFormat dateFormat = android.text.format.DateFormat
		    .getDateFormat(mContext);
	    final Date date = mDateTimePolicy.getDateTime();
	    // Same null handling as getCurrentTime: UNKNOWN escapes the SecurityException catch.
	    if (date == null) {
		throw new AfexException(AfexExceptionType.UNKNOWN.toString());
	    }
	    return dateFormat.format(date);
	} catch (final SecurityException ex) {
	    Logger.error(TAG, "getCurrentDate() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
	}

    }

    @Override
    public DataSizeUnit getAvailableExternalMemorySize() throws AfexException {
	try {
	    // Unlike isExternalMemoryAvailable, no -1 check is made here, so the raw inventory value
	    // is wrapped as is; callers that must tell a missing store apart should ask
	    // isExternalMemoryAvailable first.
	    return new DataSizeUnit(
		    mDeviceInventory.getAvailableCapacityExternal());
	} catch (final SecurityException ex) {
	    Logger.error(TAG, "getAvailableExternalMemorySize() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
	}
    }

    @Override
    public DataSizeUnit getAvailableInternalMemorySize() throws AfexException {
	try {
	    return new DataSizeUnit(
		    mDeviceInventory.getAvailableCapacityInternal());
	} catch (final SecurityException ex) {
	    Logger.error(TAG, "getAvailableInternalMemorySize() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
	}
    }

    @Override
    public DataSizeUnit getTotalExternalMemorySize() throws AfexException {
	try {
	    // Same raw wrapping as the available-size getter; a missing store reaches DataSizeUnit as
	    // whatever the inventory returns.
	    return new DataSizeUnit(
		    mDeviceInventory.getTotalCapacityExternal());
	} catch (final SecurityException ex) {
	    Logger.error(TAG, "getTotalExternalMemorySize() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
	}
    }

    @Override
    public DataSizeUnit getTotalInternalMemorySize() throws AfexException {
	try {
	    return new DataSizeUnit(
		    mDeviceInventory.getTotalCapacityInternal());
	} catch (final SecurityException ex) {
	    Logger.error(TAG, "getTotalInternalMemorySize() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
	}
    }

    @Override
    public String getDevicePlatform() throws AfexException {
	return mDeviceStatusHelper.getDevicePlatform();
    }

    @Override
    public String getDeviceModelName() throws AfexException {
	return mDeviceStatusHelper.getDeviceModelName();
    }

    @Override
    public String getDeviceModelNumber() throws AfexException {
	return mDeviceStatusHelper.getDeviceModelNumber();
    }

    @Override
    public String getDeviceMaker() throws AfexException {
	return mDeviceStatusHelper.getDeviceMaker();
    }

    @Override
    public String getAndroidVersion() throws AfexException {
	// The Android version is reported as the OS release string from the platform build info.
	return android.os.Build.VERSION.RELEASE;
    }

    @Override
    public int getAndroidSdkVersion() throws AfexException {
	return mDeviceStatusHelper.getAndroidSdkVersion();
    }

    @Override
    public String getBuildDisplayId() throws AfexException {
	return mDeviceStatusHelper.getBuildDisplayId();
    }

    @Override
    public String getDeviceName() throws AfexException {
	return mDeviceStatusHelper.getDeviceName();
    }

    @Override
    public String getDeviceOsName() throws AfexException {
	return mDeviceStatusHelper.getDeviceOsName();
    }

    @Override
    public String getDeviceSerialNumber() throws AfexException {
	try {
	    // The serial number comes from the Knox inventory rather than from the platform build
	    // info.
	    return mDeviceInventory.getSerialNumber();
	} catch (final SecurityException ex) {
	    Logger.error(TAG, "getDeviceSerialNumber() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
	}
    }

    @Override
    public String getDeviceUniqueId() throws AfexException {
	try {
	    // getDeviceID returns a DeviceIdModel; only its ID string is returned here, while
	    // getDeviceIdWithType returns the whole model.
	    return mDeviceID.getDeviceID().getDeviceId();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getDeviceUniqueId() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getBluetoothMacAddress() throws AfexException {
	return mDeviceStatusHelper.getBluetoothMacAddress();
    }

    @Override
    public String getWifiMacAddress() throws AfexException {
	try {
	    return mDeviceID.getDeviceID().getDeviceId();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getWifiMacAddress() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public boolean isBluetoothSupported() throws AfexException {
	return mDeviceStatusHelper.isBluetoothSupported();
    }

    @Override
    public int getAfexSdkVersion() throws AfexException {
	// Fixed values, not read from the device; getAfexSdkDetailedVersion below likewise returns a
	// constant.
	return 5;
    }

    @Override
    public int getAfexSdkDetailedVersion() throws AfexException {
	return 21;
    }

    @Override
    public String getAfexManagerMode() throws AfexException {
	return MANAGER_MODE;
    }

    @Override
    public boolean registerApiLicenseListener(
	    ApiLicenseListener apiLicenseListener, Handler handler)
	    throws AfexException {
	// The license handler is looked up on every call and keeps the listener registry itself; the
	// handler argument is passed through unchanged.
	return ApiLicenseHandler.getInstance(mContext)
		.registerApiLicenseListener(apiLicenseListener, handler);
    }

    @Override
    public boolean unregisterApiLicenseListener(
	    ApiLicenseListener apiLicenseListener) throws AfexException {
	// Removal goes to the same handler instance, so the listener passed here must be the one that
	// was registered.
	return ApiLicenseHandler.getInstance(mContext)
		.unregisterApiLicenseListener(apiLicenseListener);
    }

    @Override
    public DeviceIdModel getDeviceIdWithType() throws AfexException {
	try {
	    // Returns the full model from MACDeviceID, not just its string as getDeviceUniqueId does.
	    return mDeviceID.getDeviceID();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getDeviceIdWithType() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public DeviceIdModel getDeviceIdByType(int type) throws AfexException {
	try {
	    // The type value is passed through unchecked; MACDeviceID decides what each type means and
	    // how out-of-range values behave.
	    return mDeviceID.getDeviceIdWithType(type);
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getDeviceIdByType() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public boolean isDeviceRooted() throws AfexException {
	// Root detection is left to the environment handler; no Knox call is made.
	return EnvironmentHandler.getInstance(mContext).isDeviceRooted();
    }

    @Override
    public String getTelephonyIsimImpi() throws AfexException {
	try {
	    // NA is thrown when hasApiSignature reports true for the given item, or when neither
	    // inventory permission is granted to the caller or this process; the telephony helper is
	    // reached only when the signature check is false and at least one permission is held. The
	    // NA exception is outside the RemoteException catch and propagates as is.
	    if (ApiSignatureManager.getInterface(mContext).hasApiSignature(new ApiSignatureItem("", ""))
		    || (mContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED && mContext
			    .checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED)) {
		Logger.error(TAG, "getTelephonyIsimImpi() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	    } else {
		return mTelephonyHandler.getTelephonyIsimImpi();
	    }
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonyIsimImpi() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getTelephonyIsimDomain() throws AfexException {
	try {
	    // Same gate as getTelephonyIsimImpi: a true signature check, or both permissions missing,
	    // yields NA before the helper is called.
	    if (ApiSignatureManager.getInterface(mContext).hasApiSignature(new ApiSignatureItem("", ""))
		    || (mContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED && mContext
			    .checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED)) {
		Logger.error(TAG, "getTelephonyIsimDomain() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	    } else {
		return mTelephonyHandler.getTelephonyIsimDomain();
	    }
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonyIsimDomain() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getTelephonyMsisdn() throws AfexException {
	try {
	    // Plain pass-through; a null from the helper is returned as null, unlike
	    // getTelephonySubscriberId.
	    return mTelephonyHandler.getTelephonyMsisdn();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonyMsisdn() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getTelephonyLine1Number() throws AfexException {
	try {
	    // getLastSimChangeInfo runs twice, once for the null test and once for the read, so two
	    // inventory queries are made; with no SIM-change record the result is an empty string.
	    return getLastSimChangeInfo() != null ? getLastSimChangeInfo().currentSimInfo.phoneNumber
		    : "";
	} catch (final SecurityException ex) {
	    Logger.error(TAG, "getTelephonyLine1Number() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
	}
    }

    @Override
    public String getTelephonyDeviceId() throws AfexException {
	try {
	    // This getter maps both exception kinds, because the helper call can surface either a
	    // remote failure or a permission denial.
	    return mTelephonyHandler.getTelephonyDeviceId();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonyDeviceId() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	} catch (final SecurityException ex) {
	    Logger.error(TAG, "getTelephonyDeviceId() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
	}
    }

    @Override
    public String getTelephonySimSerialNumber() throws AfexException {
	try {
	    // Same two-query pattern as the line number getter, reading the serial number field of the
	    // current SIM record.
	    return getLastSimChangeInfo() != null ? getLastSimChangeInfo().currentSimInfo.serialNumber
		    : "";
	} catch (final SecurityException ex) {
	    Logger.error(TAG, "getTelephonySimSerialNumber() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
	}
    }

    @Override
    public String getTelephonySubscriberId() throws AfexException {
	try {
	    // The helper is called once for the null test and again for the value; a null subscriber
	    // ID is turned into an empty string.
	    return mTelephonyHandler.getTelephonySubscriberId() != null ? mTelephonyHandler
		    .getTelephonySubscriberId() : "";
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonySubscriberId() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getTelephonyCompleteVoiceMailNumber() throws AfexException {
	try {
	    return mTelephonyHandler.getTelephonyCompleteVoiceMailNumber();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonyCompleteVoiceMailNumber() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public boolean isCurrentWifiApnSsidHidden() throws AfexException {
	return mDeviceStatusHelper.isCurrentWifiApnSsidHidden();
    }

    @Override
    public String getCurrentWifiApnSsid() throws AfexException {
	return mDeviceStatusHelper.getCurrentWifiApnSsid();
    }

    @Override
    public DataSizeUnit getMobileDataReceivedUsageInTimeInterval(
	    String subscriberID, long startTime, long endTime)
	    throws AfexException {
	// Subscriber ID and time bounds go to the status handler unchanged; no range or ordering check
	// on startTime and endTime happens here.
	return mDeviceStatusHandler.getMobileDataReceivedUsageInTimeInterval(
		subscriberID, startTime, endTime);
    }

    @Override
    public DataSizeUnit getMobileDataSentUsageInTimeInterval(
	    String subscriberID, long startTime, long endTime)
	    throws AfexException {
	return mDeviceStatusHandler.getMobileDataSentUsageInTimeInterval(
		subscriberID, startTime, endTime);
    }

    @Override
    public DataSizeUnit getWifiDataReceivedUsageInTimeInterval(
	    String subscriberID, long startTime, long endTime)
	    throws AfexException {
	// Same pass-through for the Wi-Fi interval queries; the subscriber ID is forwarded even though
	// the traffic is not mobile.
	return mDeviceStatusHandler.getWifiDataReceivedUsageInTimeInterval(
		subscriberID, startTime, endTime);
    }

    @Override
    public DataSizeUnit getWifiDataSentUsageInTimeInterval(
	    String subscriberID, long startTime, long endTime)
	    throws AfexException {
	return mDeviceStatusHandler.getWifiDataSentUsageInTimeInterval(
		subscriberID, startTime, endTime);
    }

    @Override
    public CellInfo getRegisteredCellTowerInfo() throws AfexException {
	try {
	    // The cell info object from the helper is returned as is, so a null result also passes
	    // through.
	    return mTelephonyHandler.getRegisteredCellTowerInfo();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getRegisteredCellTowerInfo() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public List<NeighboringCellInfo> getTelephonyNeighboringInfos()
	    throws AfexException {
	try {
	    return mTelephonyHandler.getTelephonyNeighboringInfos();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonyNeighboringInfos() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getTelephonyNetworkOperatorName() throws AfexException {
	try {
	    return mTelephonyHandler.getTelephonyNetworkOperatorName();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonyNetworkOperatorName() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getTelephonyNetworkOperator() throws AfexException {
	try {
	    return mTelephonyHandler.getTelephonyNetworkOperator();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonyNetworkOperator() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getTelephonyNetworkTypeName() throws AfexException {
	try {
	    return mTelephonyHandler.getTelephonyNetworkTypeName();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonyNetworkTypeName() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getTelephonyRadioVersion() throws AfexException {
	try {
	    return mTelephonyHandler.getTelephonyRadioVersion();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonyRadioVersion() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getTelephonySimCountryIso() throws AfexException {
	try {
	    // Country ISO is read from the current SIM record with the same null-to-empty rule.
	    return getLastSimChangeInfo() != null ? getLastSimChangeInfo().currentSimInfo.countryIso
		    : "";
	} catch (final SecurityException ex) {
	    Logger.error(TAG, "getTelephonySimCountryIso() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
	}
    }

    @Override
    public String getTelephonySimOperator() throws AfexException {
	try {
	    return mTelephonyHandler.getTelephonySimOperator();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonySimOperator() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getTelephonySimOperatorName() throws AfexException {
	try {
	    return mTelephonyHandler.getTelephonySimOperatorName();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonySimOperatorName() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getTelephonyVoiceMailAlphaTag() throws AfexException {
	try {
	    return mTelephonyHandler.getTelephonyVoiceMailAlphaTag();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonyVoiceMailAlphaTag() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getTelephonyVoiceMailNumber() throws AfexException {
	try {
	    return mTelephonyHandler.getTelephonyVoiceMailNumber();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonyVoiceMailNumber() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public String getTelephonyVoiceMessageCount() throws AfexException {
	try {
	    return mTelephonyHandler.getTelephonyVoiceMessageCount();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonyVoiceMessageCount() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public int getTelephonySimState() throws AfexException {
	try {
	    // The helper's integer state code is returned unmapped.
	    return mTelephonyHandler.getTelephonySimState();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "getTelephonySimState() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public boolean isTelephonyNetworkRoaming() throws AfexException {
	try {
	    return mTelephonyHandler.isTelephonyNetworkRoaming();
	} catch (final RemoteException ex) {
	    Logger.error(TAG, "isTelephonyNetworkRoaming() Exception=" + ex.toString());
	    throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
	}
    }

    @Override
    public boolean registerSimStateAction(ISimActionCallback callback)
	    throws AfexException {
	// SIM state callbacks are not supported in this mode: it logs and throws NA, and never stores
	// the callback.
	Logger.error(TAG, "registerSimStateAction() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean unregisterSimStateAction() throws AfexException {
	// Matching removal also throws NA, since nothing was ever registered.
	Logger.error(TAG, "unregisterSimStateAction() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public DataSizeUnit getAvailableRam() {
	// No exception is declared, so failure is signalled by returning null; callers must
	// null-check. For example, availMem of 1073741824 becomes a DataSizeUnit of that many bytes.
	DataSizeUnit dataSizeUnit = null;
	final MemoryInfo memoryInfo = getMemoryInfo();
	if (memoryInfo != null) {
	    dataSizeUnit = new DataSizeUnit(memoryInfo.availMem);
	} else {
	    Logger.error(TAG, "getAvailableRam() NullPointerException occured for MemoryInfo.");
	}
	return dataSizeUnit;
    }

    @Override
    public DataSizeUnit getTotalRam() {
	DataSizeUnit dataSizeUnit = null;
	final MemoryInfo memoryInfo = getMemoryInfo();
	if (memoryInfo != null) {
	    // totalMem is the device's total RAM in bytes, wrapped the same way; null again means
	    // memory info could not be read.
	    dataSizeUnit = new DataSizeUnit(memoryInfo.totalMem);
	} else {
	    Logger.error(TAG, "getTotalRam() NullPointerException occured for MemoryInfo.");
	}
	return dataSizeUnit;
    }

    private MemoryInfo getMemoryInfo() {
	// getSystemService may return null; that case is logged and turned into a null result instead
	// of an exception.
	final ActivityManager activityManager = (ActivityManager) mContext
		.getSystemService(Context.ACTIVITY_SERVICE);
	if (activityManager != null) {
	    final MemoryInfo memoryInfo = new MemoryInfo();
	    // getMemoryInfo fills the new MemoryInfo in place, so a fresh object is used on each call
	    // and no state is shared between calls.
	    activityManager.getMemoryInfo(memoryInfo);
	    return memoryInfo;
	} else {
	    Logger.error(TAG, "getMemoryInfo() NullPointerException occured for ActivityManager.");
	}
	return null;
    }

    @Override
    public String getBatteryVoltage() throws AfexException {
	// Each battery getter logs and throws NA, because battery data is not offered in this mode.
	Logger.error(TAG, "getBatteryVoltage() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public int getBatterySource() throws AfexException {
	Logger.error(TAG, "getBatterySource() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getBatteryScale() throws AfexException {
	Logger.error(TAG, "getBatteryScale() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getBatteryTemperature() throws AfexException {
	Logger.error(TAG, "getBatteryTemperature() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getBatteryLevel() throws AfexException {
	Logger.error(TAG, "getBatteryLevel() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Shared by the SIM line number, serial number and country getters; each call is a fresh
     * inventory query, with no caching here, and a SecurityException from it is mapped by those
     * callers.
     */
    private SimChangeInfo getLastSimChangeInfo() {
	return mDeviceInventory.getLastSimChangeInfo();
    }
}
