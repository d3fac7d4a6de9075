/*
 * Shows a device and account summary page and keeps it current while the page is in the
 * foreground. Each resume registers a receiver for two broadcast actions and calls refreshInfo.
 * refreshInfo fills the text views on the UI thread from AppState, ConfigStore and the platform,
 * then starts a background root check whose callback can reveal the rooted row. In the lite or
 * safex modes, resuming also opens a permission screen for each setting the app still lacks.
 * Outside the restricted build, tapping the fingerprint row counts down toward enabling developer
 * mode.
 */
package app.grid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.torlezo.android.libamputils.activity.BackgroundLocationPermissionActivity;
import com.torlezo.android.libamputils.activity.BatteryOptimizationPermissionActivity;
import com.torlezo.android.libamputils.activity.DrawOverOtherPermissionActivity;
import com.torlezo.android.libamputils.activity.UnknownAppSourcesPermissionActivity;
import com.torlezo.android.managers.devicestatus.DeviceStatusManager;

import app.syvemex.AfexModeChecker;
import app.apps.AppState;
import app.monitor.ConfigStore;
import app.res.R;
import app.security.RootDetector;
import callbacks.RootCheckCallback;
import kiosk.AccountStore;
import kiosk.DeviceInfo;
import appcontext.AppContext;

public class DeviceInfoFragment extends RefreshableFragment implements View.OnClickListener {
    private static final String TAG = DeviceInfoFragment.class.getSimpleName() + "======>";

    /**
     * Read once when the class loads. When true, the fingerprint tap countdown is never wired and
     * the receiver listens only for the policy-changed action.
     */
    private static final boolean restrictedBuild = AfexModeChecker.deviceOwner;

    private View rootView;

    private TextView versionText;
    private TextView userNameText;
    private TextView serialText;
    private TextView manufacturerText;
    private TextView ipText;
    private TextView osVersionText;
    private TextView fingerprintText;
    private TextView serverText;
    private TextView accountText;
    private TextView usernameText;
    private TextView extraText;
    private TextView imeiText;
    private TextView modelText;
    private TextView hostText;
    private TextView domainText;
    private TextView policyText;

    private View rootedRow;
    /**
     * Taps left before developer mode turns on. It is set to 7 when the mode is off and to 0 when
     * it is already on, and it only counts down.
     */
    private int tapCount;
    /**
     * The toast last shown by onClick, kept so the next tap can cancel it before showing its own
     * message.
     */
    private Toast toast;

    private ConfigStore session;

    /**
     * Created in onCreateView and run from refreshInfo; it reports through rootCallback instead of
     * returning a value.
     */
    private RootDetector rootChecker;

    /**
     * Receives the root check result on the thread started in refreshInfo and moves to the UI
     * thread before touching the view. It only ever shows the row, so a later false result leaves
     * a row that is already shown visible.
     */
    private RootCheckCallback rootCallback = new RootCheckCallback() {

        @Override
        public void onResult(final boolean isRooted) {
            Log.e(TAG, "rooted info callback: " + isRooted);

            // A result that arrives after the fragment is detached is dropped.
            if (getActivity() == null)
                return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isRooted)
                        rootedRow.setVisibility(View.VISIBLE);
                }
            });

        }
    };

    /**
     * Registered in onResume and removed in onPause, so updates arrive only while the page is
     * resumed. Either matching action reloads every field.
     */
    private BroadcastReceiver policyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, intent.getAction());
            // In the restricted build the filter holds only the first action, so the second one
            // never reaches this check.
            if (intent.getAction().equals("com.torlezo.android.policyagent.POLICY_CHANGED")
                    || intent.getAction().equals("com.torlezo.android.modiverse.CONFIG_EMAIL_IN_PRODUCT")) {
                refreshInfo();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so layout parameters from container are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.device_info, null);

        // Used later by refreshInfo for the stored user address and domain name.
        session = ConfigStore.getInstance(getActivity());

        versionText = (TextView) rootView.findViewById(R.id.versionText);
        userNameText = (TextView) rootView.findViewById(R.id.userNameText);
        serialText = (TextView) rootView.findViewById(R.id.serialText);
        manufacturerText = (TextView) rootView.findViewById(R.id.manufacturerText);
        ipText = (TextView) rootView.findViewById(R.id.ipText);
        osVersionText = (TextView) rootView.findViewById(R.id.osVersionText);
        fingerprintText = (TextView) rootView.findViewById(R.id.fingerprintText);
        serverText = (TextView) rootView.findViewById(R.id.serverText);
        accountText = (TextView) rootView.findViewById(R.id.accountText);
        usernameText = (TextView) rootView.findViewById(R.id.usernameText);
        imeiText = (TextView) rootView.findViewById(R.id.imeiText);
        modelText = (TextView) rootView.findViewById(R.id.modelText);
        hostText = (TextView) rootView.findViewById(R.id.hostText);
        domainText = (TextView) rootView.findViewById(R.id.domainText);
        rootedRow = rootView.findViewById(R.id.rootedRow);
        policyText = (TextView) rootView.findViewById(R.id.policyText);

        extraText = (TextView) rootView.findViewById(R.id.extraText);

        if (!restrictedBuild) {
            // The countdown starts at 7 only while developer mode is off. With the mode already
            // on, tapCount is 0 and every tap shows the no-more message.
            tapCount = AppState.getDeveloperModeStatus() ? 0 : 7;
            if (fingerprintText != null)
                fingerprintText.setOnClickListener(this);
        }

        // Created before onResume runs refreshInfo, which starts the check on a background thread.
        rootChecker = new RootDetector(getActivity(), rootCallback);

        return rootView;
    }

    /**
     * Repopulates every field. The view work is posted to the activity's UI thread so any caller
     * can use this method. The root check runs on a new thread on every call, and its result comes
     * back through rootCallback.
     */
    private void refreshInfo() {

        // When the fragment is detached, nothing is updated and no root check is started.
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The server, account and username rows show AppState's first name, last name and
                // mail values, in that order.
                serverText.setText(AppState.getFirstName());
                accountText.setText(AppState.getLastName());
                usernameText.setText(AppState.getMail());
                serialText.setText(AppContext.getSerialNumber());
                manufacturerText.setText(AppState.getDeviceLabel());
                osVersionText.setText(getString(R.string.build_label_part1) + " " + Build.VERSION.RELEASE);
                fingerprintText.setText(Build.FINGERPRINT);

                // Read once here and reused below to decide whether the policy row is filled.
                String currentIP = DeviceInfo.getIpAddress(getActivity());
                ipText.setText(currentIP);

                // The user name is the part of the stored address before "@". With no "@" the whole
                // address is shown, and with no stored address the field is left empty.
                String userAddress = session.getUserAddress();
                String userName = userAddress == null ? "" : userAddress;
                int atIndex = userName.indexOf("@");
                if (atIndex >= 0)
                    userName = userName.substring(0, atIndex);
                userNameText.setText(userName);

                // These four rows are written only when AppState has a value. A null keeps
                // whatever text the view already holds, whether the layout default or a value from
                // an earlier refresh.
                if (AppState.getActiveProfile() != null)
                    hostText.setText(AppState.getActiveProfile());

                if (AppState.getActivePolicy() != null)
                    domainText.setText(AppState.getActivePolicy());

                if (AppState.getProductName() != null)
                    modelText.setText(AppState.getProductName());

                if (AppState.getMailNotification() != null)
                    extraText.setText(AppState.getMailNotification());

                // The policy row shows the domain name cut at its first dot, so "alpha.beta"
                // becomes "alpha". A name that has no dot, or whose first dot is at index 0, is
                // shown whole. The row is blanked when there is no domain name or the IP text is
                // empty.
                String activePolicy = session.getDomainName();
                if (activePolicy != null && !TextUtils.isEmpty(currentIP)) {
                    int dotIndex = activePolicy.indexOf(".");
                    if (dotIndex > 0) {
                        activePolicy = activePolicy.substring(0, dotIndex);
                    }
                } else {
                    activePolicy = "";
                }
                policyText.setText(activePolicy);

                try {
                    // Looks up the app's own package. A NameNotFoundException is only logged, and
                    // the version row keeps its earlier text.
                    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),
                            0);
                    versionText.setText(pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d(TAG, "app name not found");
                }

                try {
                    // Any exception while reading the telephony id is ignored. Both that case and
                    // a null id leave the row unchanged.
                    String IMEI = DeviceStatusManager.getInterface(getActivity()).getTelephonyDeviceId();
                    if (IMEI != null)
                        imeiText.setText(IMEI);
                } catch (Exception e) {

                }

            }

        });

        // A new thread is started on every refresh. The null check covers a call made before
        // onCreateView has created rootChecker.
        Thread checkRootThread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (rootChecker != null) {
                    Log.i(TAG, "\n Calling is device rooted.");
                    rootChecker.checkRooted();
                }
            }
        });
        checkRootThread.start();
    }

    @Override
    public void onResume() {

        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torlezo.android.policyagent.POLICY_CHANGED");
        if (!restrictedBuild)
            filter.addAction("com.torlezo.android.modiverse.CONFIG_EMAIL_IN_PRODUCT");

        // A registration failure is only logged, and the refresh below still runs.
        try {
            getActivity().registerReceiver(policyReceiver, filter);
        } catch (Exception e) {
            Log.e(TAG, "Already registered");
        }

        // Reloads on every resume, so values that changed while the page was paused are shown.
        refreshInfo();

        // Permission prompts run only on API 23 and later and only in the lite or safex modes.
        // Each missing item starts its own activity, so several can be started one after another
        // in a single resume.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if ("lite".equals(AfexModeChecker.getAfexMode(getContext())) || "safex".equals(AfexModeChecker.getAfexMode(getContext()))) {
                PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                // Only the battery-optimization prompt is skipped in the restricted build; the
                // overlay, location and install prompts still apply.
                if (!restrictedBuild && !powerManager.isIgnoringBatteryOptimizations(getContext().getPackageName())) {
                    Intent intent = new Intent(getContext(), BatteryOptimizationPermissionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                if (!Settings.canDrawOverlays(getContext())) {
                    Intent intent = new Intent(getContext(), DrawOverOtherPermissionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                // The background location permission is checked only on API 29 and later.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            == PackageManager.PERMISSION_DENIED) {
                        Intent intent = new Intent(getContext(), BackgroundLocationPermissionActivity.class);
                        startActivity(intent);
                    }
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The install-unknown-apps check applies on API 26 and later.
                    if (!getContext().getPackageManager().canRequestPackageInstalls()) {
                        Intent intent;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            // On API 30 and later the prompt is skipped when AccountStore reports
                            // active, or when the active profile or policy is missing or equals
                            // "VOID". Returning here ends onResume, which has no steps after this
                            // one.
                            if (AccountStore.isActive() || AppState.getActiveProfile() == null || AppState.getActivePolicy() == null || AppState.getActiveProfile().equals("VOID") || AppState.getActivePolicy().equals("VOID")) {
                                return;
                            }
                            intent = new Intent(getContext(), UnknownAppSourcesPermissionActivity.class);
                        } else {
                            // Below API 30 the prompt opens whenever installs are not allowed.
                            intent = new Intent(getContext(), UnknownAppSourcesPermissionActivity.class);
                        }
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        getActivity().unregisterReceiver(policyReceiver);
    }

    @Override
    public void refresh() {
        // Reloads the fields and resets the tap countdown from the current developer-mode flag, so
        // a partly counted sequence starts over.
        refreshInfo();

        if (!restrictedBuild) {
            tapCount = AppState.getDeveloperModeStatus() ? 0 : 7;
            if (fingerprintText != null)
                fingerprintText.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on the fingerprint row count down until developer mode is enabled
        if (view.equals(fingerprintText)) {
            // Worked from 7: taps one and two bring the count to 6 and 5 silently. Taps three to
            // six show the remaining count, from 4 down to 1. The seventh tap reaches 0, then sets
            // and saves the flag, shows the confirmation and reloads the user config. Once the
            // count is at 0, each further tap only shows the no-more message.
            if (tapCount > 0) {
                tapCount--;
                if (tapCount == 0) {
                    AppState.setDeveloperModeStatus(true);
                    AppState.saveUser();

                    // The previous toast is cancelled first so messages replace each other instead
                    // of queuing.
                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }

                    // The toast uses AppState.getUserConfig() as its context. When that is null,
                    // the flag is still saved, but no toast is shown and no reload happens.
                    if (AppState.getUserConfig() != null) {
                        toast = Toast.makeText(AppState.getUserConfig(), R.string.developer_mode_msg, Toast.LENGTH_LONG);
                        toast.show();
                        AppState.getUserConfig().reload();
                    }
                } else if (tapCount > 0 && tapCount < 5) {

                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }

                    if (AppState.getUserConfig() != null) {
                        // tapCount both chooses the plural form and fills the placeholder.
                        toast = Toast.makeText(AppState.getUserConfig(),
                                getResources().getQuantityString(R.plurals.alert_msg, tapCount, tapCount),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            } else if (tapCount <= 0) {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }

                if (AppState.getUserConfig() != null) {
                    toast = Toast.makeText(AppState.getUserConfig(), R.string.no_more_alert, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }

    }
}
