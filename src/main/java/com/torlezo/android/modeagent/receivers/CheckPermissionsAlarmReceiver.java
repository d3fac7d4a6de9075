/*
 * Re-grants this app's runtime permissions through the device policy manager when its broadcast
 * arrives. It works only while AppState holds a running mode service. It acts only when the
 * license status is 1, the version check with 4 and 8 passes, and the app is device owner. For
 * each permission in the account store's required list, it reads the grant state for its own
 * package. It forces the state to granted only where it is not already granted. Finally it calls
 * the service's cancelPermissionAlarm, whichever branch was taken.
 */
package com.torlezo.android.modeagent.receivers;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.deviceadmin.DeviceAdminManager;
import com.torlezo.android.modeagent.services.ModeService;

import app.syvemex.AfexVersionChecker;
import app.apps.AppState;
import kiosk.AccountStore;
import app.devicepolicy2.AdminProfileHelper;

import java.util.List;

public class CheckPermissionsAlarmReceiver extends BroadcastReceiver {

    private final String logTag = CheckPermissionsAlarmReceiver.class.getSimpleName();

    private Context context;
    private AdminProfileHelper adminHelper;
    private DevicePolicyManager devicePolicyManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no mode service in AppState the broadcast is ignored entirely, including the final
        // alarm cancel. The receiver's own context argument is replaced by the service's
        // application context for every call below.
        ModeService modeService = AppState.getModeService();
        if (modeService != null) {
            this.context = modeService.getApplicationContext();
            Log.i(logTag, "onReceive");
            try {
                // AfexException is caught only around this whole block, so if it is thrown no
                // permission is touched. Other exception types are not caught here.
                if (AppState.getLicenseStatus() == 1
                        && AfexVersionChecker.isAfexSdkAtLeast(modeService, 4, 8)) {
                    if (DeviceAdminManager.getInterface(this.context).isDeviceOwner()) {
                        devicePolicyManager = (DevicePolicyManager)
                                this.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                        adminHelper = AdminProfileHelper.getInstance(this.context, AppState.getAdminReceiverClass());
                        // getPermissionGrantState and setPermissionGrantState exist from API 23,
                        // so on older devices the owner check still runs but the loop is skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            for (String permission : (List<String>) AccountStore.getRequiredPermissions(modeService)) {
                                // The try sits inside the loop, so a permission the platform
                                // rejects with IllegalArgumentException is logged and the
                                // remaining permissions are still processed.
                                try {
                                    int permissionGrantState = devicePolicyManager.getPermissionGrantState(
                                            adminHelper.getComponentName(),
                                            this.context.getPackageName(), permission);
                                    // Both default and denied states lead to a set call; for
                                    // example a permission the user denied is switched to granted,
                                    // while one already granted costs only the read.
                                    if (permissionGrantState != DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED) {
                                        Log.d(logTag,
                                                "check permission grant state for: " +
                                                        permission + " : " +
                                                        permissionGrantState);
                                        // A false result is only logged; the permission is not
                                        // retried until the next broadcast.
                                        boolean result = devicePolicyManager
                                                .setPermissionGrantState(
                                                        adminHelper.getComponentName(),
                                                        this.context.getPackageName(),
                                                        permission,
                                                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                                        Log.d(logTag,
                                                "set permission grant result for: " +
                                                        permission + " : " + result);
                                    }
                                } catch (IllegalArgumentException e) {
                                    Log.d(logTag,
                                            "permission could not be granted in check permissions for: " +
                                                    permission + " " + e);
                                }
                            }
                        }
                    } else {
                        Log.d(logTag, "is not deviceOwner ");
                    }
                }
            } catch (AfexException afexException) {
                Log.d(logTag, "isDeviceOwner not available " + afexException);
            }
            // This runs after the try block, so it also runs when the license, version or owner
            // checks fail or AfexException was caught.
            modeService.cancelPermissionAlarm();
        }
    }
}
