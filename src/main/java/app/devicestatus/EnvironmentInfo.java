/*
 * Reports whether the device is rooted, the current date and time, and the time zone. refresh
 * clears all three and then reads them through the device status manager.
 */
package app.devicestatus;

import android.content.Context;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;

import app.log.Logger;
import app.util.SleepUtils;

public class EnvironmentInfo extends StatusBase {
  private static final String TAG = EnvironmentInfo.class.getSimpleName();
  private String currentDateTime;
  private String timeZone;
  private boolean deviceRooted;

  public EnvironmentInfo(Context context) {
    super(context);
  }

  public void refresh() {
    Logger.debug(TAG, "dump EnvironmentStatus ");
    deviceRooted = false;
    currentDateTime = null;
    timeZone = null;

    if (getDeviceStatusManager() != null) {
      // The root check runs three times and the results are ANDed, so the device counts as rooted
      // only if every try says so: true, true, false gives false. A try that throws on the first
      // pass leaves the start value false, which no later AND can raise. Each pass sleeps 30
      // seconds, so refresh blocks for about 90 seconds.
      for (int i = 0; i < 3; i++) {
        try {
          boolean isDeviceRooted = getDeviceStatusManager().isDeviceRooted();
          if (i == 0) {
            deviceRooted = isDeviceRooted;
          } else {
            deviceRooted = deviceRooted & isDeviceRooted;
          }
        } catch (AfexException e) {
          if (e.getMessage() != null)
            Log.d(TAG, "exception is device rooted =" + e.getMessage());
        }
        SleepUtils.sleep(30000);
      }
      try {
        // Date and time are joined with one space.
        currentDateTime = getDeviceStatusManager().getCurrentDate() + " " +
            getDeviceStatusManager().getCurrentTime();
      } catch (AfexException e) {
        if (e.getMessage() != null)
          Log.d(TAG, "exception currenttime =" + e.getMessage());
      }
      try {
        timeZone = getDeviceStatusManager().getCurrentTimeZone();
      } catch (AfexException e) {
        if (e.getMessage() != null)
          Log.d(TAG, "exception currenttimezone =" + e.getMessage());
      }
    }
  }

  public String getCurrentDateTime() {
    return currentDateTime;
  }

  public String getTimeZone() {
    return timeZone;
  }


  public boolean isDeviceRooted() {
    return deviceRooted;
  }
}
