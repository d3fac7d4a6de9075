/*
 * Looks up WifiManager's access point (hotspot) methods by name with reflection on each call,
 * invokes them, and turns their results into simple values. Every method catches any failure, logs
 * it and returns a fallback: null, FAILED or false.
 */
package app.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

public class LegacyHotspotManager {

    /**
     * Constant order matters, because getApState uses the reported integer directly as an index
     * into these constants, so 0 is DISABLING and 4 is FAILED.
     */
    public enum WifiApState {
        WIFI_AP_STATE_DISABLING,
        WIFI_AP_STATE_DISABLED,
        WIFI_AP_STATE_ENABLING,
        WIFI_AP_STATE_ENABLED,
        WIFI_AP_STATE_FAILED
    }

    private final WifiManager wifiManager;
    private Context context;

    public LegacyHotspotManager(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public WifiConfiguration getApConfiguration() {
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            return (WifiConfiguration) method.invoke(wifiManager);
        } catch (Exception e) {
            Log.e(this.getClass().toString(), "", e);
            return null;
        }
    }

    public WifiApState getApState() {
        try {
            Method method2 = wifiManager.getClass().getMethod("getWifiApState");
            int tmp = (Integer) method2.invoke(wifiManager);
            // Some devices report the state offset by 10
            if (tmp >= 10) {
                tmp = tmp - 10;
            }
            // A raw 3 gives ENABLED, and a raw 13 becomes 3 first. A value still outside 0 to 4
            // throws an index exception, which the catch turns into FAILED.
            return WifiApState.class.getEnumConstants()[tmp];
        } catch (Exception e) {
            Log.e(this.getClass().toString(), "", e);
            return WifiApState.WIFI_AP_STATE_FAILED;
        }
    }

    public boolean isApEnabled() {
        return getApState() == WifiApState.WIFI_AP_STATE_ENABLED;
    }

    public boolean disableWifiAp() {
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // A null configuration with false turns the access point off. The call's own result is
            // ignored, so true only means the method was found and invoked without throwing.
            method.invoke(wifiManager, null, false);
            return true;
        } catch (Exception e) {
            Log.e(this.getClass().toString(), "wifiAp not supported", e);
            return false;
        }
    }

    public boolean setApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            if (enabled) {
                // Client Wi-Fi is switched off only before enabling the access point; disabling
                // leaves it as it is.
                wifiManager.setWifiEnabled(false);
            }

            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            Log.e(this.getClass().toString(), "", e);
            return false;
        }
    }

}
