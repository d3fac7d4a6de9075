package kiosk;

import android.app.Activity;

import app.wifi.WifiUtils;
import appcontext.AppContext;

/**
 * Identity lines of the kiosk's device pages: the Wi-Fi IP address and the serial number.
 */
public abstract class DeviceInfo {

    public static String getIpAddress(Activity activity) {
        return WifiUtils.getIpAddress(activity);
    }

    public static String getSerialNumber(Activity activity) {
        return AppContext.getSerialNumber();
    }
}
