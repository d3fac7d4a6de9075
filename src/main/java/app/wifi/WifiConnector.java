/*
 * Connects the device to one Wi-Fi network described by credentials and reports the outcome to a
 * MessageHandler as a message whose what is -14 on success or a negative error code otherwise.
 * connectWithRetries stores the credentials and retry limit. startConnection then builds or reuses
 * a WifiConfiguration, enables it, registers a broadcast receiver, and starts a repeating scan
 * check and a 30-second timeout. Receiver callbacks, the scan check and the timeout all lead to
 * onConnected, handleConnectionFailure or handleError, which finish or start another attempt. The
 * counters and the receiverRegistered flag are shared by these paths, and the timeout task and
 * receiver lock on the connector instance.
 */
package app.wifi;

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
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.handler.MessageHandler;
import config.WifiConfig2;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class WifiConnector {

    private static final String TAG = "c";
    private Context context;

    // Message handler to notify client with task result
    private MessageHandler listener;

    /**
     * Re-checks that the target SSID is still in the scan results. It is replaced each time
     * scheduleScanCheck runs and is cancelled by finish.
     */
    private Timer scanTimer;

    /**
     * Fires once when an attempt takes too long. Its task compares itself with this field, so a
     * timer that has been replaced does nothing.
     */
    private Timer timeoutTimer;

    private WifiManager wifiManager;

    // Credentials of Wireless network
    private WifiConfig2 credentials;

    private IntentFilter intentFilter;

    private StateReceiver receiver;

    /**
     * Counts mismatching connectivity reports within one attempt. It is reset when an attempt
     * starts and when it passes 3.
     */
    private int errorCount;

    /**
     * Number of attempts started so far, raised by startConnection. It is compared with maxRetries
     * to choose between a new attempt and finishing.
     */
    private int retryCount;

    private int maxRetries;

    /**
     * Id of the network being joined. updateNetwork sets it, and handleError resets it to -1 after
     * removing the network.
     */
    private int networkId;

    /**
     * True only when this connector added the network itself, so handleError removes just networks
     * it created.
     */
    private boolean networkAdded = false;

    /**
     * Guards every unregisterReceiver call and makes the receiver ignore broadcasts that arrive
     * after it was unregistered.
     */
    private boolean receiverRegistered;

    public WifiConnector(Context context, MessageHandler listener) {
        this.context = context;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.listener = listener;
        this.receiver = new StateReceiver();
        this.intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        this.intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        this.intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    }

    public void connect(WifiConfig2 credentials) {
        // A limit of 1 means the first failed attempt finishes with an error instead of retrying.
        connectWithRetries(credentials, 1);
    }

    public void connectWithRetries(WifiConfig2 credentials, int retries) {
        this.maxRetries = retries;
        // Resetting here keeps an earlier run's attempts from counting; startConnection raises it
        // to 1 for the first attempt.
        this.retryCount = 0;
        this.credentials = credentials;

        this.startConnection();
    }

    /**
     * Reached from the receiver once the wanted SSID is connected. It unregisters first so later
     * broadcasts are dropped, then finish stops both timers and sends -14.
     */
    private void onConnected() {
        if (this.receiverRegistered) {
            this.context.unregisterReceiver(this.receiver);
            this.receiverRegistered = false;
        }
        finish(-14);
        this.retryCount = 0;
        this.errorCount = 0;
    }

    /**
     * Up to three mismatching reports are tolerated. On the fourth, with maxRetries 2 and
     * retryCount 1, it unregisters and starts attempt 2; with retryCount 2 it passes -10 to
     * handleError, which finishes.
     */
    void handleConnectionFailure() {
        this.errorCount += 1;
        Log.d(TAG, "Encountered another error.  Errorcount = " + this.errorCount);

        if (this.errorCount > 3) {
            this.errorCount = 0;
            if (this.retryCount >= this.maxRetries) {
                this.handleError(-10);
            } else {
                if (this.receiverRegistered) {
                    this.context.unregisterReceiver(this.receiver);
                    this.receiverRegistered = false;
                }
                this.startConnection();
            }
        }
    }

    /**
     * Blocks the calling thread, for 5 seconds after turning Wi-Fi on and 0.5 seconds after
     * reassociate. A negative id from changeNetwork means the failure has already gone through
     * handleError, so nothing is registered or scheduled.
     */
    private void startConnection() {
        this.errorCount = 0;
        this.retryCount = (this.retryCount + 1);

        if (!this.wifiManager.isWifiEnabled()) {
            this.wifiManager.setWifiEnabled(true);
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
            }
        }

        // This local shadows the field of the same name; updateNetwork has already stored the id
        // in the field for handleError.
        int networkId = this.changeNetwork(this.credentials);

        if (networkId >= 0) {
            Log.d(TAG, "enableNetwork");
            this.wifiManager.enableNetwork(networkId, true);
            Log.d(TAG, "reassociate");
            this.wifiManager.reassociate();
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
            Log.d(TAG, "netId >= 0 register received");
            // From here the scan check runs 500 ms later and repeats every 500 ms while the
            // receiver stays registered, and the 30-second timeout covers the whole attempt.
            this.context.registerReceiver(this.receiver, this.intentFilter);
            this.receiverRegistered = true;
            scheduleScanCheck(500L);
            startTimeout(30 * 1000L);
        }
    }

    /**
     * Cancels any earlier timeout before scheduling, so only the newest timer can act. The task
     * returns early if finish or another startTimeout replaced it before it ran.
     */
    synchronized void startTimeout(long ms) {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }

        if (this.timeoutTimer == null) {
            this.timeoutTimer = new Timer();
            final Timer timer = this.timeoutTimer;
            this.timeoutTimer.schedule(new TimerTask() {
                public void run() {
                    synchronized (WifiConnector.this) {
                        if (WifiConnector.this.timeoutTimer != timer) {
                            return;
                        }
                        WifiConnector.this.timeoutTimer.cancel();
                        WifiConnector.this.timeoutTimer = null;
                        // A timeout counts as a failed attempt: handleError either retries or
                        // finishes with -10.
                        WifiConnector.this.handleError(-10);
                    }
                }
            }, ms);
        }
    }

    /**
     * Starts a scan now and, after ms, checks whether the credentials' SSID is among the scan
     * results. A missing SSID fails the attempt with -10; otherwise the check is rescheduled only
     * while the receiver is registered, so it stops once the receiver is unregistered. Exceptions
     * thrown here are discarded.
     */
    synchronized void scheduleScanCheck(long ms) {
        try {
            if (this.scanTimer != null) {
                this.scanTimer.cancel();
                this.scanTimer = null;
            }
            if (this.scanTimer == null) {
                this.scanTimer = new Timer();
                this.wifiManager.startScan();
                this.scanTimer.schedule(new TimerTask() {
                    public void run() {

                        WifiConnector.this.scanTimer.cancel();
                        WifiConnector.this.scanTimer = null;

                        List<String> ssidList = WifiUtils.getSsidList(WifiConnector.this.wifiManager.getScanResults());
                        if (!ssidList.contains(WifiConnector.this.credentials.getSsid())) {
                            Log.d(TAG, "Ssid not found on ssidlist");
                            WifiConnector.this.handleError(-10);
                        } else if (WifiConnector.this.receiverRegistered) {
                            WifiConnector.this.scheduleScanCheck(500L);
                        }
                    }
                }, ms);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reuses a saved network whose SSID string is equal; in that case the new configuration's
     * security fields are not applied to it. Otherwise it adds the network and waits 2 seconds. A
     * negative id from addNetwork goes to handleError(-13) and is still returned, so
     * startConnection skips registration.
     */
    private int updateNetwork(WifiConfiguration config, boolean enabled) {
        Log.d(TAG, "updateNetwork");

        WifiConfiguration existingConfig = findConfiguredNetwork(config.SSID);

        if (existingConfig == null) {
            Log.d(TAG, "not found: " + config.SSID + " addding");
            this.networkAdded = true;
            this.networkId = this.wifiManager.addNetwork(config);
            Log.d(TAG, "Inserted/Modified network " + this.networkId);
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
            }
        } else {
            this.networkAdded = false;
            this.networkId = existingConfig.networkId;
            Log.d(TAG, "found: " + config.SSID + " " + existingConfig.networkId);
        }

        if (this.networkId < 0) {
            Log.d(TAG, "networkId < 0 do error WIFI_CONNECT_ADD_OR_UPDATE_NETWORK_FAILED");
            handleError(-13);
        }
        return this.networkId;
    }

    /**
     * Returns the first saved network with an equal SSID string. It returns null when no network
     * matches or when the saved list is null.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> networks = this.wifiManager.getConfiguredNetworks();
        if (networks != null) {
            for (WifiConfiguration config : networks) {
                if (config.SSID.equals(ssid)) {
                    return config;
                }
            }
        }

        return null;
    }

    /**
     * The shared failure path disconnects, removes a network with a positive id that this
     * connector added, and unregisters the receiver. With maxRetries 3 and retryCount 1 it starts
     * another attempt. With retryCount 3 it reports errorId and resets both counters. The return
     * value is -1 in both cases.
     */
    private int handleError(int errorId) {
        Log.d(TAG, "doError: " + errorId);

        // Disconnect from wifi.
        this.wifiManager.disconnect();

        if (this.networkId > 0 && this.networkAdded) {
            this.wifiManager.removeNetwork(this.networkId);
            this.networkId = -1;
        }

        try {
            if (this.receiverRegistered) {
                this.context.unregisterReceiver(this.receiver);
                this.receiverRegistered = false;
            }
        } catch (Exception e) {
            // The flag is cleared even when unregistering throws, so no later unregister is
            // attempted.
            this.receiverRegistered = false;
        }

        if (this.retryCount >= this.maxRetries) {
            finish(errorId);
            this.retryCount = 0;
            this.errorCount = 0;
        } else {
            startConnection();
        }
        return -1;
    }

    /**
     * Cancels both timers before notifying, so neither is left scheduled after the result. The
     * result becomes the message's what value.
     */
    private void finish(int result) {
        if (this.scanTimer != null) {
            this.scanTimer.cancel();
            this.scanTimer = null;
        }
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }
        if (this.listener != null) {
            this.listener.handleMessage(Message.obtain(null, result));
        }
    }

    private int requestNetworkChange(WifiConfiguration wifiConfiguration) {
        Log.d(TAG, "requestNetworkChange");
        return updateNetwork(wifiConfiguration, false);
    }

    /**
     * Every configuration starts with all allowed sets cleared and the SSID passed through
     * WifiUtils.quote; callers then set the fields for their security type.
     */
    private WifiConfiguration createConfiguration(WifiConfig2 credentials) {
        Log.d(TAG, "Adding new configuration: \nSSID: " + credentials.getSsid() + "\nType: " + credentials.getSecurityType());
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = WifiUtils.quote(credentials.getSsid());

        config.hiddenSSID = false;
        return config;
    }

    /**
     * A password of exactly 64 hex digits is stored unchanged as the pre-shared key, and any other
     * password is quoted. Both the WPA and RSN protocols and the TKIP and CCMP group ciphers are
     * allowed.
     */
    private int configureWpa(WifiConfig2 credentials) {
        Log.d(TAG, "changeNetworkWPA");

        WifiConfiguration wifiConfig = createConfiguration(credentials);

        String password = credentials.getPassword();

        // If we are dealing with an hex password.
        if (HEX_KEY_PATTERN.matcher(password).matches()) {
            Log.d(TAG, "A 64 bit hex password entered.");
        } else {
            // A normal password has been entered. we add the " to quote it.
            Log.d(TAG, "A normal password entered: I am quoting it.");
            password = WifiUtils.quote(password);
        }
        wifiConfig.preSharedKey = password;

        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

        return requestNetworkChange(wifiConfig);
    }

    /**
     * The password, held in securityType, goes into key slot 0. It is left unquoted when
     * WifiUtils.isValidWepKey accepts it and quoted otherwise. wepTxKeyIndex 0 selects that slot
     * for sending.
     */
    private int configureWep(WifiConfig2 credentials) {
        WifiConfiguration wifiConfig = createConfiguration(credentials);

        String securityType = credentials.getPassword();

        if (WifiUtils.isValidWepKey(securityType)) {
            // Hex key passed in.  No need for quotations.
            wifiConfig.wepKeys[0] = securityType;
        } else {
            // Non-hex key passed in.  Quote it.
            wifiConfig.wepKeys[0] = WifiUtils.quote(securityType);
        }

        // Set up defaults for WEP connectivity.
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        // WIFI_TYPE_WEP specific.
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

        // WiFi settings for both.
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        wifiConfig.wepTxKeyIndex = 0;

        return requestNetworkChange(wifiConfig);
    }

    /**
     * Builds a configuration with no key management and an empty slot-0 key.
     */
    private int configureOpenNetwork(WifiConfig2 credentials) {
        Log.d(TAG, "Empty password prompting a simple account setting");

        WifiConfiguration wifiConfig = createConfiguration(credentials);

        // No WEP key set up.
        wifiConfig.wepKeys[0] = "";
        // NONE for KeyMgmt enables an open network connection.
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfig.wepTxKeyIndex = 0;
        return requestNetworkChange(wifiConfig);
    }

    /**
     * A null or empty SSID gives -11 and the invalid type gives -12, both through handleError. A
     * null or empty password, a null type or the no-password type picks the open setup, WPA picks
     * configureWpa, and any other type falls through to WEP. For example, the WPA type with an
     * empty password still builds an open network.
     */
    private int changeNetwork(WifiConfig2 credentials) {
        Log.d(TAG, "changeNetwork");

        int result = -1;

        // Sanity check of credentials first
        if (credentials.getSsid() == null || credentials.getSsid().length() == 0) {
            result = -11;
        } else if (credentials.getSecurityType() == WifiUtils.WifiSecurityType.WIFI_TYPE_INVALID) {
            result = -12;
        } else {
            if (credentials.getPassword() == null || credentials.getPassword().length() == 0 ||
                    credentials.getSecurityType() == null ||
                    credentials.getSecurityType() == WifiUtils.WifiSecurityType.WIFI_TYPE_NOPASS) {
                return configureOpenNetwork(credentials);
            }
            if (credentials.getSecurityType() == WifiUtils.WifiSecurityType.WIFI_TYPE_WPA) {
                return configureWpa(credentials);
            }
            return configureWep(credentials);
        }

        return handleError(result);
    }

    /**
     * matches() needs the whole string to fit, so 63 or 65 hex digits are quoted as an ordinary
     * passphrase.
     */
    private static final Pattern HEX_KEY_PATTERN = Pattern.compile("[0-9A-Fa-f]{64}");

    /**
     * Gets the actions in the connector's filter while registered. onReceive locks the connector
     * and drops broadcasts once receiverRegistered is false.
     */
    class StateReceiver extends BroadcastReceiver {
        StateReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            synchronized (WifiConnector.this) {
                if (WifiConnector.this.receiverRegistered) {
                    handleIntent(context, intent);
                }
            }
        }

        private void handleIntent(Context context, Intent intent) {
            Log.d(TAG, "onReceive: " + intent.getAction());

            // These literals are the values of the supplicant, network state and connectivity
            // constants added to the filter; the Wi-Fi state action matches no branch and is
            // ignored.
            if (intent.getAction().equals("android.net.wifi.supplicant.STATE_CHANGE")) {
                SupplicantState supl_state = (SupplicantState) intent.getParcelableExtra("newState");
                boolean hasError = intent.hasExtra("supplicantError");
                handleSupplicantState(supl_state, hasError);
            } else if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
                NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                handleNetworkState(info);
            } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Checks each network whose type name is WIFI. The current SSID from
                // getConnectionInfo has its quote characters removed before it is compared with
                // the credentials' SSID.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo[] temp = cm.getAllNetworkInfo();
                for (NetworkInfo ni : temp) {
                    if (ni.getTypeName().contentEquals("WIFI")) {
                        NetworkInfo.State info = ni.getState();
                        Log.d(TAG, "NetworkInfo.State: " + info);

                        String ssid = "";
                        WifiInfo wifiInfo = WifiConnector.this.wifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            ssid = wifiInfo.getSSID();
                            if (TextUtils.isEmpty(ssid)) {
                                ssid = "";
                            }
                            ssid = ssid.replace("\"", "");
                        }

                        Log.d(TAG, "ssid: " + ssid);

                        // Being CONNECTED to the wanted SSID saves the configuration and
                        // completes. CONNECTING or CONNECTED to any other SSID counts toward the
                        // failure threshold, and other states are ignored.
                        if ((info == NetworkInfo.State.CONNECTED) && (WifiConnector.this.credentials.getSsid().equals(ssid))) {
                            WifiConnector.this.wifiManager.saveConfiguration();
                            WifiConnector.this.onConnected();
                        } else if (((info == NetworkInfo.State.CONNECTING) &&
                                (!WifiConnector.this.credentials.getSsid().equals(ssid))) ||
                                ((info == NetworkInfo.State.CONNECTED) &&
                                        (!WifiConnector.this.credentials.getSsid().equals(ssid)))) {
                            WifiConnector.this.handleConnectionFailure();
                        }
                    }
                }
            }
        }

        private void handleSupplicantState(SupplicantState state, boolean error) {
            // A supplicant error extra or the INACTIVE state fails the attempt at once, unlike
            // SSID mismatches, which need four reports.
            if (error || (state == SupplicantState.INACTIVE)) {
                // There was a problem.  Cancel the connection attempt and alert failure.
                Log.d(TAG, "Found an error");
                WifiConnector.this.handleError(-10);
            }
        }

        private void handleNetworkState(NetworkInfo info) {
            // Only the FAILED detailed state is acted on.
            if (info.getDetailedState() == NetworkInfo.DetailedState.FAILED) {
                Log.d(TAG, "Detailed Network state failed");
                WifiConnector.this.handleError(-10);
            }
        }
    }

}
