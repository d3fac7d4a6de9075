/*
 * Reads the Wi-Fi MAC address and keeps it in a lazily created singleton. The first getMacId call
 * turns Wi-Fi on if needed and polls WifiInfo for the address. If needed it falls back to reading
 * the wlan0 address file through a shell command, then restores the previous Wi-Fi state. A
 * non-null result is cached and returned lowercased.
 */
package app.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class WifiMacAddressProvider {

    private static final String TAG = "a";
    private String macId = null;
    private static WifiMacAddressProvider instance = null;
    private WifiManager wifiManager = null;

    private WifiMacAddressProvider(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Only the context passed on the first call is used; contexts passed later are ignored.
     */
    public static synchronized WifiMacAddressProvider getInstance(Context context) {
        if (instance == null) {
            instance = new WifiMacAddressProvider(context);
        }

        return instance;
    }


    /**
     * ENABLING counts as on, so Wi-Fi that is still starting is not switched again.
     */
    private boolean isWifiOn() {
        boolean on = false;
        int wifiState = wifiManager.getWifiState();
        if (wifiState != WifiManager.WIFI_STATE_ENABLED && wifiState != WifiManager.WIFI_STATE_ENABLING) {
            on = false;
        } else {
            on = true;
        }

        return on;
    }

    private String readMacAddress() {
        Log.v(TAG, "readMACID()");
        String MACID = null;

        // The earlier state is kept so that both the normal path and the interrupted path can
        // switch Wi-Fi back.
        boolean wifiOldState = switchWifiState(true);

        int trialCount = 0;
        int trialCountWiFi = 0;

        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Waits up to 25 times 200 ms, about 5 seconds, for connection info to become
            // available.
            while (wifiInfo == null && trialCountWiFi < 25) {
                Log.v(TAG, "readMACID() wifiInfo=null, trialCount#" + trialCountWiFi);
                Thread.sleep(200);
                trialCountWiFi++;
                wifiInfo = wifiManager.getConnectionInfo();
            }
            // Up to 25 further tries, each after a 200 ms sleep. A null address or the fixed
            // 02:00:00:00:00:00 value leads to reading the first line of the wlan0 address file.
            // The loop stops at the first non-null result.
            while (wifiInfo != null && trialCount < 25) {

                Log.v(TAG, "readMACID() wifiInfo != null, MACID=null, trialCount#" + trialCount);
                Thread.sleep(200);
                MACID = wifiInfo.getMacAddress();
                if (MACID == null || TextUtils.equals("02:00:00:00:00:00", MACID)) {
                    final String cmd = "cat /sys/class/net/wlan0/address";
                    BufferedReader reader = null;
                    try {
                        Process p = Runtime.getRuntime().exec(cmd);
                        reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                        MACID = reader.readLine();
                    } catch (IOException e) {
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
                if (MACID != null) {
                    break;
                }
                trialCount++;
            }
            switchWifiState(wifiOldState);

        } catch (InterruptedException ie) {
            Log.e(TAG, "readMACID() Exception=" + ie.toString());
            switchWifiState(wifiOldState);
        }
        return MACID;
    }

    /**
     * Returns the state before switching. For example, called with true while Wi-Fi is off, it
     * enables Wi-Fi and returns false, which readMacAddress later passes back to turn Wi-Fi off
     * again.
     */
    private boolean switchWifiState(boolean isDestWifiOn) {
        Log.v(TAG, "switchWifiState()");
        boolean isCurrentWifiOn = isWifiOn();
        Log.v(TAG, "switchWifiState() CurrentWifiState=" + Boolean.toString(isCurrentWifiOn) + "-TargetWifiState=" + Boolean.toString(isDestWifiOn));

        if (isCurrentWifiOn != isDestWifiOn) {
            wifiManager.setWifiEnabled(isDestWifiOn);
        }
        return isCurrentWifiOn;
    }

    public synchronized String getMacId() {
        if (macId == null) {
            macId = readMacAddress();
            Log.v(TAG, "getMacID() MACID=" + macId);
        }
        // A null result is not cached, so the next call runs the whole read again.
        return macId != null ? macId.toLowerCase() : macId;
    }
}
