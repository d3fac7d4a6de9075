/*
 * Reads the Android version and OS name through the device status manager and the mode string from
 * AfexModeChecker. refresh does not clear the first two, so when the manager is missing or a read
 * throws they keep their values from an earlier refresh, null at first.
 */
package app.devicestatus;

import android.content.Context;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;

import app.syvemex.AfexModeChecker;
import app.log.Logger;

public class OsInfo extends StatusBase {
  private static final String TAG = OsInfo.class.getSimpleName();
  private String androidVersion;
  private String osName;

  private String deviceInfo;

  public OsInfo(Context context) {
    super(context);
  }

  public void refresh() {
    Logger.debug(TAG, "dump OsStatus ");


    if (getDeviceStatusManager() != null) {
      try {
        androidVersion = getDeviceStatusManager().getAndroidVersion();
      } catch (AfexException e) {
        if (e.getMessage() != null)
          Log.d(TAG, "exception getAndroidVersion =" + e);
      }

      try {
        osName = getDeviceStatusManager().getDeviceOsName();
      } catch (AfexException e) {
        if (e.getMessage() != null)

          Log.d(TAG, "exception osName =" + e);
      }
    }
    // Read even when the manager is missing.
    deviceInfo = AfexModeChecker.getAfexMode(context);


  }

  public String getDeviceInfo() {
    return deviceInfo;
  }

  public String getOsName() {
    return osName;
  }

  public String getAndroidVersion() {
    return androidVersion;
  }
}
