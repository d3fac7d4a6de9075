/*
 * Runs a small state machine on its own thread that prepares Wi-Fi and collects one set of scan
 * results, then posts -100 to the listener. It first turns off an enabled hotspot through
 * LegacyHotspotManager, then enables client Wi-Fi, starts a scan, waits scanDelay milliseconds and
 * copies the results. Each loop pass ends with a 500 ms sleep, and stopScan only sets a flag that
 * the loop checks between passes.
 */
package app.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;

import app.handler.MessageHandler;

import java.util.ArrayList;
import java.util.List;

public class WifiScanTask extends Thread {

    private static final String TAG = "d";
    /**
     * HOTSPOT_CHECK repeats until no hotspot is enabled, WIFI_OPEN_MODE until Wi-Fi reports
     * enabled, and SCAN_MODE until results are non-null; SCAN_DONE then ends the loop.
     */
    public static enum ScanState {
        HOTSPOT_CHECK, WIFI_OPEN_MODE, SCAN_MODE, SCAN_DONE
    }
    private Context context;

    private WifiManager wifiManager;

    /**
     * Starts true, so isStopped reports true for a task that has not run yet; run sets it to
     * false.
     */
    private boolean stopped = true;

    private List scanResults;

    private ScanState state = ScanState.HOTSPOT_CHECK;

    private LegacyHotspotManager apManager;
    /**
     * Hotspot configuration read just before the hotspot is turned off.
     */
    private WifiConfiguration pendingConfiguration;
    private long scanDelay;
    private MessageHandler listener;

    public WifiScanTask(Context context, long scanDelay, MessageHandler listener) {
        this.context = context;
        this.scanDelay = scanDelay;
        this.apManager = new LegacyHotspotManager(this.context);
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.listener = listener;
        this.scanResults = new ArrayList();
    }

    public List getScanResults() {
        if (scanResults == null) {
            scanResults.addAll(this.wifiManager.getScanResults());
        }
        return scanResults;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stopScan() {
        stopped = true;
    }

    @Override
    public void run() {
        super.run();
        stopped = false;
        while (!stopped) {
            switch (state) {
                case HOTSPOT_CHECK:
                    Log.d(TAG, "state: " + ScanState.HOTSPOT_CHECK);

                    // Each pass with the hotspot still enabled reads its configuration again, asks
                    // for it to be disabled and waits 5 seconds before checking again.
                    if (apManager.isApEnabled()) {
                        pendingConfiguration = apManager.getApConfiguration();
                        apManager.setApEnabled(pendingConfiguration, false);
                    } else {
                        state = ScanState.WIFI_OPEN_MODE;
                        break;
                    }
                    try {
                        Thread.sleep(5 * 1000L);
                    } catch (InterruptedException e) {
                    }
                    break;
                case WIFI_OPEN_MODE:
                    Log.d(TAG, "state: " + ScanState.WIFI_OPEN_MODE);
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                        try {
                            Thread.sleep(5 * 1000L);
                        } catch (InterruptedException e) {
                        }

                    } else {
                        state = ScanState.SCAN_MODE;
                    }
                    break;
                case SCAN_MODE:
                    Log.d(TAG, "state: " + ScanState.SCAN_MODE);
                    wifiManager.startScan();
                    try {
                        Thread.sleep(scanDelay);
                    } catch (InterruptedException e) {
                    }
                    if (wifiManager.getScanResults() != null) {
                        // Results are appended to the list that getScanResults returns, which is
                        // filled when -100 is sent.
                        scanResults.addAll(wifiManager.getScanResults());
                        state = ScanState.SCAN_DONE;
                    }
                    break;
                case SCAN_DONE:
                    // Setting the flag before notifying makes the loop exit after this pass's 500
                    // ms sleep.
                    stopped = true;
                    if (listener != null) {
                        listener.handleMessage(Message.obtain(null, -100));
                    }
                    break;
                default:
                    Log.d(TAG, "Warning default state");
                    break;
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }

        }

    }
}
