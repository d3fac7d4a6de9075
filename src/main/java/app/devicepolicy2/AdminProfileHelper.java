/*
 * Wraps Android device-admin activation for one receiver component: requestActivation opens the
 * system consent screen, activate, deactivate and setAdminLocked go through the DeviceAdminManager
 * interface, and isActive asks DevicePolicyManager directly. A single shared instance holds the
 * context, the policy manager and the ComponentName built from the receiver class. Every call
 * therefore acts on the component fixed when the instance was first created.
 */
package app.devicepolicy2;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.deviceadmin.DeviceAdminManager;

public final class AdminProfileHelper {

    private static final String LOG_TAG = "a";

    private static AdminProfileHelper instance;

    private final Context context;
    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName adminComponent;

    private AdminProfileHelper(Context context, Class receiverClass) {
        this.context = context;
        this.adminComponent = new ComponentName(context, receiverClass);
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /**
     * Only the first call builds the instance; the context and receiver class passed on any later
     * call are ignored.
     */
    public static AdminProfileHelper getInstance(Context context, Class receiverClass) {
        if (instance == null) {
            instance = new AdminProfileHelper(context, receiverClass);
        }

        return instance;
    }

    /**
     * Does nothing when the admin is already active or no activity is given. description is a
     * string resource id resolved through the activity, and the outcome comes back to that
     * activity under requestCode.
     */
    public void requestActivation(Activity activity, int requestCode, int description) {

        if (!isActive() && activity != null) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);

            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, this.adminComponent);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(description));

            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns false when setActiveAdmin throws; the exception is only logged.
     */
    public boolean activate() {

        boolean activated = false;

        try {
            activated = DeviceAdminManager
                    .getInterface(context)
                    .setActiveAdmin();
        }
        catch (RuntimeException | AfexException ex) {
            Log.d(LOG_TAG, "activate() Exception=" + ex.toString());
        }
        return activated;
    }

    //deactivate active device admin
    public boolean deactivate() {
        // Reports true whatever happens. If the DeviceAdminManager path throws AfexException,
        // removal falls back to DevicePolicyManager for this helper's own component.
        try {
            if (DeviceAdminManager.getInterface(this.context).isAdminActive()) {
                DeviceAdminManager.getInterface(context).removeActiveAdmin();
            }
        }
        catch (AfexException afexException) {
            Log.d(LOG_TAG, afexException.getMessage());
            devicePolicyManager.removeActiveAdmin(this.adminComponent);
        }

        return true;
    }

    public void setAdminLocked(boolean locked) {
        try {
            DeviceAdminManager.getInterface(this.context).setActiveAdminLocked(locked);
        }
        catch (AfexException e) {
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    public void startIntent(Intent intent) {
        if (intent != null) {
            // setFlags replaces any flags already on the intent; FLAG_ACTIVITY_NEW_TASK lets
            // startActivity run from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    public ComponentName getComponentName() {
        return this.adminComponent;
    }

    public boolean isActive() {
        return devicePolicyManager.isAdminActive(adminComponent);
    }
}
