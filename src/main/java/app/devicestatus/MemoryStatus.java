/*
 * Collects total and available internal and external storage sizes as formatted strings, plus a
 * flag for whether external storage is available. refresh() first clears every field, then asks
 * the device status manager for each value separately. The getters therefore report only the
 * latest refresh, and return null or false for anything that could not be read.
 */
package app.devicestatus;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.DataSizeUnit;

public class MemoryStatus extends StatusBase {
	private String totalExternalMemory;
	private String totalInternalMemory;
	private String availableExternalMemory;
	private String availableInternalMemory;
	private boolean externalMemoryAvailable;
	private Context context;

	public String getAvailableExternalMemory() {
		return availableExternalMemory;
	}

	public String getAvailableInternalMemory() {
		return availableInternalMemory;
	}

	public String getTotalExternalMemory() {
		return totalExternalMemory;
	}

	public String getTotalInternalMemory() {
		return totalInternalMemory;
	}

	public boolean isExternalMemoryAvailable() {
		return externalMemoryAvailable;
	}

	public MemoryStatus(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void refresh() {
		totalExternalMemory = null;
		totalInternalMemory = null;
		availableExternalMemory = null;
		availableInternalMemory = null;
		externalMemoryAvailable = false;
		DataSizeUnit totalExtAmount = null;
		DataSizeUnit totalInternalAmount = null;
		DataSizeUnit availableExtAmount = null;
		DataSizeUnit availableInternalAmount = null;
		if (getDeviceStatusManager() != null) {
			// Each read has its own try, so an AfexException from one query leaves only that value
			// null while the rest are still read.
			try {
				totalExtAmount = getDeviceStatusManager().getTotalExternalMemorySize();
			} catch (AfexException t) {

			}

			try {
				totalInternalAmount = getDeviceStatusManager().getTotalInternalMemorySize();
			} catch (AfexException t) {

			}

			try {
				availableExtAmount = getDeviceStatusManager().getAvailableExternalMemorySize();
			} catch (AfexException t) {

			}

			try {
				availableInternalAmount = getDeviceStatusManager().getAvailableInternalMemorySize();
			} catch (AfexException t) {

			}

			try {
				// The flag is set directly rather than through a local, so if the call throws it
				// stays false from the reset above.
				externalMemoryAvailable = getDeviceStatusManager().isExternalMemoryAvailable();
			} catch (AfexException t) {

			}
		}

		// Sizes are formatted only when present, so a failed read leaves its string null.
		if (totalExtAmount != null) {
			totalExternalMemory = totalExtAmount.decimalFormatToString();
		}
		if (totalInternalAmount != null) {
			totalInternalMemory = totalInternalAmount.decimalFormatToString();
		}
		if (availableExtAmount != null) {
			availableExternalMemory = availableExtAmount.decimalFormatToString();
		}
		if (availableInternalAmount != null) {
			availableInternalMemory = availableInternalAmount.decimalFormatToString();
		}
	}

}
