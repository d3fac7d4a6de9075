/*
 * Builds per-day mobile and Wi-Fi sent and received byte counts through the device status manager.
 * refresh works out how many day windows to collect from the time the last usage report was sent,
 * as stored in AgentPreferences. It fills a new list with one DataUsageEntry per window, newest
 * first. Mobile figures are filtered by the subscriber id when the phone-state permission allows
 * reading it.
 */
package app.devicestatus;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import preferences.AgentPreferences;
import datausage.DataUsageEntry;
import util.TimeUtils;

public class DataUsageInfo extends StatusBase {
  private static final String TAG = DataUsageInfo.class.getSimpleName();
  private List usageList = null;

  public DataUsageInfo(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Only sim type 0 is handled; any other value, a missing telephony service or a refused
   * permission returns the empty string.
   */
  private String getSubscriberId(Context context, int simType) {
    /*
    Reading the subscriber id needs the "android.permission.READ_PHONE_STATE" permission.
     */
    String subscriberId = "";
    if (simType == 0) {
      int hasReadPermission = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE
      );
      Log.d(TAG, "Permission READ_PHONE_STATE " + hasReadPermission);
      // Only read the subscriber id when the permission is granted.
      if (context.getSystemService(Context.TELEPHONY_SERVICE) != null) {
        if (hasReadPermission == PackageManager.PERMISSION_GRANTED) {
          Log.d(TAG, "Permission Granted, get subscriber id");
          subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        }
      }
    }
    return subscriberId;
  }

  public void refresh() { //Collect usages for last day

    if (getDeviceStatusManager() != null) {
      try {
        long start;
        long end;
        // Start of the newest window: exactly one day before now, so each window spans the 24
        // hours after its start.
        long dateStart = TimeUtils.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);
        String subscriberId = getSubscriberId(context, 0);
        long lastSent = AgentPreferences.getLastUsageSentTime();
        Log.i(TAG, "periodic data usage message lastSent:" + lastSent);
        if (lastSent != dateStart) {
          long dayCount = 1;
          // A lastSent of 0 means no report is recorded, and one day is collected; otherwise the
          // whole days between lastSent and dateStart are used, capped at 30. For example,
          // lastSent 3.5 days before dateStart gives 3 windows starting at dateStart, one day
          // earlier and two days earlier, while a lastSent under a day before gives 0 windows and
          // an empty list.
          if (lastSent != 0) {
            long lastSentDiff = TimeUnit.MILLISECONDS.toDays(dateStart - lastSent);
            if (lastSentDiff > 30) {
              dayCount = 30;
            } else if (lastSentDiff < 0) {
              dayCount = 1;
            } else {
              dayCount = lastSentDiff;
            }
          }
          // A new list is made only when the windows are rebuilt; when lastSent equals dateStart
          // the list from an earlier call is kept. If a manager call throws, the loop stops and
          // the list holds only the windows finished so far.
          usageList = new CopyOnWriteArrayList<>();
          for (long i = 0; i < dayCount; i++) {
            start = dateStart - TimeUnit.DAYS.toMillis(i);
            end = start + TimeUnit.DAYS.toMillis(1);
            //Collect usages for last day
            DataUsageEntry dataUsageEntry = new DataUsageEntry();
            Log.i(TAG, "periodic data usage message start:" + start + " end:" + end);
            dataUsageEntry.setStartTime(start);
            dataUsageEntry.setMobileSent(getDeviceStatusManager().getMobileDataSentUsageInTimeInterval(subscriberId, start, end).getSizeOverBytes());
            dataUsageEntry.setMobileReceived(getDeviceStatusManager().getMobileDataReceivedUsageInTimeInterval(subscriberId, start, end).getSizeOverBytes());
            dataUsageEntry.setWifiSent(getDeviceStatusManager().getWifiDataSentUsageInTimeInterval("", start, end).getSizeOverBytes());
            dataUsageEntry.setWifiReceived(getDeviceStatusManager().getWifiDataReceivedUsageInTimeInterval("", start, end).getSizeOverBytes());
            usageList.add(dataUsageEntry);
          }
        }
      } catch (AfexException e) {
        e.printStackTrace();
      }
    }
  }

  public List getUsageList() {
    return usageList;
  }

}
