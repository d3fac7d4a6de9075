/*
 * Reads available and total RAM through the device status manager and keeps each as a formatted
 * string. refresh resets the values first, so a missing manager or a failed read leaves that value
 * null.
 */
package app.devicestatus;

import android.content.Context;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.DataSizeUnit;

public class MemoryInfo extends StatusBase {
  private static final String TAG = MemoryInfo.class.getSimpleName();
  private String availableRam;
  private String totalRam;
  private float ramFraction;
  private Context appContext;

  public MemoryInfo(Context appContext) {
    super(appContext);
    this.appContext = appContext;
  }

  public void refresh() {

    ramFraction = -1;
    availableRam = null;
    totalRam = null;


    if (getDeviceStatusManager() != null) {
      DataSizeUnit avlRam = null;
      try {
        avlRam = getDeviceStatusManager().getAvailableRam();
      } catch (AfexException e) {
        if (e.getMessage() != null)
          Log.d(TAG, "exception availableram =" + e.getMessage());
      }

      DataSizeUnit totalMem = null;
      try {
        totalMem = getDeviceStatusManager().getTotalRam();
      } catch (AfexException e) {
        if (e.getMessage() != null)
          Log.d(TAG, "exception totalMem =" + e.getMessage());
      }

      // Each figure is turned into text by DataSizeUnit's decimal formatting; the two reads are
      // independent, so one can succeed while the other stays null.
      if (avlRam != null)
        availableRam = avlRam.decimalFormatToString();

      if (totalMem != null)
        totalRam = totalMem.decimalFormatToString();
    }
  }

  public String getAvailableRam() {
    return availableRam;
  }

  public float getRamFraction() {
    return ramFraction;
  }

  public String getTotalRam() {
    return totalRam;
  }
}
