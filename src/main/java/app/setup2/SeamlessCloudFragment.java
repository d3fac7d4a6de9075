/*
 * Drives the cloud-user step of the seamless registration wizard. The user searches for or creates
 * a cloud user, picks one from a list, and the chosen user yields an activation code that is saved
 * to preferences. Searches go through CloudUserManager, which reports back via onCloudUserUpdate.
 * Pinned users instead start an ActivationCodeThread whose result arrives in onText. Once a code
 * exists, Wi-Fi mode connects to the saved hotspot through WifiConnector, whose outcome comes back
 * as a message code in handleMessage, while other modes advance straight to the next step. All
 * requests share one progress dialog and one 22-second timeout timer, and dismissProgress clears
 * both.
 */
package app.setup2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlezo.android.modiverse.seamless_registration.SeamlessRegisterCreateUserActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import appcontext.AppContext;
import app.activation.ActivationCodeThread;
import app.activation.CloudUserManager;
import app.apps.AppState;
import app.apps.PackageInfo2;
import app.dialog.DialogListener;
import app.grid.ConfirmDialogFragment2;
import app.handler.MessageHandler;
import app.list.CheckableListAdapter;
import config.WifiConfig2;
import app.res.AnimIds;
import app.res.IdIds;
import app.res.TextIds;
import app.wifi.WifiConnector;
import app.wifi.WifiUtils;
import callback.LifecycleListener;
import callback.TextListener;
import device.status.SeamlessSessions;

public class SeamlessCloudFragment extends BaseSeamlessFragment implements LifecycleListener, View.OnClickListener,
        AdapterView.OnItemClickListener, TextListener, MessageHandler {

    /**
     * Serves both as the log tag and as the fragment-manager tag under which both confirm dialogs
     * are shown.
     */
    private static final String TAG = "b";
    private View rootView;
    private Button createUserButton;
    private Button searchButton;
    private EditText searchEditText;
    private ListView cloudUserList;
    private View cloudUserLayout;
    private TextView statusText;
    private CheckableListAdapter cloudUserAdapter;
    /**
     * Filtered, de-duplicated copy of the manager's users. Positions tapped in onItemClick index
     * into this list, so it has to stay in step with the adapter built from it in
     * populateCloudUsers.
     */
    private List<PackageInfo2> cloudUsers;
    /**
     * Read from preferences in loadPreferences, and an empty string when never saved.
     * startConfiguration connects to this SSID, and in Wi-Fi mode the status text shows it.
     */
    private String hotspotSsid;
    private String bluetoothDeviceName;
    private ConfirmDialogFragment2 infoDialog;
    private ConfirmDialogFragment2 actionDialog;
    private String activationCode;
    /**
     * Lets the anonymous dialog listener in onItemClick pass this fragment as the
     * ActivationCodeThread callback, since a plain this there would refer to the listener.
     */
    private SeamlessCloudFragment self;
    private ProgressDialog progressDialog;
    /**
     * Holds at most one pending timeout: startTimeout replaces it and cancelTimeout clears it to
     * null.
     */
    private Timer timeoutTimer;
    private WifiConnector connectionManager;

    private CloudUserManager cloudUserManager = new CloudUserManager(AppContext.getContext());

    /**
     * Registers this instance as the static CloudUserManager callback, so the most recently
     * constructed fragment is the one that receives cloud-user updates. The WifiConnector reports
     * to this fragment through handleMessage.
     */
    public SeamlessCloudFragment() {
        CloudUserManager.setCallback(this);
        connectionManager = new WifiConnector(AppContext.getContext(), this);
        self = this;
    }

    public static final SeamlessCloudFragment newInstance() {
        SeamlessCloudFragment Seamless = new SeamlessCloudFragment();
        return Seamless;
    }

    /**
     * Shows the user-list section and rebuilds the list only when the manager holds at least one
     * user, and hides it otherwise. The work is posted to the UI thread so that worker callbacks
     * can call this. Nothing happens when no register activity is set.
     */
    private void updateCloudUserVisibility() {
        if (SeamlessSessions.getRegisterActivity() != null) {
            SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CloudUserManager.getCloudUsers().isEmpty()) {
                        cloudUserLayout.setVisibility(View.GONE);
                    } else {
                        cloudUserLayout.setVisibility(View.VISIBLE);
                        populateCloudUsers();
                    }
                }
            });
        }
    }

    /**
     * Arms the timeout before showing progress and firing the search, so a request that never
     * answers ends with the timeout dialog after 22 seconds. The query is the raw text of the
     * search field and may be empty.
     */
    private void activateFromSearch() {
        startTimeout();
        showProgress(AppContext.getContext().getString(TextIds.searching_users));
        cloudUserManager.fetchAvailableEndUsers(searchEditText.getText().toString());
    }

    /**
     * Dismisses any open info dialog first, so only one is ever on screen. The whole call is
     * skipped when no register activity is set.
     */
    private void showInfoDialog(String msg, boolean isCancelable) {
        if (SeamlessSessions.getRegisterActivity() != null) {
            if (infoDialog != null) {
                infoDialog.dismiss();
                infoDialog = null;
            }
            infoDialog = ConfirmDialogFragment2.newInstance();
            infoDialog.setCancelable(isCancelable);
            infoDialog.setMessage(msg);
            infoDialog.show(getFragmentManager(), TAG);
        }
    }

    /**
     * Error dialog with a retry option: OK reruns startConfiguration against the same SSID, and
     * cancel does nothing, which leaves the user on this step.
     */
    private void showActionDialog(String msg, boolean isCancelable) {
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
        actionDialog = ConfirmDialogFragment2.newInstance();
        actionDialog.setCancelable(isCancelable);
        actionDialog.setCancelButtonVisibility(View.VISIBLE);
        actionDialog.setOkButtonText(getString(TextIds.retry));
        actionDialog.setMessage(msg);
        actionDialog.setListener(new DialogListener() {
            @Override
            public void onConfirm() {
                startConfiguration();
            }

            @Override
            public void onCancel() {

            }
        });
        actionDialog.show(getFragmentManager(), TAG);
    }

    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Cancels any earlier timer first, so repeated requests restart the 22-second window instead
     * of stacking timeouts. The task runs on the Timer's own thread, not on the UI thread.
     */
    private void startTimeout() {
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // When no reply has arrived in time, the progress dialog is closed and a
                // cancelable timeout message replaces it.
                dismissProgress();
                showInfoDialog(AppContext.getContext().getString(TextIds.request_timeout), true);
            }
        }, 22000);
    }

    /**
     * Builds a WPA configuration for the saved hotspot SSID and hands it to the WifiConnector. The
     * connection result arrives later, asynchronously, as a message code in handleMessage.
     */
    private void startConfiguration() {
        //
        // build password as the reverse of the SSID
        // i.e. WIRELESS_123 --> 321_SSELERIW
        //
        WifiConfig2 deviceConfig = new WifiConfig2(hotspotSsid,
                new StringBuffer(hotspotSsid).reverse().toString(), WifiUtils.WifiSecurityType.WIFI_TYPE_WPA);
        // The progress dialog stays up until handleMessage dismisses it, because no timeout is
        // armed for the connection attempt.
        showProgress(getString(TextIds.connecting_to_prefix) + hotspotSsid + getString(TextIds.connecting_to_suffix));
        connectionManager.connect(deviceConfig);
    }

    /**
     * Keeps only enabled entries, then keeps one entry per package, and lists their package names.
     * For example, two enabled entries for the same package show up as a single row.
     */
    private void populateCloudUsers() {
        Log.d(TAG, "fillCloudUsers");
        cloudUsers = PackageInfo2.filterEnabled(CloudUserManager.getCloudUsers());
        cloudUsers = PackageInfo2.distinctByPackage(cloudUsers);

        final List<String> appNames = PackageInfo2.getPackageNames(cloudUsers);
        // The adapter is built from the same filtered cloudUsers list, so row i in the view is
        // cloudUsers.get(i).
        cloudUserAdapter = new CheckableListAdapter(SeamlessSessions.getRegisterActivity(), appNames, false);
        cloudUserAdapter.setTextLayoutId(AnimIds.list_item_text);
        cloudUserList.setAdapter(cloudUserAdapter);
        cloudUserList.setOnItemClickListener(SeamlessCloudFragment.this);
    }

    /**
     * Stores the current code under SeamlessActivationCode, the key the NFC and QR steps read
     * back. commit writes synchronously before returning.
     */
    public void saveActivationCode() {
        preferencesEditor.putString("SeamlessActivationCode", activationCode);
        preferencesEditor.commit();
    }

    /**
     * A null text falls back to the please-wait string. Each call builds a new non-cancelable
     * dialog and stores it in progressDialog, which dismissProgress later closes.
     */
    public void showProgress(final String aText) {
        if (SeamlessSessions.getRegisterActivity() != null) {
            SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String text = aText;
                    if (text == null) {
                        text = AppContext.getContext().getString(TextIds.please_wait);
                    }
                    progressDialog = new ProgressDialog(SeamlessSessions.getRegisterActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle(TextIds.progress_title);
                    progressDialog.setMessage(text);
                    progressDialog.show();
                }
            });
        }
    }

    /**
     * Called by CloudUserManager after a search, which may happen off the UI thread, hence the
     * post. An empty result shows the no-users message and then also hides the list section.
     */
    @Override
    public void onCloudUserUpdate() {
        Log.d(TAG, "onCloudUserUpdate");
        dismissProgress();
        if (SeamlessSessions.getRegisterActivity() != null) {
            SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CloudUserManager.getCloudUsers().isEmpty()) {
                        showInfoDialog(AppContext.getContext().getString(TextIds.no_cloud_users), true);
                    }
                    updateCloudUserVisibility();
                }
            });
        }
    }

    @Override
    public void onCloudUserUpdateError() {
    }

    /**
     * Result codes from the WifiConnector. -14 means connected and advances the wizard. -10
     * through -13 each show their own error text together with a retry option. Any other code
     * shows a plain info dialog without retry.
     */
    @Override
    public void handleMessage(Message msg) {
        String errMsg;

        switch (msg.what) {
            case -13:
                errMsg = getString(TextIds.network_connect_error);
                dismissProgress();
                showActionDialog(errMsg, true);
                break;

            case -11:
                errMsg = getString(TextIds.network_not_found);
                dismissProgress();
                showActionDialog(errMsg, true);
                break;

            case -10:
                errMsg = getString(TextIds.network_bad_security_type);
                dismissProgress();
                showActionDialog(errMsg, true);
                break;

            case -12:
                errMsg = getString(TextIds.network_additional_auth_required);
                dismissProgress();
                showActionDialog(errMsg, true);
                break;

            case -14:
                String a = TAG;
                // Gateway and IP are logged for diagnostics only, before the wizard moves on.
                Log.d(a, "gateway address: " + WifiUtils.getGatewayAddress(SeamlessSessions.getRegisterActivity()));
                Log.d(a, "ip address: " + WifiUtils.getIpAddress(SeamlessSessions.getRegisterActivity()));
                dismissProgress();
                SeamlessSessions.getRegisterActivity().showNextStep();
                break;

            default:
                errMsg = getString(TextIds.unknown_error);
                dismissProgress();
                showInfoDialog(errMsg, true);
                break;
        }
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        // This step offers nothing over NFC, so no push message is built.
        return null;
    }

    @Override
    public void onNdefPushComplete(NfcEvent event) {

    }

    /**
     * Receives the result of the ActivationCodeThread started in onItemClick. A non-empty code is
     * saved and then continues exactly as an unpinned user does. A null value shows the
     * activation-code error text, while an empty string shows the activation-code-empty text.
     */
    @Override
    public void onText(final String aText) {
        dismissProgress();
        if (!TextUtils.isEmpty(aText)) {
            activationCode = aText;
            saveActivationCode();
            if (SeamlessSessions.getRegisterActivity().isWifiMode()) {
                startConfiguration();
            } else {
                SeamlessSessions.getRegisterActivity().showNextStep();
            }
        } else {
            String errMsg = aText == null ? getString(TextIds.activation_code_error)
                    : getString(TextIds.activation_code_empty);
            showInfoDialog(errMsg, true);
        }
    }

    /**
     * The wizard's Next button runs the same search as the search button.
     */
    @Override
    public void onNext() {
        activateFromSearch();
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

        // Request 10000 is the create-user screen launched from onClick. On success the list
        // section is refreshed from the manager, using the same logic as
        // updateCloudUserVisibility. All other results are ignored.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            if (SeamlessSessions.getRegisterActivity() != null) {
                SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (CloudUserManager.getCloudUsers().isEmpty()) {
                            cloudUserLayout.setVisibility(View.GONE);
                        } else {
                            cloudUserLayout.setVisibility(View.VISIBLE);
                            populateCloudUsers();
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before handling either button.
        InputMethodManager in = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        if (v.equals(searchButton)) {
            activateFromSearch();
        } else if (v.equals(createUserButton)) {
            startActivityForResult(new Intent(SeamlessSessions.getRegisterActivity(), SeamlessRegisterCreateUserActivity.class),
                    10000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so fields such as activationCode,
        // cloudUsers and the timer survive rotation while the views are re-created.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation. A saved state restores the search text and, if the list was
        // visible, rebuilds it from the manager's current users.
        rootView = inflater.inflate(AnimIds.fragment_seamless_cloud, container, false);

        searchEditText = (EditText) rootView.findViewById(IdIds.user_search_edit_text);
        cloudUserList = (ListView) rootView.findViewById(IdIds.cloud_user_list);
        statusText = (TextView) rootView.findViewById(IdIds.status_text);
        searchButton = (Button) rootView.findViewById(IdIds.search_button);
        createUserButton = (Button) rootView.findViewById(IdIds.create_user_button);
        cloudUserLayout = rootView.findViewById(IdIds.cloud_user_layout);

        searchButton.setOnClickListener(this);
        createUserButton.setOnClickListener(this);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("userSearchEditText")) {
                searchEditText.setText(savedInstanceState.getString("userSearchEditText"));
            }

            if (savedInstanceState.containsKey("cloudUserVisibility")) {
                if (savedInstanceState.getBoolean("cloudUserVisibility")) {
                    updateCloudUserVisibility();
                }
            }
        }

        return rootView;
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes cloudUsers, which populateCloudUsers built alongside the adapter.
        final PackageInfo2 selected = cloudUsers.get(position);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SeamlessSessions.getRegisterActivity());

        View v = SeamlessSessions.getRegisterActivity().getLayoutInflater().inflate(AnimIds.dialog_cloud_user, null);
        final TextView packageName = (TextView) v.findViewById(IdIds.package_name_text);
        final TextView packageVersion = (TextView) v.findViewById(IdIds.package_version_text);
        final TextView packageLabel = (TextView) v.findViewById(IdIds.package_label_text);

        packageName.setText(": " + selected.label);
        packageVersion.setText(": " + selected.version);
        packageLabel.setText(": " + selected.packageName);

        alertDialog.setView(v);
        alertDialog.setTitle(TextIds.confirm_title);
        alertDialog.setMessage(TextIds.confirm_cloud_user)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A pinned user needs its code generated in the background: the timeout
                        // and progress dialog cover the thread, and its result returns through
                        // onText.
                        if (selected.pinned) {
                            startTimeout();
                            showProgress(getString(TextIds.generating_activation_code));
                            ActivationCodeThread generate = new ActivationCodeThread(SeamlessSessions.getRegisterActivity(),
                                    selected.packageName, AppState.getAppKey());
                            generate.setCallback(self);
                            generate.start();
                        } else {
                            // An unpinned user already carries its activation code in path, so no
                            // generation step is needed.
                            activationCode = selected.path;
                            saveActivationCode();
                            if (SeamlessSessions.getRegisterActivity().isWifiMode()) {
                                startConfiguration();
                            } else {
                                SeamlessSessions.getRegisterActivity().showNextStep();
                            }
                        }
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the search text and whether the list section is visible. onCreateView reads both
        // keys back.
        outState.putString("userSearchEditText", searchEditText.getText().toString());
        outState.putBoolean("cloudUserVisibility", (cloudUserLayout.getVisibility() == View.VISIBLE) ? true : false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Preferences are read each time the view is created, so the hotspot and device names
        // saved by the scan step are current. If no mode matches, the status text keeps its layout
        // value.
        loadPreferences();

        if (SeamlessSessions.getRegisterActivity().isWifiMode()) {
            statusText.setText(getString(TextIds.hotspot_info_prefix) + hotspotSsid
                    + getString(TextIds.hotspot_info_suffix));
        } else if (SeamlessSessions.getRegisterActivity().isBluetoothMode()) {
            statusText.setText(getString(TextIds.bluetooth_info_prefix) + bluetoothDeviceName
                    + getString(TextIds.bluetooth_info_suffix));
        } else if (SeamlessSessions.getRegisterActivity().isNfcMode()) {
            statusText.setText(TextIds.nfc_info);
        } else if (SeamlessSessions.getRegisterActivity().isQrMode()) {
            statusText.setText(TextIds.qr_info);
        }
    }

    public void loadPreferences() {
        hotspotSsid = preferences.getString("SeamlessHotspotSSID", "");
        bluetoothDeviceName = preferences.getString("SeamlessBluetoothDeviceName", "");
    }

    /**
     * Posts to the UI thread so that the timer and the callbacks can call it. The timeout is
     * cancelled only when a dialog was showing, and an IllegalStateException from dismiss is
     * ignored.
     */
    public void dismissProgress() {
        if (SeamlessSessions.getRegisterActivity() != null) {
            SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (IllegalStateException e) {
                        }
                        cancelTimeout();
                    }
                }
            });
        }
    }
}
