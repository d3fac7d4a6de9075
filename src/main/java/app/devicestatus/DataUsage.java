/*
 * Holds the device's total, Wi-Fi and mobile data counters as formatted strings, read from the
 * device status manager that StatusBase provides. refresh() reads nine DataSizeUnit values and
 * converts each one with decimalFormatToString(). The getters return only what earlier conversions
 * stored, so each returns null until a refresh has filled it.
 */
package app.devicestatus;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.DataSizeUnit;

public class DataUsage extends StatusBase {

	/**
	 * Each string field is overwritten only when its new reading is non-null, so a refresh that
	 * fails keeps the value from an earlier refresh.
	 */
	private String totalNetworkUsage;
	private String totalNetworkReceivedUsage;
	private String totalNetworkSentUsage;
	private String wifiDataTotalUsage;
	private String wifiDataReceivedUsage;
	private String wifiDataSentUsage;
	private String mobileDataTotalUsage;
	private String mobileDataReceivedUsage;
	private String mobileDataSentUsage;
	private Context context;

	public DataUsage(Context context) {
		super(context);
		this.context = context;
	}

	public String getMobileDataReceivedUsage() {
		return mobileDataReceivedUsage;
	}

	public String getMobileDataSentUsage() {
		return mobileDataSentUsage;
	}

	public String getMobileDataTotalUsage() {
		return mobileDataTotalUsage;
	}

	public String getTotalNetworkReceivedUsage() {
		return totalNetworkReceivedUsage;
	}

	public String getTotalNetworkSentUsage() {
		return totalNetworkSentUsage;
	}

	public String getTotalNetworkUsage() {
		return totalNetworkUsage;
	}

	public String getWifiDataReceivedUsage() {
		return wifiDataReceivedUsage;
	}

	public String getWifiDataSentUsage() {
		return wifiDataSentUsage;
	}

	public String getWifiDataTotalUsage() {
		return wifiDataTotalUsage;
	}

	@Override
	public void refresh() {
		// Locals start as null so that any reading that is not reached, or not returned, leaves
		// the matching field untouched.
		DataSizeUnit tUsage = null;
		DataSizeUnit tReceivedUs = null;
		DataSizeUnit tSendUs = null;
		DataSizeUnit tMobileUs = null;
		DataSizeUnit tMobileRecUs = null;
		DataSizeUnit tMobileSendUs = null;
		DataSizeUnit tWifiUs = null;
		DataSizeUnit tWifiRecvUs = null;
		DataSizeUnit tWifiSendUs = null;

		// Without a manager nothing is read, and every field keeps its current value.
		if (getDeviceStatusManager() != null) {
			// All nine reads share one try, so an AfexException stops the rest. For example, if
			// getMobileDataTotalUsage() throws, the three total-network values already read are
			// still formatted, while the mobile and Wi-Fi fields keep their previous strings.
			try {
				tUsage = getDeviceStatusManager().getTotalNetworkUsage();
				tReceivedUs = getDeviceStatusManager().getTotalNetworkReceivedUsage();
				tSendUs = getDeviceStatusManager().getTotalNetworkSentUsage();
				tMobileUs = getDeviceStatusManager().getMobileDataTotalUsage();
				tMobileRecUs = getDeviceStatusManager().getMobileDataReceivedUsage();
				tMobileSendUs = getDeviceStatusManager().getMobileDataSentUsage();
				tWifiUs = getDeviceStatusManager().getWifiDataTotalUsage();
				tWifiRecvUs = getDeviceStatusManager().getWifiDataReceivedUsage();
				tWifiSendUs = getDeviceStatusManager().getWifiDataSentUsage();

			} catch (AfexException t) {

			}
		}

		if (tUsage != null) {
			totalNetworkUsage = tUsage.decimalFormatToString();
		}
		if (tReceivedUs != null) {
			totalNetworkReceivedUsage = tReceivedUs.decimalFormatToString();
		}
		if (tSendUs != null) {
			totalNetworkSentUsage = tSendUs.decimalFormatToString();
		}
		if (tMobileUs != null) {
			mobileDataTotalUsage = tMobileUs.decimalFormatToString();
		}
		if (tMobileRecUs != null) {
			mobileDataReceivedUsage = tMobileRecUs.decimalFormatToString();
		}
		if (tMobileSendUs != null) {
			mobileDataSentUsage = tMobileSendUs.decimalFormatToString();
		}
		if (tWifiUs != null) {
			wifiDataTotalUsage = tWifiUs.decimalFormatToString();
		}
		if (tWifiRecvUs != null) {
			wifiDataReceivedUsage = tWifiRecvUs.decimalFormatToString();
		}
		if (tWifiSendUs != null) {
			wifiDataSentUsage = tWifiSendUs.decimalFormatToString();
		}
	}

}
