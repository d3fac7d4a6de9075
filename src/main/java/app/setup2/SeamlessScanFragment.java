/*
 * Lets the user choose the device to set up, either from a live scan or by scanning a QR code. In
 * Wi-Fi mode a WifiScanTask scans repeatedly and keeps hotspots named WIRELESS_*. Otherwise a
 * BluetoothScanThread lists devices named BLUETOOTH_*. Each finished scan arrives as a message
 * code in handleMessage, which refreshes the list and starts the next scan, so scanning continues
 * until onDestroy stops it. A confirmed choice, from the list or from a QR code, is written to
 * SeamlessPref and advances the wizard.
 */
package app.setup2;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.nfc.NdefMessage;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.bluetooth.BluetoothHelper;
import app.bluetooth.BluetoothScanThread;
import app.handler.MessageHandler;
import app.list.CheckableListAdapter;
import app.protocol.ProtocolMessages;
import app.protocol.WifiConfig2;
import app.protocol.WifiConstants;
import app.res.AnimIds;
import app.res.IdIds;
import app.res.TextIds;
import app.wifi.WifiScanTask;
import app.wifi.WifiUtils;
import device.status.SeamlessSessions;

public class SeamlessScanFragment extends BaseSeamlessFragment implements MessageHandler, View.OnClickListener, AdapterView
        .OnItemClickListener {

    /**
     * Class.toString puts "class " in front of the name, so log lines carry that prefix.
     */
    private static final String TAG = SeamlessScanFragment.class.toString();
    private Button scanButton;
    private ListView resultList;
    private TextView statusText;
    private CheckableListAdapter resultAdapter;
    private View emptyView;
    private WifiScanTask scanner;
    private BluetoothScanThread scanThread;
    private List<ScanResult> scanResults;
    private List<ScanResult> wifiNetworks;
    private List<BluetoothDevice> bluetoothDevices;
    /**
     * Reused across updates: it is cleared and refilled on each refresh, and Bluetooth list
     * positions index into it.
     */
    private List<BluetoothDevice> bluetoothNetworks = new ArrayList<BluetoothDevice>();
    private View rootView;
    private String selectedName;

    /**
     * Writes SeamlessHotspotSSID, the key the cloud step reads as its hotspot SSID.
     */
    private void saveWifiSsid(final String aSsid) {
        Log.d(TAG, "saveSsidKeyToPreferences");
        SharedPreferences.Editor editor = SeamlessSessions.getRegisterActivity().getSharedPreferences("SeamlessPref",
                Context.MODE_PRIVATE).edit();
        editor.putString("SeamlessHotspotSSID", aSsid);
        editor.commit();
    }

    /**
     * Starts a new task only when none is running, so repeated calls never run two Wi-Fi scans at
     * once. The delay is passed on to the task.
     */
    private void startWifiScan(long aDelay) {
        if (scanner == null || scanner.isStopped()) {
            scanner = new WifiScanTask(SeamlessSessions.getRegisterActivity(), aDelay, this);
            scanner.start();
        }
    }

    /**
     * Starts a new thread only when the previous one has finished, so at most one Bluetooth scan
     * runs at a time.
     */
    private void startBluetoothScan() {
        if (scanThread == null || !scanThread.isAlive()) {
            scanThread = new BluetoothScanThread(SeamlessSessions.getRegisterActivity(), this);
            scanThread.start();
        }
    }

    private void stopWifiScan() {
        if (scanner != null) {
            if (!scanner.isStopped()) {
                scanner.stopScan();
            }
        }
    }

    /**
     * Interrupts the thread and blocks in join until it ends. Because of that blocking,
     * handleMessage calls this from a separate thread rather than from the UI thread.
     */
    private void stopBluetoothScan() {
        if (scanThread != null) {
            if (scanThread.isAlive()) {
                scanThread.interrupt();
                try {
                    scanThread.join();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private void updateBluetoothList() {
        // Takes the thread's device list and filters it, then builds the adapter. Only setting the
        // adapter and the status text happens on the UI thread.
        bluetoothDevices = scanThread.getDevices();
        filterBluetoothDevices();

        resultAdapter = new CheckableListAdapter(SeamlessSessions.getRegisterActivity(),
                BluetoothHelper.getDeviceNames(bluetoothNetworks), false);
        resultAdapter.setTextLayoutId(AnimIds.list_item_text);
        if (SeamlessSessions.getRegisterActivity() != null) {
            SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultList.setAdapter(resultAdapter);
                    if (bluetoothNetworks.size() > 0) {
                        statusText.setText(TextIds.select_device);
                    } else {
                        statusText.setText(TextIds.no_devices_found);
                    }
                }
            });
        }
    }

    private void updateWifiList() {
        // Same flow as the Bluetooth refresh, but based on the WifiScanTask's latest results.
        scanResults = scanner.getScanResults();
        filterWifiNetworks();

        resultAdapter = new CheckableListAdapter(SeamlessSessions.getRegisterActivity(),
                WifiUtils.getSsidList(wifiNetworks), false);
        resultAdapter.setTextLayoutId(AnimIds.list_item_text);
        if (SeamlessSessions.getRegisterActivity() != null) {
            SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultList.setAdapter(resultAdapter);
                    if (wifiNetworks.size() > 0) {
                        statusText.setText(TextIds.select_device);
                    } else {
                        statusText.setText(TextIds.no_devices_found);
                    }
                }
            });
        }
    }

    /**
     * Keeps devices whose name is non-empty and starts with BLUETOOTH_. For example, BLUETOOTH_7
     * is kept, while an unnamed device or one named PHONE is dropped.
     */
    private void filterBluetoothDevices() {
        bluetoothNetworks.clear();
        for (int i = 0; i < bluetoothDevices.size(); ++i)
        {
            if (!TextUtils.isEmpty(bluetoothDevices.get(i).getName())) {
                if (bluetoothDevices.get(i).getName().startsWith("BLUETOOTH_")) {
                    bluetoothNetworks.add(bluetoothDevices.get(i));
                }
            }
        }
    }

    /**
     * Drops duplicate SSIDs and unsupported security types first, then keeps only WIRELESS_*
     * names. For example, two results for WIRELESS_123 end up as a single entry. wifiNetworks is
     * created in onCreateView, so this needs the view to exist.
     */
    private void filterWifiNetworks() {
        wifiNetworks.clear();
        scanResults = WifiUtils.removeDuplicateSsids(scanResults);
        scanResults = WifiUtils.filterBySecurity(scanResults, WifiConstants.SECURITY_TYPES);
        for (int i = 0; i < scanResults.size(); ++i) {
            if (scanResults.get(i).SSID.startsWith("WIRELESS_")) {
                wifiNetworks.add(scanResults.get(i));
            }
        }
    }

    public static final SeamlessScanFragment newInstance() {
        SeamlessScanFragment Seamless = new SeamlessScanFragment();
        return Seamless;
    }

    /**
     * Saves the device name and MAC address in SeamlessPref. The cloud step reads the name back
     * for its status text.
     */
    private void saveBluetoothDevice(final String aName, final String aMac) {
        Log.d(TAG, "saveBluetoothDeviceToPreferences: " + aName + " " + aMac);
        SharedPreferences.Editor editor = SeamlessSessions.getRegisterActivity().getSharedPreferences("SeamlessPref",
                Context.MODE_PRIVATE).edit();
        editor.putString("SeamlessBluetoothDeviceName", aName);
        editor.putString("SeamlessBluetoothDeviceMac", aMac);
        editor.commit();
    }

    @Override
    public void handleMessage(Message msg) {
        // -100 is a finished Wi-Fi scan: the list is refreshed and the next scan is queued with a
        // 500 ms delay. -200 and -201 both lead to a Bluetooth refresh. The old thread is stopped
        // off the UI thread, because stopping it joins, and then the list update and restart run
        // on the UI thread. All other codes are ignored.
        switch (msg.what) {
            case -100:
                updateWifiList();
                startWifiScan(500);
                break;

            case -201:
            case -200:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        stopBluetoothScan();
                        if (SeamlessSessions.getRegisterActivity() != null) {
                            SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateBluetoothList();
                                    startBluetoothScan();
                                }
                            });
                        }
                    }
                }).start();
                break;

            default:
                break;
        }
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        return null;
    }

    @Override
    public void onNdefPushComplete(NfcEvent event) {

    }

    /**
     * Next does nothing here; the wizard advances only after a confirmed choice.
     */
    @Override
    public void onNext() {
    }

    @Override
    public void onPrevious() {

    }

    @Override
    public void onShow() {
        // Back is disabled on this step.
        SeamlessSessions.getRegisterActivity().setPreviousButtonEnabled(false);
        SeamlessSessions.getRegisterActivity().setNextButtonEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 10 is the QR scanner launched from onClick. The SCAN_RESULT text is parsed as a
        // WIRELESS_ device entry in Wi-Fi mode and as a Bluetooth device otherwise; for Bluetooth
        // the parsed ssid and password fields carry the name and the MAC. If either field is
        // empty, the method returns silently and the user stays on this step.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            String config = data.getStringExtra("SCAN_RESULT");
            if (SeamlessSessions.getRegisterActivity().isWifiMode()) {
                WifiConfig2 deviceInfo = ProtocolMessages.parseDeviceEntry(config, "WIRELESS_");
                Log.d(TAG, deviceInfo.ssid + " " + deviceInfo.password);
                if (!TextUtils.isEmpty(deviceInfo.ssid) && !TextUtils.isEmpty(deviceInfo.password)) {
                    saveWifiSsid(deviceInfo.ssid);
                } else {
                    return;
                }
            } else {
                WifiConfig2 deviceInfo = ProtocolMessages.parseBluetoothDevice(config);
                Log.d(TAG, deviceInfo.ssid + " " + deviceInfo.password);
                if (!TextUtils.isEmpty(deviceInfo.ssid) && !TextUtils.isEmpty(deviceInfo.password)) {
                    saveBluetoothDevice(deviceInfo.ssid, deviceInfo.password);
                } else {
                    return;
                }
            }
            SeamlessSessions.getRegisterActivity().showNextStep();
        }
    }

    @Override
    public void onClick(View v) {
        // Launches the QR scanner through an implicit intent in QR mode. The scanned text comes
        // back to onActivityResult as request 10.
        if (v.equals(scanButton)) {
            Intent intent = new Intent("com.torlezo.android.SCANCODE");
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AnimIds.fragment_seamless_scan, container, false);

        // Created here because filterWifiNetworks clears this list and the Wi-Fi scan starts right
        // after the view is created.
        wifiNetworks = new ArrayList<ScanResult>();
        resultList = (ListView) rootView.findViewById(IdIds.result_list);
        scanButton = (Button) rootView.findViewById(IdIds.scan_qr_button);
        statusText = (TextView) rootView.findViewById(IdIds.status_text);
        emptyView = rootView.findViewById(IdIds.empty_view);
        resultList.setOnItemClickListener(this);
        scanButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops both scans. Each stop does nothing when its scan is not running.
        super.onDestroy();
        stopWifiScan();
        stopBluetoothScan();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, final int position, long id) {
        // The position maps into wifiNetworks or bluetoothNetworks, whichever list the adapter was
        // built from. selectedName is kept in a field and read again by the confirm callback.
        if (parent.equals(resultList)) {
            final BluetoothDevice selectedDevice;
            if (SeamlessSessions.getRegisterActivity().isWifiMode()) {
                selectedName = wifiNetworks.get(position).SSID;
                selectedDevice = null;
            } else {
                selectedDevice = bluetoothNetworks.get(position);
                selectedName = selectedDevice.getName();
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SeamlessSessions.getRegisterActivity());

            alertDialog.setTitle(TextIds.confirm_title);
            alertDialog.setMessage(getString(TextIds.confirm_device_prefix) + selectedName +
                    getString(TextIds.confirm_device_suffix))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (SeamlessSessions.getRegisterActivity().isWifiMode()) {
                                saveWifiSsid(selectedName);
                            } else {
                                // In Bluetooth mode selectedDevice is non-null, and its MAC
                                // address is stored next to the name.
                                saveBluetoothDevice(selectedName, selectedDevice.getAddress());
                            }
                            SeamlessSessions.getRegisterActivity().showNextStep();
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onShow directly so the button states are set when the view first appears. Exactly
        // one scan then starts for the current mode, with Wi-Fi using a 500 ms delay.
        onShow();
        if (SeamlessSessions.getRegisterActivity().isWifiMode()) {
            startWifiScan(500);
        } else {
            startBluetoothScan();
        }
    }
}
