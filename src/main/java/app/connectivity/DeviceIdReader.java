/*
 * Works out a device identifier by trying, in order, the IMEI, the Wi-Fi MAC, the Ethernet MAC and
 * the Settings.Secure android_id, and saves the result with its type code (1 to 4) in
 * SharedPreferences. One shared instance, built by getInstance, holds the preferences, the Wi-Fi
 * manager and the list of fake IMEIs across calls. getDeviceId uses the stored type to re-read
 * only that source through getDeviceIdWithType. When no type is stored, it runs the full
 * readDeviceId chain instead. Reads poll with Thread.sleep and may switch Wi-Fi on, so calls can
 * block the caller for seconds.
 */
package app.connectivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class DeviceIdReader {

    /**
     * IMEI values treated as fake: a read IMEI found here is skipped and the read is retried. The
     * static block adds exactly one entry.
     */
    private static final List KNOWN_FAKE_IMEIS;
    /**
     * Name of the SharedPreferences file that holds the keys deviceID and deviceIDType; it is the
     * simple class name plus "_PREF".
     */
    public static final String PREFS_NAME;
    static {
        PREFS_NAME = DeviceIdReader.class.getSimpleName() + "_PREF";
        KNOWN_FAKE_IMEIS = Collections.synchronizedList(new ArrayList());
        DeviceIdReader.KNOWN_FAKE_IMEIS.add("012345678912345");
    }
    private static final String TAG;
    private static DeviceIdReader INSTANCE = null;
    /**
     * Set by getDeviceId to the stored deviceID string whenever one exists.
     */
    private String cachedDeviceId;
    private Context context;
    private SharedPreferences prefs;
    /**
     * One editor is reused by every store, and each store ends with commit, so the writes happen
     * synchronously.
     */
    private SharedPreferences.Editor prefsEditor;
    private WifiManager wifiManager;

    /**
     * Pairs an identifier string with its source code: 1 IMEI, 2 Wi-Fi MAC, 3 Ethernet MAC, 4
     * android_id, matching the labels in typeName.
     */
    public class DeviceId {
        private String id;
        private int type;

        public DeviceId(final String id, final int type) {
            this.id = id;
            this.type = type;
        }

        /**
         * Returns the id lower-cased with the default locale, or null for a null or empty id; for
         * example "AA:BB" becomes "aa:bb".
         */
        public String getId() {
            String s;
            if (!TextUtils.isEmpty(id)) {
                s = id.toLowerCase(Locale.getDefault());
            } else {
                s = null;
            }
            return s;
        }

        public int getType() {
            return this.type;
        }

        /**
         * Maps a code to a label for logging. It takes the code as an argument instead of reading
         * this.type. Any code outside 1 to 4, including the -1 "nothing stored" marker, gives
         * TYPE_INVALID_DEVICE_ID.
         */
        public String typeName(final int i) {
            String s;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            s = "TYPE_INVALID_DEVICE_ID";
                        } else {
                            s = "TYPE_ANDROID_ID";
                        }
                    } else {
                        s = "TYPE_ETHERNET_MAC_ADDRESS";
                    }
                } else {
                    s = "TYPE_WIFI_MAC_ADDRESS";
                }
            } else {
                s = "TYPE_IMEI_NUMBER";
            }
            return s;
        }
    }

    static {
        TAG = "a";
    }

    /**
     * Private so that only getInstance creates instances. It opens the preferences file in private
     * mode (0) and keeps the context for later telephony and settings reads.
     */
    private DeviceIdReader(final Context context) {
        super();
        this.cachedDeviceId = null;
        this.wifiManager = null;
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService("wifi");
        this.prefs = context.getSharedPreferences(DeviceIdReader.PREFS_NAME, 0);
        this.prefsEditor = this.prefs.edit();
    }

    /**
     * Reads eth0's address from sysfs through a shell cat and takes only the first line. Read
     * errors are ignored and simply leave the string null, which triggers the fallback below.
     */
    private DeviceId readEthernetMac() {
        BufferedReader bufferedReader = null;
        String s = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("cat /sys/class/net/eth0/address").getInputStream()));
            s = bufferedReader.readLine();
        } catch (IOException ex) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex3) {
                }
            }
        }
        if (TextUtils.isEmpty(s)) {
            // Fall back to the hardware address of the eth0 interface
            try {
                // Walks the interfaces and stops at the first one named eth0 that reports a
                // hardware address. An exception, or no such interface, ends with null.
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!networkInterface.getName().equalsIgnoreCase("eth0")) {
                        continue;
                    }
                    final byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress != null) {
                        final StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < hardwareAddress.length; ++i) {
                            // Each byte becomes two upper-case hex digits and a colon, so bytes
                            // 0x0A and 0xFF build "0A:FF:". The trim below turns that into
                            // "0A:FF", and getId later lower-cases it.
                            sb.append(String.format("%02X:", hardwareAddress[i]));
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(-1 + sb.length());
                        }
                        return new DeviceId(sb.toString(), 3);
                    }
                }
            } catch (Exception ex) {
            }
            return null;
        }
        return new DeviceId(s, 3);
    }

    /**
     * Creates the single instance on the first call, under the class lock. The context passed on
     * that first call is the one kept; contexts passed later are ignored.
     */
    public static DeviceIdReader getInstance(final Context context) {
        synchronized (DeviceIdReader.class) {
            if (DeviceIdReader.INSTANCE == null) {
                DeviceIdReader.INSTANCE = new DeviceIdReader(context);
            }
            return DeviceIdReader.INSTANCE;
        }
    }

    /**
     * Re-reads only the source named by type (1 to 4) and stores whatever it finds. Any other type
     * returns null without reading anything.
     */
    public DeviceId getDeviceIdWithType(final int type)
    {
        DeviceId result = null;
        if (type == 1) {
            // Retry while the IMEI is not readable yet
            for (int i = 0; i < 25; ++i) {
                try {
                    Thread.sleep(200L);
                    // isValidMac(null) is false, so this guard lets readImei run on every pass: up
                    // to 25 passes, each 200 ms apart.
                    if (!isValidMac(null)) {
                        result = this.readImei(this.context);
                        if (result != null) {
                            Log.i(DeviceIdReader.TAG, "getImei=" + result.getId());
                            if (!DeviceIdReader.KNOWN_FAKE_IMEIS.contains(result.getId())) {
                                this.storeDeviceId(result);
                                return result;
                            }
                            Log.i(DeviceIdReader.TAG, "IMEI is FAKE" + result.getId());
                            // A listed IMEI adds 800 ms before the next pass. If all 25 passes
                            // fail, the last value read (null or a listed IMEI) is returned
                            // without being stored.
                            Thread.sleep(800L);
                        }
                    }
                }
                catch (InterruptedException ex) {
                }
            }
        } else if (type == 2) {
            // Turns Wi-Fi on and remembers whether it was already on, so the success path can
            // restore that state.
            final boolean wifiState = this.switchWifiState(true);
            try {
                WifiInfo info = this.wifiManager.getConnectionInfo();
                // Polls up to 25 times, 200 ms apart, until connection info is available.
                for (int trialCount = 0; info == null && trialCount < 25; ++trialCount) {
                    Logger.verbose(DeviceIdReader.TAG, "readDeviceID() wifiInfo=null, trialCount#" + trialCount);
                    Thread.sleep(200L);
                    info = this.wifiManager.getConnectionInfo();
                    Log.i(DeviceIdReader.TAG, "WifiInfo: " + info);
                }
                String macIDFromInfo = null;
                int trialCount2 = 0;
                while (true) {
                    // The loop stops when there is no info, when a MAC string was read but not
                    // accepted below, or after 25 tries. On every one of these exits result is
                    // still null.
                    if (info == null || macIDFromInfo != null || trialCount2 >= 25) {
                        return result;
                    }
                    Logger.verbose(DeviceIdReader.TAG, "readDeviceID() wifiInfo != null, MACID=null, trialCount#" + trialCount2);
                    Thread.sleep(200L);
                    macIDFromInfo = info.getMacAddress();
                    // A null or placeholder MAC from WifiInfo falls back to wlan0's address in
                    // sysfs.
                    if (macIDFromInfo == null || TextUtils.equals("02:00:00:00:00:00", macIDFromInfo)) {
                        BufferedReader br = null;
                        try {
                            br = new BufferedReader(
                                    new InputStreamReader(
                                            Runtime.getRuntime().exec(
                                                    "cat /sys/class/net/wlan0/address"
                                            ).getInputStream()
                                    )
                            );
                            macIDFromInfo = br.readLine();
                        }    catch (IOException ex)     {
                        } finally {
                            if (br != null)
                            {
                                try {
                                    br.close();
                                } catch (IOException ex3) {
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(macIDFromInfo)) {
                        result = new DeviceId(macIDFromInfo, 2);
                        this.storeDeviceId(result);
                        this.switchWifiState(wifiState);
                        return result;
                    }
                    ++trialCount2;
                }
            }
            catch (InterruptedException ex5) {
                // An interrupt ends the attempt, and the method then returns the null result.
                Log.e(DeviceIdReader.TAG, "getDeviceIdWithType() - WIFI : " + ex5.toString());
            }
        }
        else {
            final int n = 3;
            if (type == n) {
                result = this.readEthernetMac();
                if (result != null) {
                    this.storeDeviceId(result);
                }
            }
            else {
                final int n2 = 4;
                if (type == n2) {
                    final boolean validMac = isValidMac(null);
                    // Because isValidMac(null) is false, this test reduces to an API level above
                    // 22 or an emulator. Otherwise result stays null.
                    if (!validMac && (Build.VERSION.SDK_INT > 22 || this.isEmulator())) {
                        result = new DeviceId(Settings.Secure.getString(this.context.getContentResolver(), "android_id"), n2);
                        this.storeDeviceId(result);
                    }
                }
            }
        }
        return result;
    }

    // A MAC is usable when present and not the placeholder address
    private static boolean isValidMac(String macAddress) {
        return !TextUtils.isEmpty(macAddress) && !TextUtils.equals("02:00:00:00:00:00", macAddress);
    }

    /**
     * Scores seven groups of Build properties, one point for each group that matches a known
     * emulator value. More than 4 points, meaning at least 5 of 7, counts as an emulator. A build
     * matching PRODUCT, BRAND, DEVICE, MODEL and HARDWARE scores 5 and returns true; one matching
     * only 4 groups returns false.
     */
    private boolean isEmulator() {
        int i = 0;
        int number = 0;
        if ((Build.PRODUCT.equals("sdk")) || (Build.PRODUCT.equals("google_sdk")) || (Build.PRODUCT.equals("sdk_x86")) || (Build.PRODUCT.equals("vbox86p"))) {
            number++;
        }
        if ((Build.MANUFACTURER.equals("unknown")) || (Build.MANUFACTURER.equals("Genymotion"))) {
            number++;
        }
        if ((Build.BRAND.equals("generic")) || (Build.BRAND.equals("generic_x86"))) {
            number++;
        }
        if ((Build.DEVICE.equals("generic")) || (Build.DEVICE.equals("generic_x86")) || (Build.DEVICE.equals("vbox86p"))) {
            number++;
        }
        if ((Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk")) || (Build.MODEL.equals("Android SDK built for x86"))) {
            number++;
        }
        if ((Build.HARDWARE.equals("goldfish")) || (Build.HARDWARE.equals("vbox86"))) {
            number++;
        }
        if ((Build.FINGERPRINT.contains("generic/sdk/generic")) || (Build.FINGERPRINT.contains("generic_x86/sdk_x86/generic_x86")) || (Build.FINGERPRINT.contains("generic/google_sdk/generic")) || (Build.FINGERPRINT.contains("generic/vbox86p/vbox86p"))) {
            number++;
        }
        if (number > 4) {
            i++;
        }
        return i != 0;
    }

    /**
     * Counts WIFI_STATE_ENABLED (3) and WIFI_STATE_ENABLING (2) as on. Disabling, disabled and
     * unknown all count as off.
     */
    private boolean isWifiEnabled() {
        final int wifiState = this.wifiManager.getWifiState();
        boolean b = true;
        if (wifiState != 3) {
            if (wifiState == 2) {
                return b;
            }
            b = false;
        }
        return b;
    }

    /**
     * Runs the full fallback chain and returns at the first source that yields a usable id,
     * storing it with its type. Wi-Fi is switched on for the run and set back to its prior state
     * before the normal returns. The IMEI phase alone sleeps up to 25 × 200 ms, plus 800 ms for
     * each fake IMEI it reads.
     */
    private DeviceId readDeviceId() {
        Logger.verbose(TAG, "readDeviceID()");
        final boolean wifiState = this.switchWifiState(true);
        int trialCount = 0;
        for (int imeiTrial = 0; imeiTrial < 25; imeiTrial++) {
            try {
                Thread.sleep(200L);
                if (!isValidMac(null)) {
                    final DeviceId deviceId = this.readImei(this.context);
                    if (deviceId != null) {
                        Log.i(TAG, "getImei=" + deviceId.getId());
                        if (!DeviceIdReader.KNOWN_FAKE_IMEIS.contains(deviceId.getId())) {
                            this.storeDeviceId(deviceId);
                            this.switchWifiState(wifiState);
                            return deviceId;
                        }
                        Log.i(TAG, "IMEI is FAKE" + deviceId.getId());
                        Thread.sleep(800L);
                    }
                }
            } catch (InterruptedException ex) {
            }
        }
        try {
            WifiInfo connectionInfo = this.wifiManager.getConnectionInfo();
            for (int i = 0; connectionInfo == null && i < 25; ++i) {
                Logger.verbose(TAG, "readDeviceID() wifiInfo=null, trialCount#" + i);
                Log.i(TAG, "WifiManager:" + this.wifiManager);
                Thread.sleep(200L);
                connectionInfo = this.wifiManager.getConnectionInfo();
                Log.i(TAG, "WifiInfo: " + connectionInfo);
            }
            String macAddress = null;
            while (true) {
                // The loop exits when info is missing, when some MAC string was read but rejected,
                // or after 25 tries. After that, Ethernet and then android_id are tried, in that
                // order.
                if (connectionInfo == null || macAddress != null || trialCount >= 25) {
                    this.switchWifiState(wifiState);
                    if (!isValidMac(macAddress)) {
                        final DeviceId deviceId2 = this.readEthernetMac();
                        if (deviceId2 != null) {
                            this.storeDeviceId(deviceId2);
                            return deviceId2;
                        }
                    }
                    // Reached only when Ethernet gave nothing. android_id needs an API level above
                    // 22 or an emulator; otherwise the chain ends with null.
                    if (!isValidMac(macAddress) && (Build.VERSION.SDK_INT > 22 || this.isEmulator())) {
                        final DeviceId deviceId3 = new DeviceId(Settings.Secure.getString(this.context.getContentResolver(), "android_id"), 4);
                        this.storeDeviceId(deviceId3);
                        return deviceId3;
                    }
                    return null;
                }
                Logger.verbose(TAG, "readDeviceID() wifiInfo != null, MACID=null, trialCount#" + trialCount);
                Thread.sleep(200L);
                macAddress = connectionInfo.getMacAddress();
                if (macAddress == null || TextUtils.equals("02:00:00:00:00:00", macAddress)) {
                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address").getInputStream()));
                        macAddress = br.readLine();
                    } catch (IOException ex) {
                    } finally {
                        if (br != null) {
                            try {
                                br.close();
                            } catch (IOException ex3) {
                            }
                        }
                    }
                }
                // Unlike getDeviceIdWithType, this path needs a valid MAC, so a placeholder read
                // from wlan0 is rejected.
                if (isValidMac(macAddress)) {
                    final DeviceId deviceId = new DeviceId(macAddress, 2);
                    this.storeDeviceId(deviceId);
                    this.switchWifiState(wifiState);
                    return deviceId;
                }
                ++trialCount;
            }
        }
        catch (InterruptedException ex) {
            Logger.error(TAG, "readDeviceID() Exception=" + ex.toString());
            return null;
        }
    }

    /**
     * Writes the lower-cased id and its type in one commit. getDeviceId later reads deviceIDType
     * to decide which source to re-read.
     */
    private void storeDeviceId(final DeviceId deviceId) {
        this.prefsEditor.putString("deviceID", deviceId.getId().toLowerCase(Locale.getDefault()));
        this.prefsEditor.putInt("deviceIDType", deviceId.getType());
        this.prefsEditor.commit();
    }

    /**
     * Returns the state before the call, so callers can pass it back later to restore it.
     * setWifiEnabled is called only when the current state differs from the target.
     */
    private boolean switchWifiState(final boolean b) {
        Logger.verbose(TAG, "switchWifiState()");
        final boolean wifiEnabled = this.isWifiEnabled();
        Logger.verbose(TAG, "switchWifiState() CurrentWifiState=" + Boolean.toString(wifiEnabled) + "-TargetWifiState=" + Boolean.toString(b));
        if (wifiEnabled != b) {
            this.wifiManager.setWifiEnabled(b);
        }
        return wifiEnabled;
    }

    /**
     * Synchronized so that two getDeviceId calls don't run their reads at the same time. The
     * stored id string is never returned: a stored type only picks which source to re-read, and -1
     * (nothing stored yet) runs the whole chain. For example, a stored type 3 re-reads the
     * Ethernet MAC and commits it again.
     */
    public synchronized DeviceId getDeviceId() {
        String string = this.prefs.getString("deviceID", null);
        final int deviceIdType = this.prefs.getInt("deviceIDType", -1);
        DeviceId deviceId;
        if (string != null) {
            this.cachedDeviceId = string;
        }
        if (deviceIdType == -1) {
            deviceId = this.readDeviceId();
            if (deviceId != null) {
                Log.v(TAG, "Recovered Type:" + deviceId.typeName(deviceId.getType()));
            }
        } else {
            deviceId = getDeviceIdWithType(deviceIdType);
            if (deviceId != null) {
                Log.v(TAG, "Predefined Type Detected:" + deviceId.typeName(deviceIdType));
            }
        }
        return deviceId;
    }

    /**
     * Overwrites the stored pair directly, and the next getDeviceId re-reads using this type.
     * deviceId must be non-null because it is lower-cased before storing.
     */
    public void storeDeviceIdWithType(String deviceId, int type)
    {
        this.prefsEditor.putString("deviceID", deviceId.toLowerCase(Locale.getDefault()));
        this.prefsEditor.putInt("deviceIDType", type);
        this.prefsEditor.commit();
    }


    /**
     * Returns the IMEI as type 1 only if READ_PHONE_STATE is granted (0 is PERMISSION_GRANTED) and
     * a telephony service exists. An empty id or a SecurityException gives null.
     */
    public DeviceId readImei(Context context)
    {
        int permissionCheck = context.checkCallingOrSelfPermission ("android.permission.READ_PHONE_STATE");
        Log.d(TAG, "Permission READ_PHONE_STATE " + permissionCheck);
        TelephonyManager telephonyService = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if ((telephonyService != null) && (permissionCheck == 0))
        {
            Log.d(TAG, "Permission Granted, get Imei");
            try
            {
                if (!TextUtils.isEmpty(telephonyService.getDeviceId()))
                {
                    DeviceId dd = new DeviceId(telephonyService.getDeviceId(), 1);
                    return dd;
                }
            }
            catch (SecurityException ex)
            {
                Log.d(TAG, "Security Exception: Could not get device Imei");
            }
        }
        return null;
    }




}
