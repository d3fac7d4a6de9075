/*
 * Gathers facts about one installed package: its uid, name, version, running state, storage sizes,
 * network traffic and whether it is blocked. refresh reads the values from the app general and app
 * control managers of StatusBase, and getters serve them, several turning missing data into -1 or
 * null. Network figures are fetched only when the device status manager reports an SDK detailed
 * version of 12 or more. getInstalledApps is separate: it lists installed apps through the install
 * manager and does not depend on refresh.
 */
package app.devicestatus;

import android.content.Context;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.DataSizeUnit;
import com.torlezo.android.parcelables.NetworkStatsItem;
import com.torlezo.android.parcelables.PackageStatsItem;

import java.util.List;

public class AppInfo extends StatusBase {
  private static final String TAG = AppInfo.class.getSimpleName();
  private int uid = -1;
  private String packageName = null, appName = null;
  private int versionCode = -1;
  private String versionName = null;
  private boolean running = false;
  private PackageStatsItem packageStats = null;
  private NetworkStatsItem networkStats = null;
  private Context appContext;
  private int blockedState = -1;

  public AppInfo(Context appContext) {
    super(appContext);
    this.appContext = appContext;
  }

  /**
   * A null package name is stored as the empty string, so the manager calls in refresh never
   * receive null from here; the one-argument constructor leaves packageName null.
   */
  public AppInfo(Context context, String packageName) {
    super(context);
    this.packageName = packageName == null ? "" : packageName;
    Log.d(TAG, "package name = " + this.packageName);
  }

  /**
   * Returns false both when the reported version is below 12 and when the query throws, e.g.
   * version 11 gives false and 12 gives true.
   */
  private boolean supportsNetworkStats() {
    try {
      int detailedVersion = getDeviceStatusManager().getAfexSdkDetailedVersion();

      if (detailedVersion >= 12) {
        return true;
      }
    } catch (AfexException e) {
      //ignored
    }
    return false;
  }

  public void refresh() {

    // Clears the results of any earlier refresh so a failed call leaves them unset; uid, names,
    // version and running are not cleared and keep their earlier values on failure.
    packageStats = null;
    networkStats = null;
    blockedState = -1;

    if (getAppGeneralManager() != null) {
      // All six reads share one try block, so the first call that throws skips the rest.
      try {
        uid = getAppGeneralManager().getAppUid(packageName);
        appName = getAppGeneralManager().getAppName(packageName);
        versionCode = getAppGeneralManager().getAppVersionCode(packageName);
        versionName = getAppGeneralManager().getAppVersionName(packageName);
        running = getAppGeneralManager().isAppRunning(packageName);
        packageStats = getAppGeneralManager().getPackageStats(packageName);
      } catch (AfexException e) {
        if (e.getMessage() != null) {
          Log.d(TAG, "exception dump =" + e.getMessage());
        }
      }
      if (supportsNetworkStats()) {
        try {
          // Uses the uid read above; if that read failed, this is -1 or the uid from an earlier
          // refresh.
          networkStats = getAppGeneralManager().getAppNetworkStat(uid);
        } catch (AfexException e) {
          if (e.getMessage() != null) {
            Log.d(TAG, "exception dump =" + e.getMessage());
          }
        }
      }
    }

    if (getAppControlManager() != null) {
      try {
        // Encodes the answer as 1 for blocked and 0 for not blocked; -1 remains when the manager
        // is missing or the call throws.
        blockedState = getAppControlManager().isPackageBlocked(packageName) ? 1 : 0;
      } catch (AfexException e) {
        if (e.getMessage() != null) {
          Log.d(TAG, "exception dump =" + e.getMessage());
        }
      }
    }
  }

  public String getAppName() {
    return appName;
  }

  public int getBlockedState() {
    return blockedState;
  }

  public long getCacheSize() {
    // Each size getter returns -1 when refresh did not obtain package stats.
    if (packageStats == null)
      return -1;
    else
      return packageStats.getCacheSize();
  }

  public long getDataSize() {
    if (packageStats == null)
      return -1;
    else
      return packageStats.getDataSize();
  }

  public String getMobileRx() {
    if (networkStats != null) {
      // The byte count is formatted by DataSizeUnit; each traffic getter returns null when no
      // network stats were fetched.
      DataSizeUnit mobileRx = new DataSizeUnit(networkStats.getMobileRxBytes());
      return mobileRx.decimalFormatToString();
    }
    return null;
  }

  public String getMobileTx() {
    if (networkStats != null) {
      DataSizeUnit mobileTx = new DataSizeUnit(networkStats.getMobileTxBytes());
      return mobileTx.decimalFormatToString();
    }
    return null;
  }

  public String getPackageName() {
    return packageName;
  }

  public boolean isRunning() {
    return running;
  }

  public long getSdCardSize() {
    if (packageStats == null)
      return -1;
    else
      return packageStats.getSDCardSize();
  }

  public long getAppSize() {
    if (packageStats == null)
      return -1;
    else
      return packageStats.getAppSize();
  }

  public long getTotalSize() {
    if (packageStats == null)
      return -1;
    else
      return packageStats.getTotalSize();
  }

  public long getUsbStorageAppSize() {
    if (packageStats == null)
      return -1;
    else
      return packageStats.getUSBStorageAppSize();
  }

  public int getUid() {
    return uid;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public String getVersionName() {
    return versionName;
  }

  public String getWifiRx() {
    if (networkStats != null) {
      DataSizeUnit wifiRx = new DataSizeUnit(networkStats.getWifiRxBytes());
      return wifiRx.decimalFormatToString();
    }
    return null;
  }

  public String getWifiTx() {
    if (networkStats != null) {
      DataSizeUnit wifiTx = new DataSizeUnit(networkStats.getWifiTxBytes());
      return wifiTx.decimalFormatToString();
    }
    return null;
  }

  /**
   * Returns null, not an empty list, when the install manager call throws.
   */
  public List getInstalledApps() {


    try {
      return getAppInstallManager().getInstalledList();
    } catch (AfexException e) {
      if (e.getMessage() != null) {
        Log.d(TAG, "exception getInstalledApplist =" + e.getMessage());
      }
    }
    return null;

  }
}
