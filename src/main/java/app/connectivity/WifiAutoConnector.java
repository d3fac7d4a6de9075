/*
 * Keeps the device joined to one saved Wi-Fi network, named by SSID. start records the SSID, calls
 * reconnect once and registers WifiStateReceiver for four Wi-Fi and connectivity actions. After
 * that, each connectivity broadcast showing Wi-Fi down, or connected to another SSID, calls
 * reconnect again. reconnect turns Wi-Fi on if needed, finds the SSID among the saved
 * configurations and asks WifiManager to enable and reassociate with it. stop unregisters the
 * receiver, and receiverRegistered keeps registering and unregistering paired.
 */
package app.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.devicestatus.DeviceStatusManager;
import com.torlezo.android.managers.devicestatus.IDeviceStatusManager;

import java.util.List;

import app.util.SleepUtils;

public class WifiAutoConnector {

    private static final String TAG = "c";
    private boolean receiverRegistered = false;
    private Context context;
    private WifiStateReceiver receiver;
    private IntentFilter filter;
    private WifiManager wifiManager;
    private IDeviceStatusManager deviceStatus;
    private WifiConfiguration targetConfig;
    /**
     * The target SSID without quotes; it is compared against SSIDs with their quotes stripped.
     */
    private String targetSsid;

    public WifiAutoConnector(Context context) {
        this.context = context;
        this.wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        this.deviceStatus = DeviceStatusManager.getInterface(context);
        this.receiver = new WifiStateReceiver();

        this.filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        this.filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        this.filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread, and the sleeps inside
     * reconnect block that thread.
     */
    class WifiStateReceiver extends BroadcastReceiver {
        private void onNetworkStateChanged(NetworkInfo networkInfo) {
        }

        private void onSupplicantStateChanged(SupplicantState state,
                                              boolean supplicantError) {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: " + intent.getAction());
            if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                onSupplicantStateChanged(
                        (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE),
                        intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR));
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                onNetworkStateChanged((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO));
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Checks every network whose type name is WIFI; each matching one can trigger a
                // separate reconnect.
                for (NetworkInfo ni : conn.getAllNetworkInfo()) {
                    if (ni.getTypeName().contentEquals("WIFI")) {
                        NetworkInfo.State state = ni.getState();
                        Log.d(TAG, "NetworkInfo.State: " + state);
                        WifiInfo wi = wifiManager.getConnectionInfo();
                        // getSSID returns the name wrapped in quotes, so a quoted "Office" becomes
                        // Office. With no target set, currentSsid is just "".
                        String currentSsid = wi != null ? (TextUtils.isEmpty(targetSsid) ? "" : wi.getSSID()).replace("\"", "") : "";
                        // Reconnects on any down-like state, or when connecting or connected to an
                        // SSID other than the target. Connecting or connected to the target itself
                        // does nothing.
                        if (state == NetworkInfo.State.DISCONNECTED
                                || state == NetworkInfo.State.DISCONNECTING
                                || state == NetworkInfo.State.SUSPENDED
                                || state == NetworkInfo.State.UNKNOWN
                                || (state == NetworkInfo.State.CONNECTING && !TextUtils.equals(targetSsid, currentSsid))
                                || (state == NetworkInfo.State.CONNECTED && !TextUtils.equals(targetSsid, currentSsid))) {
                            reconnect();
                        }
                    }
                }
            }
        }

    }

    /**
     * If Wi-Fi is off, turns it on and waits 5 s. Then, if a saved config for the target exists
     * and the status service reports a different SSID, it enables that network with the others
     * disabled, reassociates and waits 500 ms. Without a saved config nothing else happens.
     */
    private void reconnect() {
        if (!wifiManager.isWifiEnabled()) {
            Log.d(TAG, "Wifi not enabled");
            wifiManager.setWifiEnabled(true);
            SleepUtils.sleep(5000L);
        }
        targetConfig = findConfiguredNetwork(targetSsid);
        String currentSsid = "";
        try {
            currentSsid = this.deviceStatus.getCurrentWifiApnSsid();
        } catch (AfexException e) {
        }
        Log.d(TAG, "currentSsid: " + currentSsid);
        if (targetConfig != null && !TextUtils.equals(targetSsid, currentSsid)) {
            Log.d(TAG, "Enable network");
            wifiManager.enableNetwork(targetConfig.networkId, true);
            Log.d(TAG, "reassociate");
            wifiManager.reassociate();
            SleepUtils.sleep(500L);
        }
    }

    /**
     * Returns the first saved network whose SSID, with quotes removed, equals ssid. Returns null
     * when none match or the list is null.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration configured : configuredNetworks) {
                if (configured.SSID.replace("\"", "").equals(ssid)) {
                    return configured;
                }
            }
        }
        return null;
    }

    public void stop() {
        // Does nothing if the receiver isn't registered.
        if (receiverRegistered) {
            this.context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * Calling start again changes the target and reconnects, but the receiver is only registered
     * once.
     */
    public void start(String ssid) {
        this.targetSsid = ssid;
        this.reconnect();
        if (!receiverRegistered) {
            this.context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }
}
