/*
 * Resolves a device identifier by picking the first usable one among the IMEI, the Wi-Fi MAC, the
 * eth0 MAC and ANDROID_ID, and caches the value with its numeric type in a private
 * SharedPreferences file. Callers get the singleton through getInstance, which keeps the first
 * Context passed, and then call getDeviceID. That call also fetches the WifiManager, which
 * getDeviceIdWithType and the Wi-Fi helpers rely on. A cached id and type are returned at once;
 * with no cached type the full probe in readDeviceID runs, and with a type but no id only that
 * type is probed. Probing may switch Wi-Fi on to read the MAC and polls with sleeps, so it can
 * block the calling thread for many seconds.
 */
package com.torlezo.android.managers.devicestatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.parcelables.DeviceIdModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * One process-wide instance, created lazily by InstanceHolder; its mutable fields are shared by
 * every caller.
 */
final class MACDeviceID {

    /**
     * Bound on every polling loop; with 200 ms sleeps one loop can wait up to 25 × 200 = 5000 ms.
     */
    private static final int MAX_TRY_COUNT = 25;
    private static final String TAG = "MACDeviceID";
    /**
     * The preferences file name is derived from the class name, so renaming the class leaves an
     * existing cache unreachable.
     */
    private static final String TAG_SHARED_PREFERENCES = MACDeviceID.class.getSimpleName() + "_PREF";
    private static final String KEY_DEVICE_ID = "cachedMACID";
    private static final String KEY_DEVICE_ID_TYPE = "deviceIDType";
    /**
     * Placeholder address that recent Android versions report in place of the real Wi-Fi MAC, so
     * it is treated as no MAC at all.
     */
    private final static String DEFAULT_MAC_ID_UPPER_LOOLIPOP = "02:00:00:00:00:00";
    /**
     * Set only by the first getInstance call and never replaced; every other method dereferences
     * it, so getInstance must run before any of them.
     */
    private static Context sContext = null;
    /**
     * IMEI values listed here are rejected even when the telephony service returns them; the
     * synchronized wrapper guards additions made from several threads.
     */
    private static final List<String> FAKE_IMEI_LIST = Collections.synchronizedList(new ArrayList<String>());
    private String mDeviceId = null;
    private WifiManager mWifiManager = null;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;

    /**
     * Singleton instance holder.
     */
    private final static class InstanceHolder {
        /**
         * The holder idiom defers construction until getInstance first touches this class, and the
         * JVM's class initialization makes that construction happen once.
         */
        private final static MACDeviceID INSTANCE = new MACDeviceID();

        private InstanceHolder() {
        }
    }

    static {
        // IMEIs known to be placeholders rather than real device ids
        FAKE_IMEI_LIST.add("012345678912345");
    }

    private MACDeviceID() {
    }

    /**
     * Reads the eth0 MAC from sysfs first, then falls back to the NetworkInterface API; it returns
     * type 3 or null when both give nothing.
     */
    private DeviceIdModel getEthernetMacAddress() {
        String macAddress = null;
        BufferedReader br = null;
        try {
            // Only the first line of the process output is used; any IOException leaves macAddress
            // null so the fallback below runs.
            Process catProcess = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");
            br = new BufferedReader(new InputStreamReader(catProcess.getInputStream()));
            macAddress = br.readLine();
        } catch (IOException ex) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The fallback runs only when sysfs gave null or an empty line; any exception from the
        // interface enumeration is swallowed and leaves the result empty.
        if (TextUtils.isEmpty(macAddress)) {
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : interfaces) {
                    if (!nif.getName().equalsIgnoreCase("eth0")) continue;

                    byte[] mac = nif.getHardwareAddress();
                    if (mac == null) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    // Formats each byte as two uppercase hex digits plus a colon; Formatter adds
                    // 256 to negative bytes, so the bytes 0x00, 0xAB give "00:AB:" before
                    // trimming.
                    for (int idx = 0; idx < mac.length; idx++)
                        buf.append(String.format("%02X:", mac[idx]));
                    // Drops the trailing colon, turning "00:AB:" into "00:AB"; a zero-length
                    // hardware address yields an empty string, which the final check rejects.
                    if (buf.length() > 0)
                        buf.deleteCharAt(buf.length() - 1);

                    macAddress = buf.toString();
                }
            } catch (Exception ex) {
            }
        }

        // Returns the eth0 MAC as type 3, or null when both sources gave nothing.
        return !TextUtils.isEmpty(macAddress) ? new DeviceIdModel(macAddress, 3) : null;
    }

    /**
     * Later calls with a different Context still get the same instance, bound to the first
     * Context.
     */
    public static MACDeviceID getInstance(final Context context) {
        if (sContext == null) {
            sContext = context;
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * A MAC counts as real only when it is non-empty and not the placeholder address; case is
     * compared exactly, so "02:00:00:00:00:00" matches but a lowercase variant does not.
     */
    private static boolean isActualMacId(final String macAddress) {
        if (TextUtils.isEmpty(macAddress))
            return false;
        else if (TextUtils.equals(DEFAULT_MAC_ID_UPPER_LOOLIPOP,
                macAddress))
            return false;
        return true;
    }

    /**
     * Scores seven groups of Build properties, each adding at most one point, and reports an
     * emulator only when at least five of the seven match.
     */
    private boolean isEmulator() {
        int rating = 0;
        boolean isEmulator = false;
        if ((Build.PRODUCT.equals("sdk")) || (Build.PRODUCT.equals("google_sdk"))
                || (Build.PRODUCT.equals("sdk_x86"))
                || Build.PRODUCT.equals("vbox86p")) {
            rating++;
        }
        if (Build.MANUFACTURER.equals("unknown") || Build.MANUFACTURER.equals("Genymotion")) {
            rating++;
        }
        if ((Build.BRAND.equals("generic")) || (Build.BRAND.equals("generic_x86"))) {
            rating++;
        }
        if ((Build.DEVICE.equals("generic")) || (Build.DEVICE.equals("generic_x86"))
                || (Build.DEVICE.equals("vbox86p"))) {
            rating++;
        }
        if ((Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"))
                || (Build.MODEL.equals("Android SDK built for x86"))) {
            rating++;
        }
        if ((Build.HARDWARE.equals("goldfish") || Build.HARDWARE
                .equals("vbox86"))) {
            rating++;
        }
        if (Build.FINGERPRINT.contains("generic/sdk/generic")
                || Build.FINGERPRINT.contains("generic_x86/sdk_x86/generic_x86")
                || Build.FINGERPRINT.contains("generic/google_sdk/generic") || Build.FINGERPRINT.contains("generic/vbox86p/vbox86p")) {
            rating++;
        }
        // For example, matching PRODUCT, BRAND, DEVICE, MODEL and HARDWARE gives a rating of 5,
        // which passes; four matches do not.
        if (rating > 4) {
            isEmulator = true;
        }
        return isEmulator;
    }

    /**
     * The ENABLING state is counted as on, so a radio that is still starting up is not switched
     * again.
     */
    private boolean isWifiEnabled() {
        int wifiState = mWifiManager.getWifiState();
        if ((wifiState == WifiManager.WIFI_STATE_ENABLED)
                || (wifiState == WifiManager.WIFI_STATE_ENABLING))
            return true;
        return false;
    }

    /**
     * Full probe, in order: IMEI, Wi-Fi MAC, eth0 MAC, then ANDROID_ID. Each success is saved to
     * the cache, and the Wi-Fi state found on entry is restored before the IMEI, Wi-Fi and
     * Ethernet returns.
     */
    private DeviceIdModel readDeviceID() {
        String macAddress = null;
        WifiInfo wifiInfo = null;
        Log.v(TAG, "readDeviceID()");
        // Wi-Fi is switched on up front so a MAC can be read later; the returned prior state is
        // what each exit path restores.
        boolean initialWifiState = switchWifiState(true);
        int trialCount = 0;

        // Polls for an IMEI up to 25 times at 200 ms each; every listed placeholder IMEI adds 800
        // ms more, so this loop can take up to 25 s.
        for (int i = 0; i < MAX_TRY_COUNT; i++) {
            try {
                Thread.sleep(200);
                if (!isActualMacId(macAddress)) {
                    DeviceIdModel deviceIdModel = getImei(sContext);

                    if (deviceIdModel != null) {
                        Log.i(TAG, "getImei=" + deviceIdModel.getDeviceId());
                        // The first IMEI not in FAKE_IMEI_LIST is accepted as type 1 and ends the
                        // probe.
                        if (!FAKE_IMEI_LIST.contains(deviceIdModel.getDeviceId())) {
                            saveDeviceId(deviceIdModel);
                            switchWifiState(initialWifiState);
                            return deviceIdModel;
                        } else {
                            Log.i(TAG, "IMEI is FAKE" + deviceIdModel.getDeviceId());
                            // An interrupt during either sleep is caught inside the loop body, so
                            // it only skips the rest of that attempt and the loop goes on.
                            Thread.sleep(800);
                        }
                    }
                }
            } catch (InterruptedException ex) {
            }
        }

        // Waits up to 25 × 200 ms for connection info, then up to another 25 × 200 ms for a MAC
        // from it.
        try {
            wifiInfo = mWifiManager.getConnectionInfo();
            while ((wifiInfo == null) && (trialCount < MAX_TRY_COUNT)) {
                Log.v(TAG, "readDeviceID() wifiInfo=null, trialCount#" + trialCount);
                Thread
                        .sleep(200);
                wifiInfo = mWifiManager.getConnectionInfo();
                trialCount++;
            }
            trialCount = 0;
            // Each attempt reads the MAC from WifiInfo; when that gives null or the placeholder,
            // the sysfs wlan0 file is read instead. Because the loop stops at the first non-null
            // value, a placeholder returned by the sysfs read also ends it.
            while ((wifiInfo != null) && (macAddress == null)
                    && (trialCount < MAX_TRY_COUNT)) {
                Log.v(TAG, "readDeviceID() wifiInfo != null, MACID=null, trialCount#" + trialCount);
                Thread.sleep(200);
                macAddress = wifiInfo.getMacAddress();
                // The placeholder is treated the same as null here, so the sysfs file gets a
                // chance on versions that hide the MAC.
                if (macAddress == null || TextUtils.equals(DEFAULT_MAC_ID_UPPER_LOOLIPOP, macAddress)) {
                    BufferedReader br = null;
                    try {
                        Process catProcess = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                        br = new BufferedReader(new InputStreamReader(catProcess.getInputStream()));
                        macAddress = br.readLine();
                    } catch (IOException ex) {
                    } finally {
                        if (br != null) {
                            try {
                                br.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
                trialCount++;
            }
            // Only a real MAC, one that isActualMacId accepts, is stored as type 2.
            if (isActualMacId(macAddress)) {
                DeviceIdModel deviceIdModel = new DeviceIdModel(macAddress, 2);
                saveDeviceId(deviceIdModel);
                switchWifiState(initialWifiState);
                return deviceIdModel;
            }

            // Wi-Fi is restored before the Ethernet and ANDROID_ID fallbacks, since neither of
            // them needs the radio.
            switchWifiState(initialWifiState);
            if (!isActualMacId(macAddress)) {
                DeviceIdModel deviceIdModel = getEthernetMacAddress();
                if (deviceIdModel != null) {
                    saveDeviceId(deviceIdModel);
                    return deviceIdModel;
                }
            }

            if (!isActualMacId(macAddress)) {
                // ANDROID_ID is used only on API levels above 22 or on a detected emulator; on any
                // other device that reaches this point, the probe returns null and nothing is
                // cached.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 || isEmulator()) {
                    final String androidId = Settings.Secure.getString(sContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    DeviceIdModel deviceIdModel = new DeviceIdModel(androidId, 4);
                    saveDeviceId(deviceIdModel);
                    return deviceIdModel;
                }
            }
        } catch (InterruptedException ex) {
            Log.e(TAG, "readDeviceID() Exception=" + ex.toString());
            return null;
        }

        return null;
    }


    /**
     * Writes the id and its type together with a synchronous commit, so the next getDeviceID sees
     * both keys and takes the cache path.
     */
    private void saveDeviceId(DeviceIdModel deviceIdModel) {
        sharedPreferences = sContext.getSharedPreferences(TAG_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        // The id is stored lowercased with the default locale, so a cached read returns, say,
        // "00:ab" where the first probe returned "00:AB".
        sharedPreferencesEditor.putString(KEY_DEVICE_ID, deviceIdModel.getDeviceId().toLowerCase(Locale.getDefault()));
        sharedPreferencesEditor.putInt(KEY_DEVICE_ID_TYPE, deviceIdModel.getType());
        sharedPreferencesEditor.commit();
    }

    /**
     * Sets the Wi-Fi state and returns the state it had before.
     */
    private boolean switchWifiState(boolean wifiState) {
        Log.v(TAG, "switchWifiState()");
        boolean currentWifiState = isWifiEnabled();
        Log.v(TAG, "switchWifiState() CurrentWifiState=" + Boolean.toString(currentWifiState) + "-TargetWifiState=" + Boolean.toString(wifiState));
        // The radio is toggled only when the current and target states differ; the returned value
        // is the state seen before any change.
        if (currentWifiState != wifiState)
            mWifiManager.setWifiEnabled(wifiState);
        return currentWifiState;
    }

    /**
     * Synchronized on the instance so that two callers cannot run the probes, toggle Wi-Fi and
     * write the cache at the same time.
     */
    public synchronized DeviceIdModel getDeviceID() throws RemoteException {
        // Assigned on every call; the Wi-Fi helpers and getDeviceIdWithType read this field, so
        // getDeviceID must run before them.
        mWifiManager = (WifiManager) sContext
                .getSystemService(Context.WIFI_SERVICE);
        sharedPreferences = sContext.getSharedPreferences(TAG_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        String deviceId = sharedPreferences.getString(KEY_DEVICE_ID, null);
        int deviceIDType = sharedPreferences.getInt(KEY_DEVICE_ID_TYPE, -1);
        DeviceIdModel deviceIdModel = null;

        // The cache is used only when both keys exist; a stored type with no id falls through to
        // probing that single type.
        if (deviceId != null && deviceIDType != -1) {
            Log.v(TAG, "Returning from cache...");
            mDeviceId = deviceId;
            deviceIdModel = new DeviceIdModel(mDeviceId, deviceIDType);
            return deviceIdModel;
        } else if (deviceIDType == -1) {
            // A missing type means nothing was ever cached, so the full probe runs; its result, if
            // any, has already been saved by readDeviceID.
            deviceIdModel = readDeviceID();
            if (deviceIdModel != null) {
                Log.v(TAG, "Recovered Type:" + deviceIdModel.getType());
                return deviceIdModel;
            }
        } else if ((deviceIdModel = getDeviceIdWithType(deviceIDType)) != null) {
            Log.v(TAG, "Predefined Type Detected:" + deviceIDType);
            return deviceIdModel;
        }
        // Null is returned when the chosen probe finds nothing, and the cache stays as it was.
        return null;
    }

    // Types: 1 IMEI, 2 Wi-Fi MAC, 3 Ethernet MAC, 4 Android ID
    public DeviceIdModel getDeviceIdWithType(int type) throws RemoteException {
        // Probes a single source chosen by the type code, saves any id found, and returns it or
        // null. It reads mWifiManager, which getDeviceID sets.
        DeviceIdModel deviceIdModel = null;
        Log.i(TAG, "getDeviceIdWithType type");
        String macAddress = null;
        WifiInfo wifiInfo = null;

        // Same two polling stages as readDeviceID, but any non-empty string is accepted here, and
        // Wi-Fi is restored only when a MAC is found.
        if (type == 2) {
            Log.i(TAG, "getDeviceIdWithType Wifi");
            boolean initialWifiState = switchWifiState(true);
            int trialCount = 0;
            try {
                wifiInfo = mWifiManager.getConnectionInfo();

                while ((wifiInfo == null) && (trialCount < MAX_TRY_COUNT)) {
                    Log.v(TAG, "getDeviceIdWithType(" + type + ") wifiInfo=null, trialCount#" + trialCount);
                    Thread.sleep(200);
                    wifiInfo = mWifiManager.getConnectionInfo();
                    trialCount++;
                }
                trialCount = 0;
                while ((wifiInfo != null) && (macAddress == null)
                        && (trialCount < MAX_TRY_COUNT)) {
                    Log.v(TAG, "getDeviceIdWithType(" + type + ") wifiInfo != null, MACID=null, trialCount#" + trialCount);
                    Thread.sleep(200);
                    macAddress = wifiInfo.getMacAddress();
                    if (macAddress == null || TextUtils.equals(DEFAULT_MAC_ID_UPPER_LOOLIPOP, macAddress)) {
                        BufferedReader br = null;
                        try {
                            Process catProcess = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                            br = new BufferedReader(new InputStreamReader(catProcess.getInputStream()));
                            macAddress = br.readLine();
                        } catch (IOException ex) {
                        } finally {
                            if (br != null) {
                                try {
                                    br.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                    trialCount++;
                }
                // Unlike readDeviceID, this branch does not pass the value through isActualMacId
                // before storing it as type 2.
                if (!TextUtils.isEmpty(macAddress)) {
                    deviceIdModel = new DeviceIdModel(macAddress, 2);
                    saveDeviceId(deviceIdModel);
                    switchWifiState(initialWifiState);
                    return deviceIdModel;
                }
            } catch (InterruptedException ex) {
                Log.e(TAG, "getDeviceIdWithType(" + type + ") - WIFI : " + ex.toString());
                return null;
            }
        } else if (type == 1) {
            Log.i(TAG, "getDeviceIdWithType Imei");
            // Same IMEI polling as readDeviceID, up to 25 attempts; no Wi-Fi toggling happens in
            // this branch, and it returns null when every attempt fails.
            for (int i = 0; i < MAX_TRY_COUNT; i++) {
                try {
                    Thread.sleep(200);
                    if (!isActualMacId(macAddress)) {
                        deviceIdModel = getImei(sContext);

                        if (deviceIdModel != null) {
                            Log.i(TAG, "getImei=" + deviceIdModel.getDeviceId());
                            if (!FAKE_IMEI_LIST.contains(deviceIdModel.getDeviceId())) {
                                saveDeviceId(deviceIdModel);
                                return deviceIdModel;
                            } else {
                                Log.i(TAG, "IMEI is FAKE" + deviceIdModel.getDeviceId());
                                Thread.sleep(800);
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                }
            }
        } else if (type == 3) {
            Log.i(TAG, "getDeviceIdWithType Eth");
            // An Ethernet MAC is cached only when one is found; null is returned as is.
            DeviceIdModel deviceIdEhternet = getEthernetMacAddress();
            if (deviceIdEhternet != null) {
                saveDeviceId(deviceIdEhternet);
            }
            return deviceIdEhternet;
        } else if (type == 4) {
            Log.i(TAG, "getDeviceIdWithType AndroidId");
            // Reads ANDROID_ID through the content resolver of the stored context and saves it as
            // type 4.
            if (!isActualMacId(macAddress) || isEmulator()) {
                final String androidId = Settings.Secure.getString(sContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                DeviceIdModel deviceIdModel1 = new DeviceIdModel(androidId, 4);
                saveDeviceId(deviceIdModel1);
                return deviceIdModel1;
            }
        }
        return deviceIdModel;
    }

    @SuppressWarnings("static-access")
    public DeviceIdModel getImei(Context context) {
        // READ_PHONE_STATE is checked for the caller or this process; without it, or without a
        // telephony service, no IMEI is read and null is returned.
        int permission = context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
        Log.d(TAG, "LITE Permission READ_PHONE_STATE " + permission);
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null && permission == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Permission Granted, get Imei");
            try {
                // getDeviceId is queried twice, once to test for emptiness and once to build the
                // model; a SecurityException from either call is logged and yields null.
                if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                    return new DeviceIdModel(telephonyManager.getDeviceId(), 1);
                }
            } catch (SecurityException se) {
                Log.d(TAG, "Security Exception: Could not get device Imei");
            }
        }
        return null;
    }

}
