/*
 * Takes a snapshot of telephony details from the device status manager: device and subscriber
 * identifiers, SIM data, voice-mail settings, roaming state and neighboring-cell info. refresh()
 * logs a debug line, resets every field to null or false, then reads each value in its own try
 * block. One failing query therefore leaves only its own field empty and never blocks the others.
 * The SIM state is the one value transformed, from an integer code into a constant name; every
 * other value is stored as returned, and the getters return null before the first refresh.
 */
package app.devicestatus;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.torlezo.android.exceptions.AfexException;

import app.log.Logger;

import java.util.List;

public class TelephonyStatus extends StatusBase {
	private String deviceId;

	private String completeVoiceMailNumber;
	private String isimDomain;
	private String isimImpi;
	private String msisdn;
	private String networkOperatorName;
	private String radioVersion;
	private String simCountryIso;
	private String simOperator;
	private String simOperatorName;
	private String simSerialNumber;
	private String simState;
	private String subscriberId;
	private String voiceMailAlphaTag;
	private String voiceMailNumber;
	private String voiceMessageCount;
	private boolean networkRoaming;
	/**
	 * Raw List holding whatever getTelephonyNeighboringInfos() returns; it is null when that read
	 * fails or there is no manager.
	 */
	private List neighboringInfos;
	private static final String TAG = "n";
	private Context context;

	public String getCompleteVoiceMailNumber() {
		return completeVoiceMailNumber;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getIsimDomain() {
		return isimDomain;
	}

	public String getIsimImpi() {
		return isimImpi;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public List getNeighboringInfos() {
		return neighboringInfos;
	}

	public String getNetworkOperatorName() {
		return networkOperatorName;
	}

	public String getRadioVersion() {
		return radioVersion;
	}

	public String getSimCountryIso() {
		return simCountryIso;
	}

	public String getSimOperator() {
		return simOperator;
	}

	public String getSimOperatorName() {
		return simOperatorName;
	}

	public String getSimSerialNumber() {
		return simSerialNumber;
	}

	public String getSimState() {
		return simState;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

	public String getVoiceMailAlphaTag() {
		return voiceMailAlphaTag;
	}

	public String getVoiceMailNumber() {
		return voiceMailNumber;
	}

	public String getVoiceMessageCount() {
		return voiceMessageCount;
	}

	public boolean isNetworkRoaming() {
		return networkRoaming;
	}

	public TelephonyStatus(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void refresh() {
		Logger.debug(TAG, "dump status");
		// Clearing first means values from an earlier refresh never survive a failed read or a
		// missing manager.
		deviceId = null;
		completeVoiceMailNumber = null;
		isimDomain = null;
		isimImpi = null;
		msisdn = null;
		networkOperatorName = null;
		radioVersion = null;
		simCountryIso = null;
		simOperator = null;
		simOperatorName = null;
		simSerialNumber = null;
		simState = null;
		subscriberId = null;
		voiceMailAlphaTag = null;
		voiceMailNumber = null;
		voiceMessageCount = null;
		networkRoaming = false;
		neighboringInfos = null;

		// With no manager, every field stays at its reset value.
		if (getDeviceStatusManager() != null) {
			// This read catches only AfexException, while every later read catches any Exception.
			// Any other exception thrown here propagates out of refresh() and skips all later
			// reads.
			try {
				deviceId = getDeviceStatusManager().getTelephonyDeviceId();
			} catch (AfexException t) {

			}

			try {
				completeVoiceMailNumber = getDeviceStatusManager().getTelephonyCompleteVoiceMailNumber();
			} catch (Exception t) {

			}

			try {
				isimDomain = getDeviceStatusManager().getTelephonyIsimDomain();
			} catch (Exception t) {

			}

			try {
				isimImpi = getDeviceStatusManager().getTelephonyIsimImpi();
			} catch (Exception t) {

			}

			try {
				msisdn = getDeviceStatusManager().getTelephonyMsisdn();
			} catch (Exception t) {

			}

			try {
				networkOperatorName = getDeviceStatusManager().getTelephonyNetworkOperatorName();
			} catch (Exception t) {

			}

			try {
				radioVersion = getDeviceStatusManager().getTelephonyRadioVersion();
			} catch (Exception t) {

			}

			try {
				simCountryIso = getDeviceStatusManager().getTelephonySimCountryIso();
			} catch (Exception t) {

			}

			try {
				simOperator = getDeviceStatusManager().getTelephonySimOperator();
			} catch (Exception t) {

			}

			try {
				simOperatorName = getDeviceStatusManager().getTelephonySimOperatorName();
			} catch (Exception t) {

			}

			try {
				simSerialNumber = getDeviceStatusManager().getTelephonySimSerialNumber();
			} catch (Exception t) {

			}
			// The state code is mapped to the name of the matching TelephonyManager constant, so
			// SIM_STATE_READY becomes the text SIM_STATE_READY. If the call throws, simState stays
			// null instead of getting a name.
			try {
				int telephonySimState = getDeviceStatusManager().getTelephonySimState();
				switch (telephonySimState) {
				case TelephonyManager.SIM_STATE_ABSENT:
					simState = "SIM_STATE_ABSENT";
					break;
				case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
					simState = "SIM_STATE_NETWORK_LOCKED";
					break;
				case TelephonyManager.SIM_STATE_PIN_REQUIRED:
					simState = "SIM_STATE_PIN_REQUIRED";
					break;
				case TelephonyManager.SIM_STATE_PUK_REQUIRED:
					simState = "SIM_STATE_PUK_REQUIRED";
					break;
				case TelephonyManager.SIM_STATE_READY:
					simState = "SIM_STATE_READY";
					break;
				case TelephonyManager.SIM_STATE_UNKNOWN:
					simState = "SIM_STATE_UNKNOWN";
					break;
				// Any code not listed above is reported as SIM_STATE_UNKNOWN, the same text as the
				// explicit unknown case.
				default:
					simState = "SIM_STATE_UNKNOWN";
					break;
				}
			} catch (Exception t) {

			}

			try {
				subscriberId = getDeviceStatusManager().getTelephonySubscriberId();
			} catch (Exception t) {

			}

			try {
				voiceMailAlphaTag = getDeviceStatusManager().getTelephonyVoiceMailAlphaTag();
			} catch (Exception t) {

			}

			try {
				voiceMailNumber = getDeviceStatusManager().getTelephonyVoiceMailNumber();
			} catch (Exception t) {

			}

			try {
				voiceMessageCount = getDeviceStatusManager().getTelephonyVoiceMessageCount();
			} catch (Exception t) {

			}

			try {
				// On failure networkRoaming keeps the false set by the reset.
				networkRoaming = getDeviceStatusManager().isTelephonyNetworkRoaming();
			} catch (Exception t) {

			}

			try {
				neighboringInfos = getDeviceStatusManager().getTelephonyNeighboringInfos();
			} catch (Exception t) {

			}

		}

	}

}
