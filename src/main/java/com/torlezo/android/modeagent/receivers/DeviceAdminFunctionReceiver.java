/*
 * Handles this app's device admin callbacks, most of which only log and defer to the base
 * receiver. On enable it locks the admin profile and applies two policy settings when the mode
 * checker is enabled. It then calls the base callback. If the enabling intent carries a
 * "createdByDeviceOwner" extra, it records and saves that in AppState, starts ModeService in the
 * foreground and broadcasts the whole extras bundle as configuration. On disable, unless AppState
 * reports a remote lock, it relaunches the update activity through the profile helper.
 */
package com.torlezo.android.modeagent.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.torlezo.android.modeagent.services.ModeService;

import app.apps.AppState;
import app.devicepolicy2.AdminProfileHelper;
import app.syvemex.AfexModeChecker;

public class DeviceAdminFunctionReceiver extends DeviceAdminReceiver {

    public final static int resultCode = 0;
    private static final String logTag = DeviceAdminFunctionReceiver.class.getSimpleName() + "==================>";

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        Log.d(logTag, "admin password changed");
        super.onPasswordChanged(context, intent);
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        Log.d(logTag, "admin password failed");
        super.onPasswordFailed(context, intent);
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        Log.d(logTag, "admin password succeeded");
        super.onPasswordSucceeded(context, intent);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        Log.d(logTag, "admin function disabled");
        super.onDisabled(context, intent);
        // When the device is remotely locked nothing is relaunched after the admin is disabled.
        if (!AppState.getRemoteLocked()) {
            Intent startupIntent = new Intent(context,
                    AppState.getUpdateActivityClass());
            // The activity is started from a receiver, not an activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK for the launch.
            startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AdminProfileHelper profileHelper = AdminProfileHelper.getInstance(context, AppState.getAdminReceiverClass());
            profileHelper.startIntent(startupIntent);
        }
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        Log.d(logTag, "admin disable requested");
        // The base implementation returns null, so the user sees no warning text before confirming
        // the disable.
        return super.onDisableRequested(context, intent);
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        Log.d(logTag, "admin function enabled");
        AdminProfileHelper profileHelper = AdminProfileHelper.getInstance(context, AppState.getAdminReceiverClass());
        // The admin lock and settings are applied before the base callback and before any
        // extras are handled.
        profileHelper.setAdminLocked(true);
        applyAdminSettings(context);
        super.onEnabled(context, intent);
        // Only the presence of the key is tested, not its value; extras with createdByDeviceOwner
        // set to false still take this path.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("createdByDeviceOwner")) {
                Log.d(logTag, "User created by device owner");
                AppState.setCreatedByDeviceOwner(true);
                // The flag is set before saveUser is called, so the save happens after the flag is
                // already true.
                AppState.saveUser();
                // The full extras bundle is forwarded, including the createdByDeviceOwner key
                // itself.
                broadcastConfigurations(context, extras);
            }
        }
    }

    @Override
    public void onLockTaskModeEntering(Context context, Intent intent, String pkg) {
        Log.d(logTag, "onLockTaskModeEntering: " + pkg);
        super.onLockTaskModeEntering(context, intent, pkg);
    }

    @Override
    public void onLockTaskModeExiting(Context context, Intent intent) {
        Log.d(logTag, "onLockTaskModeExiting");
        super.onLockTaskModeExiting(context, intent);
    }

    @Override
    public void onProfileProvisioningComplete(Context context, Intent intent) {
        Log.d(logTag, "onProfileProvisioningComplete");
        super.onProfileProvisioningComplete(context, intent);
    }

    private void applyAdminSettings(Context context) {
        AfexModeChecker afexModeChecker = AfexModeChecker.getInstance(context);
        // When the mode checker is not enabled, enabling the admin changes no secure setting or
        // restriction.
        if (afexModeChecker.isEnabled()) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            // Both policy calls need this component to be the active owner admin; otherwise the
            // platform throws SecurityException, which nothing here catches.
            ComponentName componentName = new ComponentName(context, AppState.getAdminReceiverClass());
            // Sets the secure setting "skip_first_use_hints" to "1" and clears the
            // "no_install_unknown_sources" user restriction, which allows installs from unknown
            // sources.
            devicePolicyManager.setSecureSetting(componentName,
                    "skip_first_use_hints", "1");
            devicePolicyManager.clearUserRestriction(componentName,
                    "no_install_unknown_sources");
        }
    }

    private void broadcastConfigurations(Context context, Bundle extras) {
        // ContextCompat uses startForegroundService on API 26 and above and plain startService
        // below, so the call works on every supported version.
        Intent i = new Intent(context, ModeService.class);
        // The service is started first, before the configuration broadcast.
        ContextCompat.startForegroundService(context, i);
        Intent configIntent = new Intent("com.torlezo.android.modiverse.setconfigurations");
        // The bundle is nested under the single key "configurationParam" rather than merged into
        // the intent's own extras.
        configIntent.putExtra("configurationParam", extras);
        // Only receivers that hold the shared permission get the configuration bundle.
        context.sendBroadcast(configIntent, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION");
    }
}
