package app.policy;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.ProxyInfo;
import android.os.Build;
import android.os.FileObserver;
import android.os.UserManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.libamputils.systemutil.SystemUtil;
import com.torlezo.android.managers.afexadmin.AfexAdminManager;
import com.torlezo.android.managers.afexadmin.IAfexAdminManager;
import com.torlezo.android.managers.appcontrol.AppControlManager;
import com.torlezo.android.managers.appcontrol.IAppControlManager;
import com.torlezo.android.managers.appgeneral.AppGeneralManager;
import com.torlezo.android.managers.appinstall.AppInstallManager;
import com.torlezo.android.managers.appinstall.IAppInstallManager;
import com.torlezo.android.managers.bluetoothconfig.BluetoothConfigManager;
import com.torlezo.android.managers.bluetoothconfig.IBluetoothConfigManager;
import com.torlezo.android.managers.browserconfig.BrowserConfigManager;
import com.torlezo.android.managers.browserconfig.IBrowserConfigManager;
import com.torlezo.android.managers.deviceadmin.DeviceAdminManager;
import com.torlezo.android.managers.deviceadmin.IDeviceAdminManager;
import com.torlezo.android.managers.emailconfig.EmailConfigManager;
import com.torlezo.android.managers.emailconfig.IEmailConfigManager;
import com.torlezo.android.managers.kioskmode.IKioskModeManager;
import com.torlezo.android.managers.kioskmode.KioskModeManager;
import com.torlezo.android.managers.networkconfig.INetworkConfigManager;
import com.torlezo.android.managers.networkconfig.NetworkConfigManager;
import com.torlezo.android.managers.peripheralconfig.IPeripheralConfigManager;
import com.torlezo.android.managers.peripheralconfig.PeripheralConfigManager;
import com.torlezo.android.managers.systemconfig.ISystemConfigManager;
import com.torlezo.android.managers.systemconfig.SystemConfigManager;
import com.torlezo.android.managers.telephonyconfig.ITelephonyConfigManager;
import com.torlezo.android.managers.telephonyconfig.TelephonyConfigManager;
import com.torlezo.android.managers.wificonfig.IWifiConfigManager;
import com.torlezo.android.managers.wificonfig.WifiConfigManager;
import com.torlezo.android.parcelables.MobileApnConfig;
import com.torlezo.android.parcelables.ProxyProperties;

import admin.AdminHelper;
import appcontext.AppContext;
import app.syvemex.AfexModeChecker;
import app.syvemex.AfexVersionChecker;
import app.kiosk2.KioskUtils;
import app.util.StringUtils;
import app.validation.Validators;
import device.policy.PolicySetting;
import policy.store.ActiveSettingsStore;
import policy.store.AfexFailureStore;
import policy.store.AppControlDao;
import policy.store.ApplicationDao;
import policy.store.PolicyDbHelper;
import policy.store.SettingsStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Only one instance exists per process, created lazily by getInstance; every field below is set up
 * from the Context given on that first call, so later callers share the same managers, preference
 * editor and wallpaper state. Apart from getInstance nothing here is synchronized, so calls from
 * several threads work on the same editor, timer and observer objects.
 */
public final class SettingsApplier {
    private static final String logTag = "f";

    private static final boolean debugDisabled = AfexModeChecker.deviceOwner;
    /**
     * Built once at class load by calling AppContext.getContext(), so that context must already be
     * available before this class is first touched. The resulting component is this app's own
     * launcher activity, which the kiosk branch enables for non-home kiosk targets and disables
     * again when kiosk mode is cleared.
     */
    private static final String launcherActivityName = AppContext.getContext().getPackageName() + ".activities.LauncherUI";

    /**
     * Context from the first getInstance call; it is kept for the life of the singleton and used
     * for preferences, the package manager, broadcasts and Settings.System writes.
     */
    private final Context context;

    /**
     * Manager interfaces fetched once in the constructor and reused by applySettingValue,
     * getSettingValue and resetAllRestrictions; most apply branches forward to a single one of
     * them.
     */
    private final IBrowserConfigManager browserConfigManager;
    private final IBluetoothConfigManager bluetoothConfigManager;
    private final IWifiConfigManager wifiConfigManager;
    private final IPeripheralConfigManager peripheralConfigManager;
    private final ISystemConfigManager systemConfigManager;
    private final INetworkConfigManager networkConfigManager;
    private final ITelephonyConfigManager telephonyConfigManager;
    private final IDeviceAdminManager deviceAdminManager;
    private final IAppInstallManager appInstallManager;
    private final IKioskModeManager kioskModeManager;
    private final IAppControlManager appControlManager;
    private final IEmailConfigManager emailConfigManager;
    private final IAfexAdminManager afexAdminManager;

    // Android 5.0 and above
    private final DevicePolicyManager devicePolicyManager;
    /**
     * Points at launcherActivityName inside this package; its enabled state is switched through
     * PackageManager with DONT_KILL_APP so that toggling it does not stop the running app.
     */
    private final ComponentName launcherComponent;
    
    
    /**
     * Read only by the SELECTED_MOBILE_APN branch, which checks it for null before asking it for
     * the network operator.
     */
    private TelephonyManager telephonyManager;

    /**
     * Looks up stored policy values by product and profile; updateLaunchers uses it to find the
     * DEFAULT_LAUNCHER and KIOSK_LAUNCHER values of the profile being applied.
     */
    private SettingsStore launcherResolver;
    /**
     * Private LAUNCHERS preference file holding three keys, product_launcher,
     * product_kiosk_launcher and user_default_launcher, written only through the setters below.
     */
    private SharedPreferences launcherPrefs;
    /**
     * One editor is reused for every write; each setter commits at once, so a value is on disk
     * before the setter returns.
     */
    private Editor launcherPrefsEditor;

    /**
     * Admin component passed to every addUserRestriction and clearUserRestriction call in this
     * class.
     */
    private ComponentName adminComponent;
    /**
     * Set once the watched wallpaper file has been modified or closed after writing; the fallback
     * timer task reads it and skips its own wallpaper call when it is true. setWallpaperWhenReady
     * resets it to false for each new request.
     */
    private boolean wallpaperSet = false;

    /**
     * Lazily created singleton; all access goes through the synchronized getInstance.
     */
    private static SettingsApplier instance = null;

    /**
     * Private so that getInstance controls creation. The preference editor is taken right after
     * the preference file is opened, and adminComponent is resolved last; none of these steps
     * applies any policy.
     */
    private SettingsApplier(Context context) {
        this.context = context;
        this.browserConfigManager = BrowserConfigManager.getInterface(context);
        this.bluetoothConfigManager = BluetoothConfigManager.getInterface(context);
        this.wifiConfigManager = WifiConfigManager.getInterface(context);
        this.peripheralConfigManager = PeripheralConfigManager.getInterface(context);
        this.systemConfigManager = SystemConfigManager.getInterface(context);
        this.networkConfigManager = NetworkConfigManager.getInterface(context);
        this.telephonyConfigManager = TelephonyConfigManager.getInterface(context);
        this.deviceAdminManager = DeviceAdminManager.getInterface(context);
        this.appInstallManager = AppInstallManager.getInterface(context);
        this.kioskModeManager = KioskModeManager.getInterface(context);
        this.appControlManager = AppControlManager.getInterface(context);
        this.emailConfigManager = EmailConfigManager.getInterface(context);
        this.afexAdminManager = AfexAdminManager.getInterface(context);

        this.devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        this.launcherComponent = new ComponentName(context, launcherActivityName);

        this.launcherPrefs = context.getApplicationContext().getSharedPreferences("LAUNCHERS", Context.MODE_PRIVATE);
        this.launcherPrefsEditor = launcherPrefs.edit();
        
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        this.launcherResolver = SettingsStore.getInstance(context);

        this.adminComponent = AdminHelper.getCallerDeviceAdmin(context);
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances. The context
     * argument is used only on the first call; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized SettingsApplier getInstance(Context context) {
        if (instance == null)
            instance = new SettingsApplier(context);

        return instance;
    }

    /**
     * Stores the DEFAULT_LAUNCHER value of the most recently applied profile; updateLaunchers
     * reads it back on its next run to tell whether a policy launcher was already in place.
     */
    private void setProductLauncher(String launcherName) {
        launcherPrefsEditor.putString("product_launcher", launcherName);
        launcherPrefsEditor.commit();
    }

    /**
     * Returns null when no profile has stored a launcher yet, which updateLaunchers treats the
     * same as an empty string.
     */
    private String getProductLauncher() {
        return launcherPrefs.getString("product_launcher", null);
    }

    /**
     * Stores the KIOSK_LAUNCHER value of the last profile after updateLaunchers has rewritten it
     * to this app's package when it was a URL or not a home app.
     */
    private void setProductKioskLauncher(String launcherName) {
        launcherPrefsEditor.putString("product_kiosk_launcher", launcherName);
        launcherPrefsEditor.commit();
    }

    private String getProductKioskLauncher() {
        return launcherPrefs.getString("product_kiosk_launcher", null);
    }

    /**
     * Holds the launcher that was default before any policy launcher, or the marker
     * NO_DEFAULT_LAUNCHER when there was none; clearLauncherOverride puts it back.
     */
    private void setUserDefaultLauncher(String launcherName) {
        launcherPrefsEditor.putString("user_default_launcher", launcherName);
        launcherPrefsEditor.commit();
    }

    /**
     * Returns null before updateLaunchers has ever run, in which case clearLauncherOverride
     * restores nothing.
     */
    private String getUserDefaultLauncher() {
        return launcherPrefs.getString("user_default_launcher", null);
    }

    /**
     * Maps a policy name ending in _BLOCKED onto the matching UserManager DISALLOW_ restriction,
     * adding it when settingBool is true and clearing it when false. Returns false without
     * touching anything unless AdminHelper.isOwnerApp reports this app as owner, since
     * DevicePolicyManager user restrictions are only open to owner admins. Otherwise the result
     * says whether the name was recognised. Example: (SMS_BLOCKED, true) adds DISALLOW_SMS and
     * returns true; (SMS_BLOCKED, false) clears it and also returns true.
     */
    private boolean applyUserRestriction(String settingName, boolean settingBool) {
        if (!AdminHelper.isOwnerApp(context)) {
            return false;
        }

        // Starts true and is only reset in the final else, so every matched branch reports success
        // whether or not the restriction was already in that state.
        boolean isUserRestrictionApplicable = true;
        if (settingName.equals(PolicySetting.ADD_USER_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_ADD_USER);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_ADD_USER);
            }
        } else if (settingName.equals(PolicySetting.ADJUST_VOLUME_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_ADJUST_VOLUME);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_ADJUST_VOLUME);
            }
        } else if (settingName.equals(PolicySetting.APPS_CONTROL_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_APPS_CONTROL);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_APPS_CONTROL);
            }
        } else if (settingName.equals(PolicySetting.CONFIG_BLUETOOTH_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_BLUETOOTH);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_BLUETOOTH);
            }
        } else if (settingName.equals(PolicySetting.CONFIG_CELL_BROADCASTS_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_CELL_BROADCASTS);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_CELL_BROADCASTS);
            }
        } else if (settingName.equals(PolicySetting.CONFIG_CREDENTIALS_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_CREDENTIALS);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_CREDENTIALS);
            }

        } else if (settingName.equals(PolicySetting.CONFIG_MOBILE_NETWORKS_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_MOBILE_NETWORKS);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_MOBILE_NETWORKS);
            }

        } else if (settingName.equals(PolicySetting.CONFIG_VPN_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_VPN);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_VPN);
            }

        } else if (settingName.equals(PolicySetting.CONFIG_WIFI_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_WIFI);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_WIFI);
            }

        } else if (settingName.equals(PolicySetting.CREATE_WINDOWS_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_CREATE_WINDOWS);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_CREATE_WINDOWS);
            }

        } else if (settingName.equals(PolicySetting.CROSS_PROFILE_COPY_PASTE_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_CROSS_PROFILE_COPY_PASTE);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_CROSS_PROFILE_COPY_PASTE);
            }

        } else if (settingName.equals(PolicySetting.DEBUGGING_FEATURES_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_DEBUGGING_FEATURES);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_DEBUGGING_FEATURES);
            }

        } else if (settingName.equals(PolicySetting.MODIFY_ACCOUNTS_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_MODIFY_ACCOUNTS);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_MODIFY_ACCOUNTS);
            }

        } else if (settingName.equals(PolicySetting.MOUNT_PHYSICAL_MEDIA_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
            }

        } else if (settingName.equals(PolicySetting.OUTGOING_CALLS_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_OUTGOING_CALLS);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_OUTGOING_CALLS);
            }

        } else if (settingName.equals(PolicySetting.REMOVE_USER_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_REMOVE_USER);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_REMOVE_USER);
            }

        } else if (settingName.equals(PolicySetting.SHARE_LOCATION_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_SHARE_LOCATION);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_SHARE_LOCATION);
            }

        } else if (settingName.equals(PolicySetting.UNMUTE_MICROPHONE_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_UNMUTE_MICROPHONE);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_UNMUTE_MICROPHONE);
            }

        } else if (settingName.equals(PolicySetting.USB_FILE_TRANSFER_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_USB_FILE_TRANSFER);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_USB_FILE_TRANSFER);
            }

        } else if (settingName.equals(PolicySetting.SMS_BLOCKED.toString())) {
            if (settingBool) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_SMS);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_SMS);
            }
        } else {
            // No branch matched: nothing changes, and applySettingValue turns this false into an
            // UnknownSetting exception.
            isUserRestrictionApplicable = false;
        }

        return isUserRestrictionApplicable;
    }

    /**
     * Central dispatcher for applySetting: settingName is compared with each PolicySetting name in
     * turn and the value handed to the owning manager. settingValue must not be null, as most
     * branches call equals on it; flags are on only for the exact string "1", so "true" or " 1"
     * mean off. The return is the manager's success report, except that the wallpaper and
     * controllable-app branches report true for work only started and the browser branch reports
     * false. Names matched nowhere fall through to applyUserRestriction on API 21 and above, else
     * AfexException("UnknownSetting").
     */
    private boolean applySettingValue(final String productName, final String profileName, String settingName,
            String settingValue) throws AfexException {

        boolean result = false;
        if (settingName.equals(PolicySetting.ADB_BLOCKED.toString())) {
            result = peripheralConfigManager.setAdbBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.ADB_ENABLED.toString())) {
            // Computed once so the retry in the catch block uses the same value as the first
            // attempt.
            boolean enabled = settingValue.equals("1");
            try {
                result = peripheralConfigManager.setAdbEnabled(enabled);
            } catch (SecurityException ex) {
                // If debugger is restricted this call will fail, switch in case restricted
                if (AdminHelper.isOwnerApp(context)) {
                    // Runs only when this app is an owner: the debugging restriction is lifted,
                    // the ADB call repeated, and the restriction added back, so the device ends
                    // with DISALLOW_DEBUGGING_FEATURES set. For a non-owner the SecurityException
                    // is swallowed and result stays false.
                    devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_DEBUGGING_FEATURES);
                    result = peripheralConfigManager.setAdbEnabled(enabled);
                    devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_DEBUGGING_FEATURES);
                }
            }
        } else if (settingName.equals(PolicySetting.ALL_BROWSERS_BLOCKED.toString())) {
            // The browser call runs on a new thread after a 2000 ms sleep and its outcome is only
            // printed, so this branch leaves result false and returns before browsers are actually
            // blocked. An interrupted sleep skips the call entirely.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        browserConfigManager.setBrowsersBlocked(settingValue.equals("1"));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (AfexException ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } else if (settingName.equals(PolicySetting.ALL_TETHERING_BLOCKED.toString())) {
            result = networkConfigManager.setTetheringBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.AUTO_DATE_TIME.toString())) {
            result = systemConfigManager.setAutoDateTime(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.AUTOMATIC_TIME_ZONE.toString())) {
            // Automatic time zone is only forwarded when isSdkAtLeast19 passes; otherwise nothing
            // changes and false is returned.
            if (isSdkAtLeast19()) {
                result = systemConfigManager.setAutomaticTimeZone(settingValue.equals("1"));
            }
        } else if (settingName.equals(PolicySetting.AUTO_RESTORE_BLOCKED.toString())) {
            result = systemConfigManager.setAutoRestoreBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.AUTO_SYNC_WHILE_ROAMING_BLOCKED.toString())) {
            result = systemConfigManager.setAutoSyncWhileRoamingBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.BACKUP_BLOCKED.toString())) {
            result = systemConfigManager.setBackupBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.BLUETOOTH_BLOCKLED.toString())) {
            result = bluetoothConfigManager.setBluetoothBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.BLUETOOTH_ON.toString())) {
            result = bluetoothConfigManager.setBluetoothState(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.BOOT_ANIMATION.toString())) {
            // Boot animation takes the raw value rather than a "1"/"0" flag, and the manager
            // decides how to use it.
            result = systemConfigManager.setBootanimation(settingValue);
        } else if (settingName.equals(PolicySetting.CAMERA_BLOCKED.toString())) {
            result = peripheralConfigManager.setCameraBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.CAMERA_PICTURE_BLOCKED.toString())) {
            result = peripheralConfigManager.setCameraPictureBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.CAMERA_VIDEO_BLOCKED.toString())) {
            result = peripheralConfigManager.setCameraVideoBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.COPY_PASTE_BLOCKED.toString())) {
            result = systemConfigManager.setCopyPasteBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.CRASH_REPORT_BLOCKED.toString())) {
            result = systemConfigManager.setCrashReportBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.CUSTOM_NTP_SERVER.toString())) {
            // Shares the isSdkAtLeast19 gate through isCustomNtpSupported; when it fails the value
            // is ignored and false returned.
            if (isCustomNtpSupported()) {
                result = systemConfigManager.setCustomNtpServer(settingValue);
            }
        } else if (settingName.equals(PolicySetting.DATA_ROAMING.toString())) {
            result = telephonyConfigManager.setDataRoamingEnabled(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.DATE_FORMAT.toString())) {
            result = systemConfigManager.setDateFormat(settingValue);
        } else if (settingName.equals(PolicySetting.DATE_TIME_CHANGE_BLOCKED.toString())) {
            result = systemConfigManager.setDateTimeChangeBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.DEFAULT_BROWSER.toString())) {
            // The value is trimmed before use, so surrounding whitespace in the policy does not
            // change which browser is chosen.
            Log.d(logTag, "setting default broowser as = " + settingValue.trim());
            result = browserConfigManager.setDefaultBrowser(settingValue.trim());
        } else if (settingName.equals(PolicySetting.DEFAULT_INPUT_METHOD.toString())) {
            result = systemConfigManager.setDefaultInputMethod(settingValue);
        } else if (settingName.equals(PolicySetting.DEFAULT_LAUNCHER.toString())) {
            // updateLaunchers must run before the new default is set, because it reads the current
            // system default launcher to remember the user's own choice; running it after would
            // record the policy launcher as the user's.
            updateLaunchers(productName, profileName);
            result = systemConfigManager.setDefaultLauncher(settingValue);
        } else if (settingName.equals(PolicySetting.DEVICE_ADMIN_BLOCKED.toString())) {
            result = deviceAdminManager.setDeviceAdminBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.DISABLE_STATUSBAR.toString())) {
            // all status bar flags
            if (settingValue.equals("1"))
                return enableStatusBarFlags(-1);
            else
                return disableStatusBarFlags(0);
        } else if (settingName.equals(PolicySetting.DISABLE_SYSTEM_INFO.toString())) {
            // status bar system info flag
            result = settingValue.equals("1") ? enableStatusBarFlags(1048576)
                    : disableStatusBarFlags(~1048576);
        } else if (settingName.equals(PolicySetting.DISABLE_NOTIFICATIONS.toString())) {
            // status bar notification icons, alerts and ticker flags
            result = settingValue.equals("1")
                    ? enableStatusBarFlags(917504)
                    : disableStatusBarFlags(~917504);
        } else if (settingName.equals(PolicySetting.DISABLE_RECENT_TASKS_KEY.toString())) {
            // status bar recent tasks flag
            result = settingValue.equals("1") ? enableStatusBarFlags(16777216)
                    : disableStatusBarFlags(~16777216);
        } else if (settingName.equals(PolicySetting.DISABLE_HOME_KEY.toString())) {
            // status bar home flag
            result = settingValue.equals("1") ? enableStatusBarFlags(2097152)
                    : disableStatusBarFlags(~2097152);
        } else if (settingName.equals(PolicySetting.DISABLE_BACK_KEY.toString())) {
            // status bar back flag
            result = settingValue.equals("1") ? enableStatusBarFlags(4194304)
                    : disableStatusBarFlags(~4194304);
        } else if (settingName.equals(PolicySetting.DISABLE_CONTROLLABLE_APPS.toString())) {
            // Only "1" starts blocking; any other value leaves previously blocked apps as they are
            // and still reports success, since nothing in this branch unblocks them.
            if (settingValue.equals("1")) {
                // not blocked apps must not contain policy apps.
                disableControllableApps(productName, profileName);
            }
            result = true;
        } else if (settingName.equals(PolicySetting.DOWNLOAD_OVER_MOBILE_BLOCKED.toString())) {
            result = telephonyConfigManager.setDownloadOverMobileBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.HOTSPOT_CONFIG_CHANGE_BLOCKED.toString())) {
            result = networkConfigManager.setHotspotConfigChangeBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.INSTALL_BLOCKED.toString())) {
            result = appInstallManager.setInstallBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.INSTALL_NON_MARKET_APPS.toString())) {
            result = appInstallManager.setNonMarketInstallEnabled(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.KIOSK_LAUNCHER.toString())) {
            // Private KIOSK_MODE preference file; its kioskModeApp key names the non-home app
            // chosen for kiosk mode and is removed when kiosk mode is cleared.
            SharedPreferences kioskModePrefs = context.getSharedPreferences("KIOSK_MODE", Context.MODE_PRIVATE);
            Editor kioskModeEditor = kioskModePrefs.edit();

            // Keep user's defaults to set back after kiosk app is removed
            updateLaunchers(productName, profileName);

            // An empty value means clear kiosk mode and fall back to the launchers; any non-empty
            // value is treated as a kiosk target.
            boolean settingValueIsEmpty = settingValue.equals("");
            if (settingValueIsEmpty) {
                kioskModeEditor.remove("kioskModeApp");
                kioskModeEditor.commit();
                // clear kiosk mode
                clearLauncherOverride(true);

                // Reads the DEFAULT_LAUNCHER value of the currently active policy, which need not
                // be the profile passed in; an empty or null value means no product launcher is
                // reapplied below.
                String productDefaultLauncher = ActiveSettingsStore
                        .getInstance(context)
                        .getSettingValue(PolicySetting.DEFAULT_LAUNCHER.toString());
                Log.d(logTag, "productDefaultLauncher on clear kiosk: " + productDefaultLauncher);

                // First reapply, right after the kiosk override is cleared and the user default
                // restored, so the product launcher replaces the user's; failures are ignored
                // because the step is repeated further down.
                if (!TextUtils.isEmpty(productDefaultLauncher)) {
                    try {
                        systemConfigManager.setDefaultLauncher(productDefaultLauncher);
                    } catch (AfexException e1) {
                    }
                }

                // Only an explicitly enabled own-launcher activity is disabled; a component still
                // in its manifest default state is left alone.
                int status = context.getPackageManager().getComponentEnabledSetting(launcherComponent);
                if (status == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    context.getPackageManager().setComponentEnabledSetting(launcherComponent,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }

                // Clearing the default-launcher override after the component change restores the
                // user's launcher once more, which is why the product launcher is set a second
                // time right after; the final default is the product launcher when one exists,
                // otherwise the user's saved one.
                clearLauncherOverride(false);

                if (!TextUtils.isEmpty(productDefaultLauncher)) {
                    try {
                        systemConfigManager.setDefaultLauncher(productDefaultLauncher);
                    } catch (AfexException e1) {
                    }
                }

                // Clearing kiosk mode always reports success, even when the launcher calls above
                // failed.
                result = true;
            } else {
                // clear default launcher override
                clearLauncherOverride(false);
                // kioskModeApp records that the target was not a home app, so the broadcast names
                // this app's package instead; kioskResult keeps the manager's return code and
                // stays 0 when no attempt was made.
                boolean kioskModeApp = false;
                boolean kioskModeAppIsURL = false;
                int kioskResult = 0;

                // Only the URL check sees the value lower-cased with Locale.US; the stored,
                // broadcast or kiosk value keeps its original case.
                if (Validators.isUrl(settingValue.toLowerCase(Locale.US), true)) {
                    kioskModeAppIsURL = true;
                }

                boolean packageIsInstalled = false;
                if (KioskUtils.isPackageInstalled(context, settingValue)) {
                    packageIsInstalled = true;
                }

                // A target is accepted if it is installed, is a URL, or is listed for this product
                // in the application table, presumably because it may still be installing.
                // Otherwise kioskResult stays 0 and kiosk mode is left unchanged.
                if (packageIsInstalled || kioskModeAppIsURL || ApplicationDao.getInstance(context).applicationExists(
                        PolicyDbHelper.getInstance(context).getWritableDatabase(), productName, settingValue)) {
                    // A home app becomes the kiosk target directly; the call is repeated once when
                    // the manager does not report kiosk mode as enabled afterwards, and
                    // kioskResult comes from the last attempt.
                    if (KioskUtils.isHomeApp(context, settingValue)) {
                        // Do not write to kiosk mode prefs
                        kioskResult = kioskModeManager.setKioskMode(settingValue);
                        if (!kioskModeManager.isKioskModeEnabled()) {
                            kioskResult = kioskModeManager.setKioskMode(settingValue);
                        }
                    } else {
                        // A non-home target is stored in KIOSK_MODE prefs, this app's own launcher
                        // activity is enabled, and this app's package is made the kiosk package,
                        // so the device is locked to this app rather than to the target itself.
                        kioskModeApp = true;
                        kioskModeEditor.putString("kioskModeApp", settingValue);
                        kioskModeEditor.commit();

                        // Enabling is skipped when the component is already enabled, so no
                        // redundant package manager change is made.
                        int state = context.getPackageManager().getComponentEnabledSetting(launcherComponent);
                        if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            context.getPackageManager().setComponentEnabledSetting(launcherComponent,
                                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        }

                        kioskResult = kioskModeManager.setKioskMode(context.getPackageName());
                        if (!kioskModeManager.isKioskModeEnabled()) {
                            kioskResult = kioskModeManager.setKioskMode(context.getPackageName());
                        }
                    }
                }
                // An unknown app leaves kioskResult at 0 and is announced as well
                if ((kioskResult == 1) || (kioskResult == 0)) {
                    // Sent for return codes 0 or 1. The packageName extra carries this app's
                    // package when the target was a non-home app and the raw setting value in
                    // every other case.
                    Intent kioskModeIntent = new Intent("com.torlezo.android.policyagent.KIOSK_MODE");
                    if (kioskModeApp) {
                        kioskModeIntent.putExtra("packageName", context.getPackageName());
                    } else {
                        kioskModeIntent.putExtra("packageName", settingValue);
                    }

                    context.sendBroadcast(kioskModeIntent);
                    Log.d(logTag, "kiosk mode is switched to=" + settingValue);

                    try {
                        // Recent tasks are cleared after the switch; a failure there does not
                        // change the outcome.
                        AppGeneralManager.getInterface(context).clearRecentTasks(1, 0);
                    } catch (AfexException ex) {
                    }

                    result = true;
                } else {
                    // Any other return code from setKioskMode is logged and reported as a failed
                    // apply; the preference write and component enabling done above are not
                    // undone.
                    Log.d(logTag, "kiosk mode switch failed=" + kioskResult);
                    result = false;
                }
            }
        } else if (settingName.equals(PolicySetting.LOCALE.toString())) {
            result = systemConfigManager.setLocale(settingValue, "", "");
        } else if (settingName.equals(PolicySetting.LOCATION_PROVIDERS_BLOCKED.toString())) {
            result = systemConfigManager.setLocationProviderBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.LOCATION_PROVIDERS_ENABLE.toString())) {
            // location modes: 0 off, 1 sensors only, 2 battery saving, 3 high accuracy
            if (settingValue.equals("off"))
                result = systemConfigManager.setLocationProviderMode(0);
            else if (settingValue.equals("high_accuracy"))
                result = systemConfigManager.setLocationProviderMode(3);
            else if (settingValue.equals("battery_saving"))
                result = systemConfigManager.setLocationProviderMode(2);
            else if (settingValue.equals("sensors_only"))
                result = systemConfigManager.setLocationProviderMode(1);

        } else if (settingName.equals(PolicySetting.MASTER_CLEAR_BLOCKED.toString())) {
            result = systemConfigManager.setFactoryResetBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.MOBILE_DATA_BLOCKED.toString())) {
            result = telephonyConfigManager.setMobileDataBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.MOBILE_DATA_ENABLE.toString())) {
            // The manager's return value is not used and the branch reports true; only an
            // AfexException from the call makes it fail.
            telephonyConfigManager.setMobileDataEnabled(settingValue.equals("1"));
            result = true;
        } else if (settingName.equals(PolicySetting.MOBILE_DATA_STATE_CHANGE_BLOCKED.toString())) {
            result = telephonyConfigManager.setMobileDataStateChangeBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.NON_MARKET_INSTALL_BLOCKED.toString())) {
            result = appInstallManager.setNonMarketInstallBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.OTA_BLOCKED.toString())) {
            result = systemConfigManager.setOtaBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.PACKAGE_VERIFIER_BLOCKED.toString())) {
            result = appInstallManager.setPackageVerifierBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.PACKAGE_VERIFIER_ENABLE.toString())) {
            result = appInstallManager.setPackageVerifierEnabled(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.PREFERRED_APN_CHANGE_BLOCKED.toString())) {
            result = telephonyConfigManager.setPreferredApnChangeBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.RECENT_APPS_DIALOG_BLOCKED.toString())) {
            result = systemConfigManager.setRecentAppsDialogBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.SCREENSHOT_BLOCKED.toString())) {
            result = systemConfigManager.setScreenshotBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.SCREEN_PASSWORD.toString())) {
            // An empty password leaves the current one in place and reports success. Otherwise the
            // device locks immediately only after resetPassword succeeds, so a rejected password
            // never locks the screen.
            if (!settingValue.equals("")) {
                result = afexAdminManager.resetPassword(settingValue, 0);
                if (result) {
                    afexAdminManager.lockNow();
                }
            } else {
                result = true;
            }
        } else if (settingName.equals(PolicySetting.SDCARD_BLOCKED.toString())) {
            result = peripheralConfigManager.setSdCardBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.TEXT_SELECTION_BLOCKED.toString())) {
            // Uses the same manager call as COPY_PASTE_BLOCKED, so both settings drive one state
            // and whichever is applied last wins; getSettingValue also reads both from
            // isCopyPasteBlocked.
            result = systemConfigManager.setCopyPasteBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.TEXT_SHOW_PASSWORD.toString())) {
            result = systemConfigManager.setPasswordVisible(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.TIME_12_24.toString())) {
            result = systemConfigManager.set24HourFormat(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.TIME_ZONE.toString())) {
            result = systemConfigManager.setTimeZone(settingValue);
        } else if (settingName.equals(PolicySetting.UNINSTALL_BLOCKED.toString())) {
            result = appInstallManager.setUninstallBlocked(settingValue.equals("1"));
            Log.d(logTag, "==========================>uninstall blocked setting value = " + settingValue + " and result is = " + result+"settingvalueequals1 = "+(settingValue.equals("1")));
        } else if (settingName.equals(PolicySetting.USB_STORAGE_BLOCKED.toString())) {
            result = peripheralConfigManager.setUmsBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.USB_TETHERING_BLOCKED.toString())) {
            result = networkConfigManager.setUsbTetheringBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.USB_HOST_BLOCKED.toString())) {
            result = peripheralConfigManager.setUsbHostStorageBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.VOLUME_ALARM.toString())
                || settingName.equals(PolicySetting.VOLUME_MUSIC.toString())
                || settingName.equals(PolicySetting.VOLUME_NOTIFICATION.toString())
                || settingName.equals(PolicySetting.VOLUME_RING.toString())
                || settingName.equals(PolicySetting.VOLUME_SYSTEM.toString())) {
            // The policy setting name is used directly as the Settings.System key. A non-numeric
            // value is reported as a failed apply.
            try {
                // Example: VOLUME_MUSIC with "7" writes 7 under the string form of VOLUME_MUSIC;
                // "" or "7.5" throw NumberFormatException and report false.
                result = Settings.System.putInt(context.getContentResolver(), settingName,
                        Integer.parseInt(settingValue));
            } catch (NumberFormatException e) {
                result = false;
            }
        } else if (settingName.equals(PolicySetting.VPN_BLOCKED.toString())) {
            result = networkConfigManager.setVpnBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.WALLPAPER.toString())) {
            // The wallpaper is applied later by a timer or file observer, so true here only means
            // that waiting has started.
            setWallpaperWhenReady(settingValue);
            result = true;
        } else if (settingName.equals(PolicySetting.WIFI_BLOCKED.toString())) {
            result = wifiConfigManager.setWifiBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.WIFI_ON.toString())) {
            result = wifiConfigManager.setWifiState(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.WIFI_PROFILE_ADD_BLOCKED.toString())) {
            result = wifiConfigManager.setWifiApnAddBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.AIRPLANE_MODE_ENABLED.toString())) {
            // Unsupported manager versions return false straight away for the three airplane-mode
            // settings instead of throwing, so they never reach the user-restriction fallback.
            if (!isAirplaneModeSupported()) {
                return false;
            } else {
                result = systemConfigManager.setAirplaneModeEnabled(settingValue.equals("1"));
            }
        } else if (settingName.equals(PolicySetting.AIRPLANE_MODE_BLOCKED.toString())) {
            if (!isAirplaneModeSupported()) {
                return false;
            } else {
                result = systemConfigManager.setAirplaneModeBlocked(settingValue.equals("1"));
            }
        } else if (settingName.equals(PolicySetting.AIRPLANE_MODE_CHANGE_BLOCKED.toString())) {
            if (!isAirplaneModeSupported()) {
                return false;
            } else {
                result = systemConfigManager.setAirplaneModeStateChangeBlocked(settingValue.equals("1"));
            }
        } else if (settingName.equals(PolicySetting.SAFE_MODE_BLOCKED.toString())) {
            // Safe mode has its own version gate, isSafeModeSupported, with the same early false.
            if (!isSafeModeSupported()) {
                return false;
            } else {
                result = systemConfigManager.setSafeModeBlocked(settingValue.equals("1"));
            }
        } else if (settingName.equals(PolicySetting.WIFI_PASSWD_SHOW_BLOCKED.toString())) {
            result = wifiConfigManager.setWifiPasswordHidden(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.WIFI_STATE_CHANGE_BLOCKED.toString())) {
            result = wifiConfigManager.setWifiStateChangeBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.WIFI_TETHERING_BLOCKED.toString())) {
            result = networkConfigManager.setWifiTetheringBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.SELECTED_MOBILE_APN.toString())) {
            // Lift the preferred APN lock while the APN is switched
            boolean isBlock = false;
            // The lock state is read first so it can be restored at the end; if the read fails,
            // isBlock stays false and nothing is restored later.
            try {
                isBlock = telephonyConfigManager.isPreferredApnChangeBlocked();
                if (isBlock)
                    telephonyConfigManager.setPreferredApnChangeBlocked(!isBlock);
            } catch (AfexException e1) {
            }

            // Each check in the chain sets err and stops; any error leaves result false without
            // throwing. networkOperator is assigned inside a condition so the later checks can use
            // it.
            boolean err = false;
            String mcc = null;
            String networkOperator = null;
            if (this.telephonyManager == null) {
                Log.d(logTag, "telephonyManager is null, could not set default mobile apn");
                err = true;
            } else if (TextUtils.isEmpty(settingValue)) {
                Log.d(logTag, "settingValue is empty, could not set default mobile apn");
                err = true;
            } else if (TextUtils.isEmpty((networkOperator = this.telephonyManager.getNetworkOperator()))) {
                Log.d(logTag, "networkOperator is empty, could not set default mobile apn");
                err = true;
            } else if ((networkOperator != null) && (networkOperator.length() < 4)) {
                Log.d(logTag,
                        "networkOperator.length() < 4, could not set default mobile apn. Is it "
                                + networkOperator);
                err = true;
            } else if (TextUtils.isEmpty((mcc = networkOperator.substring(0, 3)))) {
                Log.d(logTag, "mcc is empty, could not set default mobile apn");
                err = true;
            }

            if (!err) {
                // Only APNs saved for the current country code are searched, so an APN saved under
                // another country is logged as not found.
                List<MobileApnConfig> apnList = telephonyConfigManager
                        .getAllSavedMobileApnConfigsForCountry(mcc);
                if ((apnList != null) && (!apnList.isEmpty())) {
                    int apnPos = -1;
                    // Picks the first APN whose name equals the setting value exactly, case
                    // included; entries with empty names are skipped.
                    for (int i = 0; i < apnList.size(); i++) {
                        String apnName = apnList.get(i).getName();
                        if (!TextUtils.isEmpty(apnName)) {
                            if ((apnName != null) && (apnName.equals(settingValue))) {
                                apnPos = i;
                                break;
                            }
                        }
                    }

                    if (apnPos != -1) {
                        // The APN is selected by netId rather than by name, so when names repeat
                        // the first matching entry in the list wins.
                        result = telephonyConfigManager.setPreferredApn(apnList.get(apnPos).getNetId());
                    } else {
                        Log.d(logTag, "apn is not found int apnList, could not set default mobile apn");
                    }
                } else {
                    Log.d(logTag, "apnList is empty, could not set default mobile apn");
                }
            }

            // Restores the preferred-APN lock only when it was on before; this runs on every path,
            // the error paths included.
            if (isBlock) {
                try {
                    telephonyConfigManager.setPreferredApnChangeBlocked(isBlock);
                } catch (AfexException e) {
                }
            }
        } else if (settingName.equals(PolicySetting.NFC_BLOCKED.toString())) {
            result = peripheralConfigManager.setNfcBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.EMAIL_ACCOUNT_ADDITION_BLOCKED.toString())) {
            result = emailConfigManager.setEmailAccountSetupBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.SMS_SEND_BLOCKED.toString())) {
            result = telephonyConfigManager.setSmsSendingBlocked((settingValue.equals("1")));
        } else if (settingName.equals(PolicySetting.SMS_RECEIVED_BLOCKED.toString())) {
            result = telephonyConfigManager.setSmsReceivingBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.DNS_BLACK_LIST.toString())) {
            // An empty value clears the whole blacklist. A non-empty value is split on ";" and
            // each entry added without clearing first, so older entries stay. result is the AND of
            // every add: for "alpha;beta" where the second add fails, alpha is still added but the
            // branch reports false.
            if (TextUtils.isEmpty(settingValue)) {
                result = networkConfigManager.clearDnsBlacklist();
            } else {
                List<String> list = StringUtils.split(settingValue, ";");
                result = true;
                for (String item : list) {
                    result &= networkConfigManager.addDnsToBlacklist(item);
                }
            }
        } else if (settingName.equals(PolicySetting.LOCK_PATTERN_VISIBILITY_BLOCKED.toString())) {
            result = systemConfigManager.setLockPatternVisibilityBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.MULTI_USER_BLOCKED.toString())) {
            result = systemConfigManager.setMultiUserBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.MICROPHONE_BLOCKED.toString())) {
            result = peripheralConfigManager.setMicrophoneBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.PROXY_GLOBAL.toString())) {
            // An empty value sets a direct proxy with no host and port -1, through ProxyProperties
            // up to API 19 and ProxyInfo above. The call's outcome is not checked, and result
            // stays false on this path.
            if (TextUtils.isEmpty(settingValue)) {
                if (Build.VERSION.SDK_INT <= 19) {
                    networkConfigManager.setGlobalProxy(new ProxyProperties(null, -1, null));
                } else {
                    networkConfigManager.setGlobalProxyInfo(ProxyInfo.buildDirectProxy(null, -1));
                }
            } else {
                // A value has the form host:port, optionally followed by ";" and a comma-separated
                // exclusion list. Example: "proxyhost:8080;alpha,beta" gives host proxyhost, port
                // 8080 and exclusions [alpha, beta]; text after a second ";" is ignored.
                List<String> list = StringUtils.split(settingValue, ";");
                List<String> exclusions = new ArrayList<>();
                try {
                    // A scheme is prefixed because java.net.URI only splits the authority into
                    // host and port for a hierarchical URI. A missing port makes getPort() return
                    // -1, which is passed straight on.
                    URI uri = new URI("ardich://" + list.get(0));
                    if (list.size() > 1) 
                        exclusions = StringUtils.split(list.get(1), ",");
                    if (Build.VERSION.SDK_INT <= 19) {
                        // The older ProxyProperties path takes the exclusions as one comma-joined
                        // string, or null when there are none.
                        String ex = exclusions.isEmpty()? null : StringUtils.join(exclusions, ",");
                        networkConfigManager.setGlobalProxy(new ProxyProperties(
                                uri.getHost(), uri.getPort(), 
                                ex));
                    } else {
                        ProxyInfo proxyInfo = ProxyInfo.buildDirectProxy(uri.getHost(), uri.getPort(), exclusions);
                        networkConfigManager.setGlobalProxyInfo(proxyInfo);
                    }
                    // Reached only when nothing above threw; any exception, such as a malformed
                    // URI, leaves result false.
                    result = true;
                } catch (Exception e) {
                }
            }
        } else if (settingName.equals(PolicySetting.UMS_BLOCKED.toString())) {
            result = peripheralConfigManager.setUmsBlocked(settingValue.equals("1"));
        } else if (settingName.equals(PolicySetting.LOCATION_STATE_CHANGE_BLOCKED.toString())) {
            // NoSuchMethodError is caught because the manager on the device may lack this method;
            // result then stays false.
            try {
                result = systemConfigManager.setLocationStateChangeBlocked(settingValue.equals("1"));
            } catch (NoSuchMethodError e) {
                // Do nothing
            }
        } else {
            // Unmatched names get one last try as DevicePolicyManager user restrictions from API
            // 21 on; a false from applyUserRestriction, whether for an unknown name or a non-owner
            // app, becomes an UnknownSetting exception.
            if (Build.VERSION.SDK_INT >= 21) {
                result = applyUserRestriction(settingName, settingValue.equals("1"));
                if (!result)
                    throw new AfexException("UnknownSetting");
            } else {
                throw new AfexException("UnknownSetting");
            }
        }

        return result;
    }

    /**
     * Waits for the file at wallpaperPath to be written before applying it. A fallback timer
     * applies the file after WALLPAPER_TIMER_S unless the observer has seen activity first;
     * CLOSE_WRITE applies it at once, while MODIFY only cancels the timer and leaves the apply to
     * a later CLOSE_WRITE. Each call replaces the previous request's timer and observer.
     */
    private void setWallpaperWhenReady(final String wallpaperPath) {
        if (wallpaperTimer != null) {
            wallpaperTimer.cancel();
            wallpaperTimer = null;
        }
        // Reset before the new timer and observer exist, so a flag left by a previous file cannot
        // suppress this one.
        wallpaperSet = false;

        if (wallpaperObserver != null) {
            wallpaperObserver.stopWatching();
        }

        // A new Timer runs on its own background thread; the task fires once after the delay and
        // sets the wallpaper only if no file event has claimed the request.
        wallpaperTimer = new Timer();
        wallpaperTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!wallpaperSet) {
                    SystemUtil.setWallpaper(context, wallpaperPath);
                }
            }

        }, WALLPAPER_TIMER_S);

        // Events are delivered on the observer's own thread, separate from both the caller and the
        // timer thread.
        wallpaperObserver = new FileObserver(wallpaperPath) {
            @Override
            public void onEvent(int event, String path) {
                Log.d(logTag, "Event: " + event);
                // CLOSE_WRITE marks a finished write: the observer stops itself, the timer is
                // cancelled and the wallpaper is applied immediately.
                if (event == FileObserver.CLOSE_WRITE) {
                    Log.d(logTag, "File close on write: " + path);
                    wallpaperObserver.stopWatching();
                    wallpaperObserver = null;

                    wallpaperSet = true;
                    if (wallpaperTimer != null) {
                        wallpaperTimer.cancel();
                        wallpaperTimer = null;
                    }
                    SystemUtil.setWallpaper(context, wallpaperPath);
                } else if (event == FileObserver.MODIFY) {
                    wallpaperSet = true;
                    if (wallpaperTimer != null) {
                        wallpaperTimer.cancel();
                        wallpaperTimer = null;
                    }
                }
            }
        };

        // Watching starts after the timer is scheduled, so the fallback is in place even if no
        // event ever arrives.
        wallpaperObserver.startWatching();
    }

    /**
     * Removes the kiosk override when kiosk is true or the default-launcher override when false,
     * then puts back the user's saved default launcher unless it is missing or the
     * NO_DEFAULT_LAUNCHER marker. An AfexException stops the remaining steps silently, so a failed
     * clear also skips the restore.
     */
    private void clearLauncherOverride(final boolean kiosk) {
        try {
            if (kiosk)
                kioskModeManager.clearKioskMode();
            else
                systemConfigManager.clearDefaultLauncher();

            String userDefaultLauncher = getUserDefaultLauncher();
            if (userDefaultLauncher != null && !userDefaultLauncher.equals("NO_DEFAULT_LAUNCHER")) {
                Log.d(logTag, "setDefaultLauncher: " + userDefaultLauncher);
                systemConfigManager.setDefaultLauncher(userDefaultLauncher);
            }
        } catch (AfexException ex) {
        }
    }

    /**
     * Saves the user's own default launcher in LAUNCHERS prefs before a policy launcher takes
     * over, then stores the new profile's launcher values for the next call. Kiosk values are
     * first normalised: a URL or a package that is not a home app becomes this app's package,
     * since that is what holds the kiosk. With no earlier policy launcher, the current system
     * default is the user's. Otherwise it is recorded as the user's only when it differs from the
     * previous policy launcher.
     */
    private void updateLaunchers(final String productName, final String profileName) {
        String launcherPolicy = launcherResolver.getSettingValue(productName, profileName,
                PolicySetting.DEFAULT_LAUNCHER.toString());
        String launcherKioskPolicy = launcherResolver.getSettingValue(productName, profileName,
                PolicySetting.KIOSK_LAUNCHER.toString());

        // URL or non-home kiosk launchers resolve to this app
        String productLauncher = getProductLauncher();
        String productKioskLauncher = getProductKioskLauncher();

        if (Validators.isUrl(productKioskLauncher, true)) {
            productKioskLauncher = context.getPackageName();
        } else if (!KioskUtils.isHomeApp(context, productKioskLauncher)) {
            productKioskLauncher = context.getPackageName();
        }

        // The profile's kiosk value is normalised the same way as the stored one before being
        // saved, so product_kiosk_launcher holds the package that is really set as kiosk launcher.
        if (Validators.isUrl(launcherKioskPolicy, true)) {
            launcherKioskPolicy = context.getPackageName();
        } else if (!KioskUtils.isHomeApp(context, launcherKioskPolicy)) {
            launcherKioskPolicy = context.getPackageName();
        }

        // No launcher from policy yet, keep user's defaults
        if (TextUtils.isEmpty(productLauncher) && TextUtils.isEmpty(productKioskLauncher)) {
            // First policy launcher: the current system default, or NO_DEFAULT_LAUNCHER when there
            // is none or the read fails, becomes the user's saved launcher.
            String userDefLauncher = null;
            try {
                userDefLauncher = systemConfigManager.getDefaultLauncher();
            } catch (AfexException e1) {
            }

            if (userDefLauncher != null) {
                setUserDefaultLauncher(userDefLauncher);
            } else {
                setUserDefaultLauncher("NO_DEFAULT_LAUNCHER");
            }
        } else {
            // Get user's default launcher
            if (!TextUtils.isEmpty(productKioskLauncher)) {
                productLauncher = productKioskLauncher;
            } else if (TextUtils.isEmpty(productLauncher)) {
                productLauncher = null;
            }

            // Starts as the policy launcher so that a failed read looks like no change and records
            // nothing.
            String userDefLauncher = productLauncher;
            try {
                userDefLauncher = systemConfigManager.getDefaultLauncher();
            } catch (AfexException e1) {
            }

            // Example: saved policy launcher P and system default U store U as the user's
            // launcher; if the default is still P, the earlier saved user launcher is kept. A null
            // default is stored as NO_DEFAULT_LAUNCHER.
            if (!productLauncher.equals(userDefLauncher)) {
                if (userDefLauncher == null)
                    userDefLauncher = "NO_DEFAULT_LAUNCHER";
                setUserDefaultLauncher(userDefLauncher);
            }
        }

        // Backup last launchers from policy
        setProductLauncher(launcherPolicy);
        // Both profile values are saved only after the comparison above has used the previous
        // ones.
        setProductKioskLauncher(launcherKioskPolicy);
    }

    /**
     * Blocks every controllable built-in and external app except those listed for this product and
     * profile in AppControlDao, and except this app itself. The lists are built on the calling
     * thread, the blocking runs on a new thread, and true is returned before any app is blocked; a
     * failure while building the lists is printed and also returns true.
     */
    private boolean disableControllableApps(final String productName, final String profileName) {
        final List<String> appsToBlock;
        
        try {
            Log.d(logTag, "disabling controllable apps");
            List<String> builtInApps = AppControlManager.getInterface(
                    context).getControllableBuiltinAppList();
            List<String> externalApps = AppControlManager.getInterface(
                    context).getControllableExternalAppList();
            // External apps are appended to the list returned for built-in apps, so that returned
            // list must be modifiable.
            for (String externalApp : externalApps)
                builtInApps.add(externalApp);
            appsToBlock = filterOutPolicyApps(productName, profileName, builtInApps);
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
        
        new Thread(new Runnable() {

            @Override
            public void run() {
                Log.i(logTag, "apps to be blocked");
                for (String item : appsToBlock) {
                    Log.i(logTag, "-->" + item);
                }

                for (String item : appsToBlock) {
                    try {
                        boolean result = false;
                        // This app's own package is skipped even when a manager lists it as
                        // controllable; each failure is logged and the loop goes on to the next
                        // package.
                        if (!context.getPackageName().equals(item)) {
                            result = AppControlManager.getInterface(
                                    context).setPackageBlocked(item, true);
                            Log.i(logTag, "app block result "
                                    + item + "=" + result);
                        }
                    } catch (Exception e) {
                        Log.i(logTag, "app could not blocked=" + item);
                        e.printStackTrace();
                    }
                }
            }

        }).start();

        return true;
    }

    /**
     * Returns the packages of list that do not appear in the product/profile control list, keeping
     * their order and comparing by exact string equality. Each package is checked against the
     * whole control list, so the cost grows with the product of both sizes. Example: list [a, b,
     * c] with control list [b] gives [a, c].
     */
    private List<String> filterOutPolicyApps(String productName, String profileName, List<String> list) {
        List<String> controlList = AppControlDao.getInstance(context).getPackages(productName, profileName);

        List<String> reducedList = new ArrayList<>();

        for (String pckgName : list) {
            boolean isInControlApps = false;
            for (String controlListItem : controlList) {
                if (controlListItem.equals(pckgName)) {
                    Log.d(logTag, "===>found in policy list = " + controlListItem);
                    isInControlApps = true;
                    break;
                }
            }

            if (!isInControlApps) {
                reducedList.add(pckgName);
            }
        }

        return reducedList;
    }

    /**
     * Switches manager-level blocks back off, clears launcher and kiosk overrides, lifts the user
     * restrictions and empties the app, Wi-Fi and install lists. Each call has its own try so one
     * AfexException does not stop the rest, and nothing is reported back. Value settings such as
     * time zone, locale, proxy or volumes are left as they are.
     */
    public void resetAllRestrictions() {
        try {
            peripheralConfigManager.setAdbBlocked(false);
        } catch (AfexException e) {
        }

        try {
            networkConfigManager.setTetheringBlocked(false);
        } catch (AfexException e) {
        }

        try {
            systemConfigManager.setAutoRestoreBlocked(false);
        } catch (AfexException e) {
        }

        try {
            systemConfigManager.setAutoSyncWhileRoamingBlocked(false);
        } catch (AfexException e) {
        }

        try {
            systemConfigManager.setBackupBlocked(false);
        } catch (AfexException e) {
        }

        try {
            bluetoothConfigManager.setBluetoothBlocked(false);
        } catch (AfexException e) {
        }

        try {
            peripheralConfigManager.setCameraBlocked(false);
        } catch (AfexException e) {
        }

        try {
            peripheralConfigManager.setCameraPictureBlocked(false);
        } catch (AfexException e) {
        }

        try {
            peripheralConfigManager.setCameraVideoBlocked(false);
        } catch (AfexException e) {
        }

        try {
            systemConfigManager.setCopyPasteBlocked(false);
        } catch (AfexException e) {
        }

        try {
            systemConfigManager.setCrashReportBlocked(false);
        } catch (AfexException e) {
        }

        try {
            systemConfigManager.setDateTimeChangeBlocked(false);
        } catch (AfexException e) {
        }

        try {
            deviceAdminManager.setDeviceAdminBlocked(false);
        } catch (AfexException e) {
        }

        try {
            telephonyConfigManager.setDownloadOverMobileBlocked(false);
        } catch (AfexException e) {
        }

        try {
            networkConfigManager.setHotspotConfigChangeBlocked(false);
        } catch (AfexException e) {
        }

        try {
            appInstallManager.setInstallBlocked(false);
        } catch (AfexException e) {
        }

        try {
            systemConfigManager.setLocationProviderBlocked(false);
        } catch (AfexException e) {
        }

        try {
            systemConfigManager.setFactoryResetBlocked(false);
        } catch (AfexException e) {
        }

        try {
            telephonyConfigManager.setMobileDataBlocked(false);
        } catch (AfexException e) {
        }

        try {
            telephonyConfigManager.setMobileDataStateChangeBlocked(false);
        } catch (AfexException e) {
        }

        try {
            appInstallManager.setNonMarketInstallBlocked(false);
        } catch (AfexException e) {
        }

        try {
            systemConfigManager.setOtaBlocked(false);
        } catch (AfexException e) {
        }

        try {
            appInstallManager.setPackageVerifierBlocked(false);
        } catch (AfexException e) {
        }

        try {
            telephonyConfigManager.setPreferredApnChangeBlocked(false);
        } catch (AfexException e) {
        }

        try {
            systemConfigManager.setRecentAppsDialogBlocked(false);
        } catch (AfexException e) {
        }

        try {
            systemConfigManager.setScreenshotBlocked(false);
        } catch (AfexException e) {
        }

        try {
            peripheralConfigManager.setSdCardBlocked(false);
        } catch (AfexException e) {
        }

        try {
            appInstallManager.setUninstallBlocked(false);
        } catch (AfexException e) {
        }

        try {
            peripheralConfigManager.setUmsBlocked(false);
        } catch (AfexException e) {
        }

        try {
            networkConfigManager.setUsbTetheringBlocked(false);
        } catch (AfexException e) {
        }

        try {
            peripheralConfigManager.setUsbHostStorageBlocked(false);
        } catch (AfexException e) {
        }

        try {
            networkConfigManager.setVpnBlocked(false);
        } catch (AfexException e) {
        }

        try {
            wifiConfigManager.setWifiBlocked(false);
        } catch (AfexException e) {
        }

        try {
            wifiConfigManager.setWifiApnAddBlocked(false);
        } catch (AfexException e) {
        }

        try {
            wifiConfigManager.setWifiStateChangeBlocked(false);
        } catch (AfexException e) {
        }

        // Airplane-mode blocks are only touched when the manager version supports them, the same
        // gate applySettingValue uses.
        if (isAirplaneModeSupported()) {
            try {
                systemConfigManager.setAirplaneModeBlocked(false);
            } catch (AfexException e) {
            }

            try {
                systemConfigManager.setAirplaneModeStateChangeBlocked(false);
            } catch (AfexException e) {
            }
        }

        try {
            networkConfigManager.setWifiTetheringBlocked(false);
        } catch (AfexException e) {
        }

        try {
            peripheralConfigManager.setNfcBlocked(false);
        } catch (AfexException e) {
        }

        try {
            // Writing 0 clears every status bar disabled bit at once, as DISABLE_STATUSBAR does
            // for any value other than "1".
            systemConfigManager.disableStatusBar(0);
        } catch (AfexException e) {
        }

        try {
            emailConfigManager.setEmailAccountSetupBlocked(false);
        } catch (AfexException e) {
        }

        try {
            telephonyConfigManager.setSmsReceivingBlocked(false);
        } catch (AfexException e) {
        }

        try {
            telephonyConfigManager.setSmsSendingBlocked(false);
        } catch (AfexException e) {
        }

        try {
            networkConfigManager.clearDnsBlacklist();
        } catch (AfexException e) {
        }

        try {
            systemConfigManager.setLockPatternVisibilityBlocked(false);
        } catch (AfexException e) {
        }

        try {
            systemConfigManager.setMultiUserBlocked(false);
        } catch (AfexException e) {
        }

        try {
            peripheralConfigManager.setMicrophoneBlocked(false);
        } catch (AfexException e) {
        }

        try {
            peripheralConfigManager.setUmsBlocked(false);
        } catch (AfexException e) {
        }

        try {
            browserConfigManager.setBrowsersBlocked(false);
        } catch (AfexException e) {
        }

        // Also catches NoSuchMethodError, as the apply branch does, for managers without this
        // call.
        try {
            systemConfigManager.setLocationStateChangeBlocked(false);
        } catch (NoSuchMethodError e) {
            // Do nothing
        } catch (AfexException e) {
        }

        // Clear launcher override
        clearLauncherOverride(true);
        // Both overrides are cleared, kiosk first; each clear also restores the saved user default
        // launcher if there is one.
        clearLauncherOverride(false);

        // User restrictions exist only from API 21; each call returns false when this app is not
        // an owner, and the results are ignored.
        if (Build.VERSION.SDK_INT >= 21) {
            applyUserRestriction(PolicySetting.ADD_USER_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.ADJUST_VOLUME_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.APPS_CONTROL_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.CONFIG_BLUETOOTH_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.CONFIG_CELL_BROADCASTS_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.CONFIG_CREDENTIALS_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.CONFIG_MOBILE_NETWORKS_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.CONFIG_TETHERING_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.CONFIG_VPN_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.CONFIG_WIFI_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.CREATE_WINDOWS_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.CROSS_PROFILE_COPY_PASTE_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.DEBUGGING_FEATURES_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.INSTALL_UNKNOWN_SOURCES_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.MODIFY_ACCOUNTS_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.MOUNT_PHYSICAL_MEDIA_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.OUTGOING_CALLS_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.REMOVE_USER_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.SHARE_LOCATION_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.UNMUTE_MICROPHONE_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.USB_FILE_TRANSFER_BLOCKED.toString(), false);
            applyUserRestriction(PolicySetting.SMS_BLOCKED.toString(), false);
        }

        try {
            kioskModeManager.clearKioskMode();
        } catch (AfexException e) {
        }

        try {
            appControlManager.clearBlackPermissions();
        } catch (AfexException e) {
        }

        try {
            appInstallManager.clearBlacklist();
        } catch (AfexException e) {
        }

        try {
            appInstallManager.clearWhitelist();
        } catch (AfexException e) {
        }

        try {
            wifiConfigManager.clearBlacklist();
        } catch (AfexException e) {
        }

        try {
            wifiConfigManager.clearWhitelist();
        } catch (AfexException e) {
        }

        try {
            appInstallManager.clearInstallPolicies();
        } catch (AfexException e) {
        }

        try {
            wifiConfigManager.clearWifiNetworkPolicy();
        } catch (AfexException e) {
        }

        try {
            appControlManager.clearAppControlItems();
        } catch (AfexException e) {
        }
    }

    /**
     * Reads one setting back in the string form applySettingValue accepts: "1"/"0" for flags, raw
     * strings for text values, "NONE" for an unset browser, launcher, kiosk package or NTP server.
     * result starts as "0", so branches gated on manager support return "0" when unsupported.
     * Unknown names throw AfexException("UnknownSetting"); there is no user-restriction fallback
     * as on the apply side.
     */
    private String getSettingValue(String settingName) throws AfexException {
        String result = "0";

        if (settingName.equals(PolicySetting.ADB_BLOCKED.toString())) {
            result = peripheralConfigManager.isAdbBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.ADB_ENABLED.toString())) {
            result = peripheralConfigManager.isAdbEnabled() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.ALL_BROWSERS_BLOCKED.toString())) {
            result = browserConfigManager.isBrowsersBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.ALL_TETHERING_BLOCKED.toString())) {
            result = networkConfigManager.isTetheringBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.AUTO_DATE_TIME.toString())) {
            result = systemConfigManager.isAutoDateTimeEnabled() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.AUTO_RESTORE_BLOCKED.toString())) {
            result = systemConfigManager.isAutoRestoreBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.AUTO_SYNC_WHILE_ROAMING_BLOCKED.toString())) {
            result = systemConfigManager.isAutoSyncWhileRoamingBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.BACKUP_BLOCKED.toString())) {
            result = systemConfigManager.isBackupBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.BLUETOOTH_BLOCKLED.toString())) {
            result = bluetoothConfigManager.isBluetoothBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.BLUETOOTH_ON.toString())) {
            result = bluetoothConfigManager.isBluetoothOn() ? "1" : "0";
        }

        else if (settingName.equals(PolicySetting.BOOT_ANIMATION.toString()))
            return "mSystemConfigManager.getBootAnimation();";

        else if (settingName.equals(PolicySetting.CAMERA_BLOCKED.toString())) {
            result = peripheralConfigManager.isCameraBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.CAMERA_PICTURE_BLOCKED.toString())) {
            result = peripheralConfigManager.isCameraPictureBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.CAMERA_VIDEO_BLOCKED.toString())) {
            result = peripheralConfigManager.isCameraVideoBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.COPY_PASTE_BLOCKED.toString())) {
            result = systemConfigManager.isCopyPasteBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.CRASH_REPORT_BLOCKED.toString())) {
            result = systemConfigManager.isCrashReportBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.CUSTOM_NTP_SERVER.toString())) {
            // An unsupported manager and an unset server both read as "NONE".
            if (!isCustomNtpSupported() || systemConfigManager.getCustomNtpServer() == null)
                result = "NONE";
            else
                result = systemConfigManager.getCustomNtpServer();

        } else if (settingName.equals(PolicySetting.DATA_ROAMING.toString()))
            result = telephonyConfigManager.isDataRoamingEnabled() ? "1" : "0";

        else if (settingName.equals(PolicySetting.DATE_FORMAT.toString()))
            result = systemConfigManager.getDateFormat();

        else if (settingName.equals(PolicySetting.DATE_TIME_CHANGE_BLOCKED.toString())) {
            result = systemConfigManager.isDateTimeChangeBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.DEFAULT_BROWSER.toString())) {
            // A null browser reads as "NONE"; the default launcher and kiosk package below use the
            // same marker.
            result = browserConfigManager.getDefaultBrowser();
            if (result == null)
                result = "NONE";

        } else if (settingName.equals(PolicySetting.DEFAULT_INPUT_METHOD.toString())) {
            result = systemConfigManager.getDefaultInputMethod();

        } else if (settingName.equals(PolicySetting.DEFAULT_LAUNCHER.toString())) {
            result = systemConfigManager.getDefaultLauncher();
            if (result == null)
                result = "NONE";
        } else if (settingName.equals(PolicySetting.DEVICE_ADMIN_BLOCKED.toString())) {
            result = deviceAdminManager.isDeviceAdminBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.DISABLE_STATUSBAR.toString())) {
            // Returns the whole disabled-items bitmask as a decimal number rather than "1"/"0";
            // for example bits 0x100000 and 0x200000 read as "3145728".
            result = String.valueOf(systemConfigManager.getStatusBarDisabledItems());
        } else if (settingName.equals(PolicySetting.DOWNLOAD_OVER_MOBILE_BLOCKED.toString())) {
            result = telephonyConfigManager.isDownloadOverMobileBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.HOTSPOT_CONFIG_CHANGE_BLOCKED.toString())) {
            result = networkConfigManager.isHotspotConfigChangeBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.INSTALL_BLOCKED.toString())) {
            result = appInstallManager.isInstallBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.INSTALL_NON_MARKET_APPS.toString())) {
            result = appInstallManager.isNonMarketInstallEnabled() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.KIOSK_LAUNCHER.toString())) {
            result = kioskModeManager.getKioskModePackage();
            if (result == null)
                result = "NONE";
        } else if (settingName.equals(PolicySetting.LOCATION_PROVIDERS_BLOCKED.toString())) {
            result = (systemConfigManager.isLocationProviderBlocked()) ? "1" : "0";
        } else if (settingName.equals(PolicySetting.LOCATION_PROVIDERS_ENABLE.toString())) {
            // location modes: 0 off, 1 sensors only, 2 battery saving, 3 high accuracy
            int locForProvider = systemConfigManager.getLocationProviderMode();
            // Any mode outside 0 to 3 reads as null, which getSetting passes on unchanged.
            if (locForProvider == 0)
                result = "off";
            else if (locForProvider == 3)
                result = "high_accuracy";
            else if (locForProvider == 2)
                result = "battery_saving";
            else if (locForProvider == 1)
                result = "sensors_only";
            else
                result = null;

        } else if (settingName.equals(PolicySetting.MASTER_CLEAR_BLOCKED.toString())) {
            result = systemConfigManager.isFactoryResetBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.MOBILE_DATA_BLOCKED.toString())) {
            result = telephonyConfigManager.isMobileDataBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.MOBILE_DATA_ENABLE.toString())) {
            result = telephonyConfigManager.isMobileDataEnabled() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.MOBILE_DATA_STATE_CHANGE_BLOCKED.toString())) {
            result = telephonyConfigManager.isMobileDataStateChangeBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.NON_MARKET_INSTALL_BLOCKED.toString())) {
            result = appInstallManager.isNonMarketInstallBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.OTA_BLOCKED.toString())) {
            result = systemConfigManager.isOtaBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.PACKAGE_VERIFIER_BLOCKED.toString())) {
            result = appInstallManager.isPackageVerifierBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.PACKAGE_VERIFIER_ENABLE.toString())) {
            result = appInstallManager.isPackageVerifierEnabled() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.PREFERRED_APN_CHANGE_BLOCKED.toString())) {
            result = telephonyConfigManager.isPreferredApnChangeBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.RECENT_APPS_DIALOG_BLOCKED.toString())) {
            result = systemConfigManager.isRecentAppsDialogBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.SCREENSHOT_BLOCKED.toString())) {
            result = systemConfigManager.isScreenshotBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.SDCARD_BLOCKED.toString()))
            result = peripheralConfigManager.isSdCardBlocked() ? "1" : "0";

        else if (settingName.equals(PolicySetting.TEXT_SELECTION_BLOCKED.toString())) {
            result = systemConfigManager.isCopyPasteBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.TEXT_SHOW_PASSWORD.toString())) {
            result = systemConfigManager.isPasswordVisible() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.TIME_12_24.toString())) {
            result = systemConfigManager.is24HourFormat() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.TIME_ZONE.toString())) {
            result = systemConfigManager.getTimeZone();

        } else if (settingName.equals(PolicySetting.UNINSTALL_BLOCKED.toString())) {
            result = appInstallManager.isUninstallBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.USB_STORAGE_BLOCKED.toString())) {
            result = peripheralConfigManager.isUmsBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.USB_TETHERING_BLOCKED.toString())) {
            result = networkConfigManager.isUsbTetheringBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.USB_HOST_BLOCKED.toString())) {
            result = peripheralConfigManager.isUsbHostStorageBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.VOLUME_ALARM.toString())
                || settingName.equals(PolicySetting.VOLUME_MUSIC.toString())
                || settingName.equals(PolicySetting.VOLUME_NOTIFICATION.toString())
                || settingName.equals(PolicySetting.VOLUME_RING.toString())
                || settingName.equals(PolicySetting.VOLUME_SYSTEM.toString())) {
            try {
                // Reads the integer stored under the policy name itself, the same key the apply
                // branch writes; a missing key yields null.
                result = String.valueOf(Settings.System.getInt(context.getContentResolver(), settingName));
            } catch (SettingNotFoundException e) {
                result = null;
                Log.d(logTag, "getSettingValue Exception = " + e.toString());
            }
        } else if (settingName.equals(PolicySetting.VPN_BLOCKED.toString())) {
            result = networkConfigManager.isVpnBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.WALLPAPER.toString())) {
            return "mSystemConfigManager.getWallpaper();";

        } else if (settingName.equals(PolicySetting.WIFI_BLOCKED.toString())) {
            result = wifiConfigManager.isWifiBlocked() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.WIFI_ON.toString())) {
            result = wifiConfigManager.isWifiOn() ? "1" : "0";

        } else if (settingName.equals(PolicySetting.WIFI_PROFILE_ADD_BLOCKED.toString())) {
            result = wifiConfigManager.isWifiApnAddBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.AIRPLANE_MODE_ENABLED.toString())) {
            // When the version gate fails, the initial "0" is returned.
            if (isAirplaneModeSupported())
                result = systemConfigManager.isAirplaneModeEnabled() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.AIRPLANE_MODE_BLOCKED.toString())) {
            if (isAirplaneModeSupported())
                result = systemConfigManager.isAirplaneModeBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.AIRPLANE_MODE_CHANGE_BLOCKED.toString())) {
            if (isAirplaneModeSupported())
                result = systemConfigManager.isAirplaneModeStateChangeBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.SAFE_MODE_BLOCKED.toString())) {
            if (isSafeModeSupported())
                result = systemConfigManager.isSafeModeBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.WIFI_PASSWD_SHOW_BLOCKED.toString())) {
            result = wifiConfigManager.isWifiPasswordHidden() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.WIFI_STATE_CHANGE_BLOCKED.toString())) {
            result = wifiConfigManager.isWifiStateChangeBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.WIFI_TETHERING_BLOCKED.toString())) {
            result = networkConfigManager.isWifiTetheringBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.LOCALE.toString())) {
            result = systemConfigManager.getLocale();
        } else if (settingName.equals(PolicySetting.NFC_BLOCKED.toString())) {
            result = peripheralConfigManager.isNfcBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.EMAIL_ACCOUNT_ADDITION_BLOCKED.toString())) {
            result = emailConfigManager.isEmailAccountSetupBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.SMS_SEND_BLOCKED.toString())) {
            result = telephonyConfigManager.isSmsSendingBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.SMS_RECEIVED_BLOCKED.toString())) {
            result = telephonyConfigManager.isSmsReceivingBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.DNS_BLACK_LIST.toString())) {
            // Returns the blacklist joined with ";", the same separator the apply branch splits
            // on, so the value can be applied again as it is.
            return StringUtils.join(networkConfigManager.getDnsBlacklist(), ";");
        } else if (settingName.equals(PolicySetting.LOCK_PATTERN_VISIBILITY_BLOCKED.toString())) {
            result = systemConfigManager.isLockPatternVisibilityBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.MULTI_USER_BLOCKED.toString())) {
            result = systemConfigManager.isMultiUserBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.MICROPHONE_BLOCKED.toString())) {
            result = peripheralConfigManager.isMicrophoneBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.PROXY_GLOBAL.toString())) {
            // Rebuilds the host:port;exclusions form that applySettingValue parses. No host yields
            // null, a port of -1 is left out, and no exclusions leaves out the ";" part. Example:
            // host proxyhost, port 8080 and exclusions alpha and beta read back as
            // "proxyhost:8080;alpha,beta".
            String host = null;
            int port = -1;
            String exclusions = null;

            if (Build.VERSION.SDK_INT <= 19) {
                ProxyProperties proxy = networkConfigManager.getGlobalProxy();
                if (proxy != null) {
                    host = proxy.getHost();
                    port = proxy.getPort();
                    exclusions = proxy.getExclusionList();
                }
            } else {
                ProxyInfo proxyInfo = networkConfigManager.getGlobalProxyInfo();
                if (proxyInfo != null) {
                    host = proxyInfo.getHost();
                    port = proxyInfo.getPort();
                    exclusions = StringUtils.join(proxyInfo.getExclusionList(), ",");
                }
            }

            if (host == null) 
                return null;
            if (port > -1) 
                host += ":" + String.valueOf(port);
            if (TextUtils.isEmpty(exclusions))
                return host;
            host += ";" + exclusions;
            return host;
        } else if (settingName.equals(PolicySetting.UMS_BLOCKED.toString())) {
            result = peripheralConfigManager.isUmsBlocked() ? "1" : "0";
        } else if (settingName.equals(PolicySetting.LOCATION_STATE_CHANGE_BLOCKED.toString())) {
            // A manager without this method leaves the initial "0".
            try {
                result = systemConfigManager.isLocationStateChangeBlocked() ? "1" : "0";
            } catch (NoSuchMethodError e) {
                // Do nothing
            }

        } else
            throw new AfexException("UnknownSetting");

        return result;
    }

    /**
     * Adds bits to the status bar disabled set: the current set is read, ORed with flags and
     * written back. If the read fails the current set counts as 0, so only flags ends up set.
     * Example: current 0x200000 with flags 1048576 (0x100000) writes 0x300000. DISABLE_STATUSBAR
     * passes -1, which sets every bit. Returns false only when the write fails.
     */
    private boolean enableStatusBarFlags(final int flags) {
        int flagsValue = 0;
        try {
            flagsValue = systemConfigManager.getStatusBarDisabledItems();
        } catch (AfexException e) {
        }

        flagsValue = flagsValue | flags;

        try {
            systemConfigManager.disableStatusBar(flagsValue);
            return true;
        } catch (AfexException e) {
            return false;
        }
    }

    /**
     * Removes bits by ANDing the current set with a mask, so callers pass the complement of the
     * bits to clear. Example: current 0x300000 with ~1048576 leaves 0x200000; DISABLE_STATUSBAR
     * passes 0, which clears all bits. 917504 is 0xE0000, so its complement clears three bits
     * together. A failed read counts as 0, which stays 0 after the AND.
     */
    private boolean disableStatusBarFlags(final int flags) {
        int flagsValue = 0;
        try {
            flagsValue = systemConfigManager.getStatusBarDisabledItems();
        } catch (AfexException e) {
        }

        flagsValue = flagsValue & flags;

        try {
            systemConfigManager.disableStatusBar(flagsValue);
            return true;
        } catch (AfexException e) {
            return false;
        }
    }

    /**
     * Returns false without applying anything when debugDisabled is set, which is taken from
     * AfexModeChecker.deviceOwner once at class load. Any AfexException from the setting,
     * including "UnknownSetting", is swallowed and reported as false, so callers cannot tell an
     * unknown name from a failed apply.
     */
    public boolean applySetting(String productName, String profileName, String settingName, String settingValue) {
        boolean result = false;
        try {
            if (!debugDisabled) {
                result = applySettingValue(productName, profileName, settingName, settingValue);
            }
        } catch (AfexException ex) {
            ex.toString();
        }

        return result;
    }

    /**
     * Reads a setting through getSettingValue. On AfexException it records "AFEX GET [name]
     * FAILED" plus the exception text as a failure for the active product and profile and returns
     * null; a branch that reads null on its own, such as an unknown location mode, also returns
     * null but without a record.
     */
    public String getSetting(String settingName) {
        // Active product and profile are fetched before the read so they are at hand for the
        // failure record.
        final String activeProduct = ActivePolicyStore.getInstance(context).getActiveProduct();
        final String activeProfile = ActivePolicyStore.getInstance(context).getActiveProfile();

        String settingValue = null;

        try {
            settingValue = getSettingValue(settingName);
            return settingValue;
        } catch (AfexException ex) {
            String logMessage = "AFEX GET ["
                    + settingName + "] FAILED " + ex.toString();
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, logMessage);
        }

        return settingValue;
    }

    /**
     * Airplane-mode settings need isAfexSdkAtLeast(context, 5, 10); when it fails, apply returns
     * false and reads give "0".
     */
    private boolean isAirplaneModeSupported() {
        return (AfexVersionChecker.isAfexSdkAtLeast(context, 5, 10)) ? true : false;
    }

    /**
     * Checks isAfexSdkAtLeast(context, 5, 19), not the platform Build.VERSION; automatic time zone
     * and custom NTP server both depend on it.
     */
    private boolean isSdkAtLeast19() {
        return (AfexVersionChecker.isAfexSdkAtLeast(context, 5, 19)) ? true : false;
    }

    private boolean isCustomNtpSupported() {
        return isSdkAtLeast19();
    }

    /**
     * Safe-mode settings need isAfexSdkAtLeast(context, 5, 20), checked on both the apply and read
     * paths.
     */
    private boolean isSafeModeSupported() {
        return (AfexVersionChecker.isAfexSdkAtLeast(context, 5, 20)) ? true : false;
    }


    /**
     * Passed to Timer.schedule as a delay in milliseconds, so the fallback wallpaper apply happens
     * 10 seconds after a request.
     */
    private static final int WALLPAPER_TIMER_S = 10000;
    /**
     * Observer for the pending wallpaper path; nulled by its own CLOSE_WRITE handler and replaced
     * by each new request.
     */
    private FileObserver wallpaperObserver;
    /**
     * Fallback timer for the pending wallpaper; cancelled and nulled by a file event or by a newer
     * request.
     */
    private Timer wallpaperTimer;
}
