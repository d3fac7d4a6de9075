package app.privilege;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether this app is a privileged system app, that is, one that holds the install
 * permission and may install packages itself instead of handing them to the system installer.
 */
public class PrivilegeChecker {

    private final Context context;

    /**
     * The application context is kept, so an activity passed in is not retained.
     */
    private PrivilegeChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PrivilegeChecker getInstance(Context context) {
        // Returns a new checker on every call. Nothing is cached, so a permission change is seen
        // at once.
        return new PrivilegeChecker(context);
    }

    public boolean isPrivileged() {
        // This also passes when only the calling process holds the permission during an incoming
        // call.
        return context.checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES)
                == PackageManager.PERMISSION_GRANTED;
    }
}
