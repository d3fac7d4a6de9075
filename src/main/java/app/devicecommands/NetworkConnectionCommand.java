/*
 * Connects, reconnects or disconnects wifi, VPN or mobile data on a push command. execute checks
 * the network, action and name params synchronously and answers a bad request with code 400. Valid
 * requests run on a new thread, so execute returns before the session holds a result. The worker
 * sets the connected flag, and its last step reports "success" or "failed" from it, while early
 * exits report directly. Wifi and VPN connects first make sure wifi is on.
 */
package app.devicecommands;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.VpnProfileConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;

import app.command.PushCommand;
import app.log.Logger;

public class NetworkConnectionCommand extends CommandHandler {

    private static final String TAG = "f";
    /**
     * Written by the worker thread and read at its end. It is reset to false at the start of each
     * execute so a previous run's value does not carry over.
     */
    boolean connected = false;

    public NetworkConnectionCommand(Context context, Intent intent) {
        super(context, intent);
    }

    /**
     * Searches the configured VPN profiles for an exact name match. An empty name, no match, or an
     * AfexException while listing all give null.
     */
    private VpnProfileConfig findVpnProfile(String vpnName) {
        if (!TextUtils.isEmpty(vpnName)) {
            try {
                for (VpnProfileConfig vpnProfile : getNetworkConfigManager().getAllConfiguredVpnProfiles()) {
                    if (vpnName.equals(vpnProfile.getName()))
                        return vpnProfile;
                }
            } catch (AfexException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Does the same lookup for wifi by exact SSID; callers treat null as "not configured".
     */
    private WifiConfigBasic findWifiApn(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            try {
                for (WifiConfigBasic apn : getWifiConfigManager().getAllConfiguredWifiApn()) {
                    if (ssid.equals(apn.getSsid()))
                        return apn;
                }
            } catch (AfexException e) {
                return null;
            }
        }
        return null;
    }

    public void execute(String methodName) {

        // Other method names are ignored and leave the session unchanged.
        if (methodName.equals(PushCommand.networkCommand.getCommandName())) {

            connected = false;

            final String network = getSession().getStringParam("network");
            final String action = getSession().getStringParam("action");
            final String name = getSession().getStringParam("name");

            String badRequestReason = null;

            // Checks run in order and the first failing one wins. Example: network "vpn" with
            // action "reconnect" passes the earlier checks and is rejected only by the last one.
            // Action "connect" on "mobile" needs no name.
            if (TextUtils.isEmpty(network)) {
                badRequestReason = "network must be given";
            } else if (TextUtils.isEmpty(action)) {
                badRequestReason = "action must be given";
            } else if (!(network.equals("mobile") || network.equals("vpn") || network.equals("wifi"))) {
                badRequestReason = network + " is not supported";
            } else if (!(action.equals("connect") || action.equals("reconnect") || action.equals("disconnect"))) {
                badRequestReason = action + " is not supported";
            } else if (action.equals("connect") && !network.equals("mobile") && TextUtils.isEmpty(name)) {
                badRequestReason = "name must be given when action is" + "connect";
            } else if (network.equals("vpn") && action.equals("reconnect")) {
                badRequestReason = "VPN reconnection is not supported";
            }

            if (badRequestReason != null) {
                reportBadRequest(badRequestReason);
                return;
            }

            // Create thread for long do works
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        if (network.equals("wifi")) {
                            if (action.equals("connect")) {
                                // Validation required a name for wifi connect, so null here means
                                // the SSID is not configured or listing failed.
                                WifiConfigBasic ssid = findWifiApn(name);
                                if (null == ssid) {
                                    reportFailure("Ssid name is not found in configured ssid list");
                                    return;
                                }

                                // Turning wifi on takes effect later, so a fixed 5 second wait
                                // comes before the recheck. An interrupt cuts the wait short and
                                // is ignored.
                                if (!getWifiConfigManager().isWifiOn()) {
                                    getWifiConfigManager().setWifiState(true);
                                    try {
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                    }
                                }
                                if (!getWifiConfigManager().isWifiOn()) {
                                    reportFailure("Wifi could not be opened");
                                    return;
                                }

                                // The connection uses the stored network id, and connected takes
                                // the manager's answer.
                                connected = getWifiConfigManager().connectToWifiApn( ssid.getNetworkId() );
                            } else if (action.equals("disconnect")) {
                                // With wifi off or no current SSID there is nothing to drop, so
                                // the disconnect is reported as success at once.
                                String currentApnCompareName = (getDeviceStatusManager().getCurrentWifiApnSsid());
                                if (getWifiConfigManager().isWifiOn() && !TextUtils.isEmpty(currentApnCompareName)) {
                                    WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                                    if (null != mgr) {
                                        // Here connected holds whether WifiManager accepted the
                                        // disconnect, so true means the disconnect went through.
                                        connected = mgr.disconnect();
                                    }
                                } else {
                                    reportSuccess("success");
                                    return;
                                }
                            } else if (action.equals("reconnect")) {
                                // Reconnect needs the current SSID to be in the configured list so
                                // its network id can be reused after the disconnect.
                                String currentApnCompareName = (getDeviceStatusManager().getCurrentWifiApnSsid());
                                if (getWifiConfigManager().isWifiOn() && !TextUtils.isEmpty(currentApnCompareName)) {
                                    WifiConfigBasic mCurrentApn = findWifiApn(currentApnCompareName);
                                    if (null == mCurrentApn) {
                                        reportFailure("Current ssid not found in configured ssid list");
                                        return;
                                    }
                                    WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                                    if (null != mgr) {
                                        mgr.disconnect();
                                    }
                                    try {
                                        // A 2 second pause lets the disconnect settle before
                                        // reconnecting to the same network id.
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                    }
                                    connected = getWifiConfigManager().connectToWifiApn(mCurrentApn.getNetworkId());
                                } else {
                                    reportFailure("Device has not wifi connection");
                                    return;
                                }
                            }

                        } else if (network.equals("vpn")) {
                            if (action.equals("connect")) {

                                VpnProfileConfig profile = findVpnProfile(name);
                                if (profile == null) {
                                    reportFailure("VPN is not found in configured VPN list");
                                    return;
                                }

                                // VPN connect also needs wifi on and uses the same 5 second wait
                                // as wifi connect.
                                if (!getWifiConfigManager().isWifiOn()) {
                                    getWifiConfigManager().setWifiState(true);
                                    try {
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                    }
                                }
                                if (!getWifiConfigManager().isWifiOn()) {
                                    reportFailure("Wifi could not be opened");
                                    return;
                                }

                                // No outcome comes back from the connect call, so connected is set
                                // true once it returns without an AfexException.
                                getNetworkConfigManager().connectToVpnProfile(name);
                                connected = true;

                            } else if (action.equals("disconnect")) {
                                // Disconnecting an inactive VPN is reported as success without
                                // calling disconnectVpn.
                                if (getNetworkConfigManager().isVpnConnected()) {
                                    connected = getNetworkConfigManager().disconnectVpn();
                                } else {
                                    reportSuccess("success");
                                    return;
                                }
                            }

                        } else if (network.equals("mobile")) {

                            if (action.equals("connect")) {

                                // Connect and disconnect report success at once when mobile data
                                // is already in the wanted state. Otherwise connected becomes true
                                // after the toggle call returns.
                                if (getTelephonyConfigManager().isMobileDataEnabled()) {
                                    reportSuccess("success");
                                    return;
                                } else {
                                    getTelephonyConfigManager().setMobileDataEnabled(true);
                                    connected = true;
                                }

                            } else if (action.equals("disconnect")) {

                                if (getTelephonyConfigManager().isMobileDataEnabled()) {
                                    getTelephonyConfigManager().setMobileDataEnabled(false);
                                    connected = true;
                                } else {
                                    reportSuccess("success");
                                    return;
                                }

                            } else if (action.equals("reconnect")) {

                                // Reconnect turns data off and on again with a 1 second gap. It
                                // fails when data is off to begin with.
                                if (getTelephonyConfigManager().isMobileDataEnabled()) {
                                    getTelephonyConfigManager().setMobileDataEnabled(false);
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                    }
                                    getTelephonyConfigManager().setMobileDataEnabled(true);
                                    connected = true;
                                } else {
                                    reportFailure("Device has not mobile connection");
                                    return;
                                }
                            }
                        }

                        // Reached only by paths that did not report earlier. reportSuccess sets
                        // code 200 even for "failed".
                        String executeResult = connected ? "success" : "failed";
                        reportSuccess(executeResult);
                    } catch (AfexException e) {
                        Logger.error(TAG, "execute() Exception=" + e.toString());
                        reportFailure(e.toString());
                    }
                }
            }).start();
        }
    }
}
