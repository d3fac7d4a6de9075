package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.devicestatus.DeviceStatusManager;
import com.torlezo.android.managers.devicestatus.IDeviceStatusManager;
import com.torlezo.android.parcelables.DeviceIdModel;

import app.syvemex.AfexModeChecker;
import app.syvemex.AfexVersionChecker;
import app.connectivity.DeviceIdReader;

/**
 * DeviceIdProvider facilitates obtaining the device ID from multiple providers / sources. It caches the value
 * for repeated invocations.
 */
public abstract class DeviceIdProvider
{
  private static final String logTag = "g0";

  /**
   * The cache is shared static state and the methods are not synchronised, so parallel calls can
   * mix deviceId and deviceIdType.
   */
  private static String deviceId;
  private static int deviceIdType = -1;
  private static SharedPreferences prefs;
  private static SharedPreferences macPrefs = null;

  /**
   * Types 1 to 4 are tried in order. The first stored ID that matches fixes the type, which is
   * written straight to prefs. prefs has to be set before this runs.
   */
  public static boolean recoverDeviceIdType(Context context, String afexDeviceId) {
    if (!TextUtils.isEmpty(afexDeviceId)) {
      for (int i = 1; i <= 4; i++) {
        DeviceIdReader.DeviceId id = DeviceIdReader.getInstance(context).getDeviceIdWithType(i);
        if (id != null) {
          if (afexDeviceId.equals(id.getId())) {
            Log.i(logTag, "DeviceID Type Recovered: " + id.typeName(i));
            prefs.edit().putInt("deviceIDType", id.getType()).commit();

            return true;
          }
        }
      }
    }
    return false;
  }

  public static String getDeviceId(Context context) {
    if (context == null)
      return null;

    Log.i(logTag, "Get deviceId");
    try {
      prefs = context.getSharedPreferences(DeviceIdReader.PREFS_NAME, Context.MODE_PRIVATE);
      deviceId = prefs.getString("deviceID", null);
      deviceIdType = prefs.getInt("deviceIDType", -1);
      Log.i(logTag, "deviceID Type on Shared Pref: " + deviceIdType);
      Log.i(logTag, "deviceID on Shared Pref: " + deviceId);

      // The stored ID is returned at once only when both the ID and its type are known.
      if (!TextUtils.isEmpty(deviceId) && deviceIdType != -1) {
        Log.i(logTag, "DeviceID returned from mode cache: " + deviceId + " Type:" + deviceIdType);
        return deviceId;
      }
      if (!TextUtils.isEmpty(deviceId) && deviceIdType == -1) {
        Log.i(logTag, "Recovering deviceID type...");
        if (recoverDeviceIdType(context, deviceId)) {
          deviceIdType = prefs.getInt("deviceIDType", -1);
          Log.i(logTag, "DeviceID Type Recovered Successfully : " + deviceIdType);
          return deviceId;
        }
      }

      //Detect Enforcer
      final DeviceIdEnforcerDetector enforcerDetector = new DeviceIdEnforcerDetector(context);
      if (enforcerDetector.detectEnforcer()) {
        Log.i(logTag, "Enforcement Status: ENFORCE_NOW ");

        if ("afex".equals(AfexModeChecker.getAfexMode(context))) {
          Log.i(logTag, "Enforce From AFEX: " + " " + enforcerDetector.getEnforcementType());
          // At most five tries with a one-second pause. An exception skips the sleep, so the next
          // try starts at once.
          for (int fail_count = 0; fail_count < 5; fail_count++) {
            try {
              IDeviceStatusManager deviceStatusManager = DeviceStatusManager.getInterface(context);
              if (deviceStatusManager != null) {
                Log.i(logTag, "Enforce Afex SDK Detailed Version:" + deviceStatusManager.getAfexSdkDetailedVersion());
                Log.i(logTag, "Enforce Afex SDK Version:" + deviceStatusManager.getAfexSdkVersion());
                if (AfexVersionChecker.isAfexSdkAtLeast(context, 5, 14)) {
                  Log.i(logTag, "Version OK. Trying To Get DeviceID from AFEX");
                  if (deviceStatusManager.getDeviceIdByType(enforcerDetector.getEnforcementType()) != null) {
                    Log.i(logTag, "Enforcement type: " + enforcerDetector.getEnforcementType());
                    DeviceIdModel deviceIdModel = deviceStatusManager.getDeviceIdByType(enforcerDetector.getEnforcementType());
                    Log.i(logTag, "Enforcement Model: " + deviceIdModel);
                    Log.i(logTag, "Enforcement Model ID: " + deviceIdModel.getDeviceId());
                    Log.i(logTag, "Enforcement Model Type: " + deviceIdModel.getType());
                    deviceId = deviceIdModel.getDeviceId();
                    deviceIdType = deviceIdModel.getType();
                    saveDeviceId(context);
                    Log.i(logTag, "Enforcement returning id: " + deviceId);
                    return deviceId;
                  } else {
                    Log.i(logTag, "Enforce Error!! deviceStatusManager.getDeviceIdByType is returning null!!" + enforcerDetector.getEnforcementType() + "\n ID: " + deviceStatusManager.getDeviceIdByType(2));
                  }
                } else
                  Log.e(logTag, "Enforcement is not available for this afex version.");
              } else {
                Log.i(logTag, "Enforce deviceStatusManager is NULL");
              }
              Thread.sleep(1000);
            } catch (Exception ex) {
              Log.i(logTag, "Afex exception:\n" + ex.getMessage());
            }
          }
        } else {
          // Five immediate attempts, with no delay between them.
          for (int success_count = 0; success_count < 5; success_count++) {
            Log.i(logTag, "Enforce From Modiverse: " + " " + enforcerDetector.getEnforcementType());
            DeviceIdReader.DeviceId mDeviceId = DeviceIdReader.getInstance(context).getDeviceIdWithType(enforcerDetector.getEnforcementType());
            if (mDeviceId != null) {
              deviceId = mDeviceId.getId();
              deviceIdType = mDeviceId.getType();
              saveDeviceId(context);
              return deviceId;
            }
          }
        }
      }

      if ("afex".equals(AfexModeChecker.getAfexMode(context))) {

        Log.i(logTag, "Device type is AFEX. Trying to get deviceID from AfexAPI's");
        fetchAfexDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
          Log.i(logTag, "Writing devId to mode pref..");
          saveDeviceId(context);
        } else {
          Log.i(logTag, "Getting devId to from mode..");
          loadFallbackDeviceId(context);
        }
        return deviceId;
      } else {
        // The non-afex path first tries the cached MAC ID, then AFEX, then the fallback reader.
        macPrefs = context.getSharedPreferences("MACDeviceID_PREF", Context.MODE_PRIVATE);
        loadCachedMacId(context);
        if (!TextUtils.isEmpty(deviceId) && deviceIdType != -1) {
          saveDeviceId(context);
          Log.i("DeviceID", "DeviceID From AFEX PREF: " + deviceId + " TYPE: " + deviceIdType + " returning from cache.");
          return deviceId;
        } else {
          if (deviceIdType == -1) {
            fetchAfexDeviceId(context);
            if (!TextUtils.isEmpty(deviceId) && deviceIdType != -1) {
              saveDeviceId(context);
              Log.i("DeviceID", "DeviceID From AFEX: " + deviceId + " TYPE: " + deviceIdType + " recovered deviceId type");
              return deviceId;
            } else {
              loadFallbackDeviceId(context);
            }
          } else {
            loadFallbackDeviceId(context);
          }
        }

      }
    } catch (Exception e) {
      Log.i(logTag, "device id cannot be taken from deviceStatusManager");
      DeviceIdReader.DeviceId id = DeviceIdReader.getInstance(context).getDeviceId();
      if (id != null) {
        deviceId = id.getId();
        deviceIdType = id.getType();
        Log.i("DeviceID", "DeviceIDCreator - DeviceID + " + deviceId + " DeviceIDType " + deviceIdType);
      }
    }

    // The ID is saved only as a pair; an ID of unknown type is returned but not written.
    if (!TextUtils.isEmpty(deviceId) && deviceIdType != -1) {
      saveDeviceId(context);
    }
    return deviceId;
  }

  private static void saveDeviceId(Context context){
    DeviceIdReader.getInstance(context).storeDeviceIdWithType(deviceId, deviceIdType);
  }

  /**
   * Works like recoverDeviceIdType but only returns the type, or -1, and writes nothing. oldId
   * must not be null.
   */
  public static int lookupDeviceIdType(Context context, String oldId) {
    for (int i = 1; i <= 4; i++) {
      DeviceIdReader.DeviceId id = DeviceIdReader.getInstance(context).getDeviceIdWithType(i);
      if (id != null) {
        if (oldId.equals(id.getId())) {
          Log.i(logTag, "DeviceID Type Recovered: " + id.typeName(i));
          return id.getType();
        }
      }
    }
    return -1;
  }

  /**
   * SDK 5.13 and later report the ID and type together. Older versions get only the unique ID, and
   * its type is worked out by comparing with the stored ID.
   */
  private static void fetchAfexDeviceId(Context context) throws AfexException {

    IDeviceStatusManager deviceStatusManager = DeviceStatusManager.getInterface(context);
    if (deviceStatusManager != null) {
      if (AfexVersionChecker.isAfexSdkAtLeast(context, 5, 13)) {
        if (deviceStatusManager.getDeviceIdWithType() != null) {
          deviceId = deviceStatusManager.getDeviceIdWithType().getDeviceId();
          deviceIdType = deviceStatusManager.getDeviceIdWithType().getType();
        }
      } else {
        Log.i(logTag, "AFEX VERSION IS OLDER THAN 5_3 Getting old id : " + deviceId);
        String filterdId = prefs.getString("deviceID", null);
        deviceId = deviceStatusManager.getDeviceUniqueId();
        if (!TextUtils.isEmpty(filterdId) && filterdId.equals(deviceId)) {
          deviceIdType = lookupDeviceIdType(context, deviceId);
        } else if (!TextUtils.isEmpty(filterdId) && !filterdId.equals(deviceId)) {
          // When the stored ID differs from the one the SDK reports, the stored ID's type is used
          // to read a fresh ID again.
          DeviceIdReader.DeviceId id = DeviceIdReader.getInstance(context).getDeviceIdWithType(lookupDeviceIdType(context, filterdId));
          if (id != null) {
            deviceId = id.getId();
            deviceIdType = id.getType();
          }

        } else if (TextUtils.isEmpty(filterdId)) {
          recoverDeviceIdType(context, deviceId);
        }
      }
    }
  }

  private static void loadCachedMacId(Context context) {
    prefs = context.getSharedPreferences(DeviceIdReader.PREFS_NAME, Context.MODE_PRIVATE);
    macPrefs = context.getSharedPreferences("MACDeviceID_PREF", Context.MODE_PRIVATE);
    deviceId = macPrefs.getString("cachedMACID", null);
    deviceIdType = macPrefs.getInt("deviceIDType", -1);
    if (deviceIdType == -1) {
      if (recoverDeviceIdType(context, deviceId)) {
        deviceIdType = prefs.getInt("deviceIDType", -1);
      }
    }
  }

  private static void loadFallbackDeviceId(Context context) {
    // Replaces only a missing ID or one of unknown type. The type is taken again from prefs, not
    // from the reader's result.
    if (TextUtils.isEmpty(deviceId) || (!TextUtils.isEmpty(deviceId) && deviceIdType == -1)) {
      DeviceIdReader.DeviceId id = DeviceIdReader.getInstance(context).getDeviceId();
      if (id != null) {
        deviceId = id.getId();
        deviceIdType = prefs.getInt("deviceIDType", -1);
        Log.i(logTag, "DeviceIDCreator - DeviceID + " + deviceId + " DeviceIDType " + id.getType());
        Log.i(logTag, "DeviceID From LibAmpUtils: " + deviceId + " TYPE: " + deviceIdType + " recovered deviceId type");
      }
    }
  }
}
