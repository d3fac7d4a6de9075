/*
 * Answers read-only queries about wifi, VPN and mobile networks: configured names, discovered wifi
 * SSIDs, or the on/off state. Params are checked synchronously, with code 400 for bad requests. A
 * new thread then gathers the data and reports it, as a JSON array or a boolean string, in the
 * state description with state "success". A getdiscovered scan may switch wifi on and switches it
 * back off afterwards.
 */
package app.devicecommands;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.MobileApnConfig;
import com.torlezo.android.parcelables.VpnProfileConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;

import java.util.ArrayList;
import java.util.List;

import app.command.PushCommand;
import json.JsonArray2;
import app.log.Logger;
import app.wifi.WifiUtils;

public class NetworkInfoCommand extends CommandHandler {

    private static final String TAG = "g";

    public NetworkInfoCommand(Context context, Intent intent) {
        super(context, intent);
    }

    public void execute(String methodName) {

        if (methodName.equals(PushCommand.networkInfoCommand.getCommandName())) {

            // No name param is read; each query is fully described by network and action.
            final String network = getSession().getStringParam("network");
            final String action = getSession().getStringParam("action");

            String badRequestReason = null;

            if (TextUtils.isEmpty(network)) {
                badRequestReason = "network must be given";
            } else if (TextUtils.isEmpty(action)) {
                badRequestReason = "action must be given";
            } else if (!(
                    network.equals("mobile")
                            || network.equals("vpn")
                            || network.equals("wifi")
            )) {
                badRequestReason = network + " is not supported";
            } else if (!(
                    action.equals("getconfigured")
                            || action.equals("getdiscovered")
                            || action.equals("getstate")
            )) {
                badRequestReason = action + " is not supported";
            } else if ((action.equals("getdiscovered") && !network.equals("wifi"))) {
                badRequestReason = "getdiscovered is not supported when network type is" + network;
            }

            if (badRequestReason != null) {
                reportBadRequest(badRequestReason);
                return;
            }

            // Create thread for long do works
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Each validated combination assigns this unless it reports and returns early;
                    // it becomes the state description at the shared exit.
                    String result = null;
                    try {
                        if (network.equals("wifi")) {

                            if (action.equals("getconfigured")) {
                                // Each configured entry adds its SSID, so the result is a JSON
                                // array of strings.
                                List<WifiConfigBasic> ssids = getWifiConfigManager().getAllConfiguredWifiApn();
                                JsonArray2 array = new JsonArray2();
                                for (WifiConfigBasic ssid : ssids) {
                                    array.put(ssid.getSsid());
                                }
                                result = array.toString();
                            } else if (action.equals("getdiscovered")) {
                                // get information required to return to the user after operation
                                boolean wasWifiOpen = getWifiConfigManager().isWifiOn();

                                // wasWifiOpen records the state before the scan, so wifi is
                                // switched back off only when this command turned it on.
                                if (!wasWifiOpen) {
                                    getWifiConfigManager().setWifiState(true);
                                    try {
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                    }
                                }
                                // Rechecked after the 5 second wait; if wifi is still off, the
                                // scan is abandoned.
                                if (!getWifiConfigManager().isWifiOn()) {
                                    reportFailure("Wifi could not be opened");
                                    return;
                                }

                                WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                                if (mgr == null) {
                                    reportFailure("WifiManager is null");
                                    return;
                                }

                                // startScan only requests a scan and results arrive later, hence
                                // the fixed 10 second wait before reading them.
                                boolean wasScanSuccessful = mgr.startScan();
                                if (!wasScanSuccessful) {
                                    reportFailure("Wifi scanning could not be started");
                                    return;
                                }

                                try {
                                    Thread.sleep(10000);
                                } catch (InterruptedException e) {
                                }

                                List<ScanResult> scanResult = mgr.getScanResults();
                                List<String> discoveredSsidList = new ArrayList<String>();
                                // A null or empty scan list gives the array "[]". Otherwise
                                // WifiUtils filters the results and extracts the SSIDs.
                                if (scanResult != null && !scanResult.isEmpty()) {
                                    List<ScanResult> scanResults = WifiUtils.getCleanScanResults(scanResult);
                                    discoveredSsidList = WifiUtils.getSsidList(scanResults);
                                }

                                JsonArray2 array = new JsonArray2();
                                for (String ssid : discoveredSsidList) {
                                    array.put(ssid);
                                }
                                String executeResult = array.toString();
                                // This branch reports and returns by itself instead of going
                                // through the shared exit at the end.
                                reportSuccessWithResult("success", executeResult);

                                // If turning wifi off throws, the outer catch writes a failure
                                // over the success already reported.
                                if (!wasWifiOpen) {
                                    getWifiConfigManager().setWifiState(false);
                                }
                                return;

                            } else if (action.equals("getstate")) {
                                // State answers are the strings "true" or "false".
                                result = String.valueOf(getWifiConfigManager().isWifiOn());
                            }

                        } else if (network.equals("vpn")) {

                            if (action.equals("getconfigured")) {
                                List<VpnProfileConfig> profiles = getNetworkConfigManager().getAllConfiguredVpnProfiles();
                                JsonArray2 array = new JsonArray2();
                                for (VpnProfileConfig profile : profiles) {
                                    array.put(profile.getName());
                                }
                                result = array.toString();
                            } else if (action.equals("getstate")) {
                                result = String.valueOf(getNetworkConfigManager().isVpnConnected());
                            }

                        } else if (network.equals("mobile")) {

                            if (action.equals("getconfigured")) {

                                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                if (null == telephonyManager) {
                                    reportFailure("Configured is not get, telephony manager is null");
                                    return;
                                }
                                // The network operator string is the MCC followed by the MNC, so
                                // the first three characters are the country code. Fewer than four
                                // characters cannot hold both parts.
                                String networkOperator = telephonyManager.getNetworkOperator();
                                if (TextUtils.isEmpty(networkOperator)) {
                                    reportFailure("NetworkOperator is empty, configured is not get");
                                    return;
                                }
                                if (networkOperator.length() < 4) {
                                    reportFailure("networkOperator.length() < 4, configured is not get. Is it " + networkOperator);
                                    return;
                                }
                                String mcc = networkOperator.substring(0, 3);
                                if (TextUtils.isEmpty(mcc)) {
                                    reportFailure("Mcc is empty, configured is not get");
                                    return;
                                }
                                // The lookup uses only the country part, not the operator part. A
                                // null list is replaced by an empty one, so the result is "[]".
                                List<MobileApnConfig> operatorApns = getTelephonyConfigManager().getAllSavedMobileApnConfigsForCountry(mcc);
                                if (operatorApns == null) {
                                    operatorApns = new ArrayList<MobileApnConfig>();
                                }

                                JsonArray2 array = new JsonArray2();
                                for (MobileApnConfig apn : operatorApns) {
                                    array.put(apn.getName());
                                }
                                result = array.toString();
                            } else if (action.equals("getstate")) {
                                result = String.valueOf(getTelephonyConfigManager().isMobileDataEnabled());
                            }
                        } else {
                            // Validation admits only the three networks, so this path returns
                            // without reporting anything.
                            return;
                        }
                        // Shared exit for getconfigured and the state queries: it sets code 200
                        // and stores the result as the description.
                        reportSuccessWithResult("success", result);
                    } catch (AfexException e) {
                        // An AfexException from any manager call turns into a 500 failure.
                        Logger.error(TAG, "execute() Exception=" + e.toString());
                        reportFailure(e.toString());
                    }
                }
            }).start();
        }
    }
}
