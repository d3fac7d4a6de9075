/*
 * Reads the app control rows stored for one product and profile through the policy content
 * provider and passes each one to the app control manager. One shared instance is built on the
 * first getInstance call, and its constructor also fills the static manager field that
 * loadAppControlItems uses, so the loader must be obtained through getInstance before loading.
 */
package app.policy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.appcontrol.AppControlManager;
import com.torlezo.android.managers.appcontrol.IAppControlManager;
import com.torlezo.android.parcelables.AppControlItem;
import com.torlezo.android.policyagent.provider.PolicyProvider;

import java.util.List;

public final class AppControlPolicyLoader {

    private static final String tag = "j";

    private static AppControlPolicyLoader instance = null;
    /**
     * Static, but set only in the constructor; since getInstance builds the instance once, the
     * manager is fetched once, with the first context passed in.
     */
    private static IAppControlManager appControlManager = null;
    private final Context context;

    private AppControlPolicyLoader(final Context context) {
        this.context = context;
        AppControlPolicyLoader.appControlManager = AppControlManager.getInterface(this.context);
    }

    public static synchronized AppControlPolicyLoader getInstance(final Context context) {
        if (AppControlPolicyLoader.instance == null) {
            AppControlPolicyLoader.instance = new AppControlPolicyLoader(context);
        }
        return AppControlPolicyLoader.instance;
    }

    /**
     * Returns false only when the context gives no ContentResolver; a null cursor, an empty result
     * or failed adds still return true, and each failed add is only logged.
     */
    public boolean loadAppControlItems(final String activeProduct, final String activeProfile) {
        final ContentResolver cr = this.context.getContentResolver();
        if (cr != null) {
            Cursor c = null;
            try {
                final String selection = "productname=? AND profilename=?";
                final String[] selectionArgs = {activeProduct, activeProfile};
                // Filters on both product and profile name, with the two values bound as selection
                // arguments instead of being written into the selection text.
                c = cr.query(PolicyProvider.buildContentUri("appcontrol"), null, selection, selectionArgs, null);
                if (c != null) {
                    while (c.moveToNext()) {

                        final String pkgName = c.getString(c.getColumnIndex("package"));
                        final String packageBlocked = c.getString(c.getColumnIndex("packageblocked"));
                        final String networkBlocked = c.getString(c.getColumnIndex("networkblocked"));
                        final String forceStopBlocked = c.getString(c.getColumnIndex("forcestopblocked"));
                        final String uninstallBlocked = c.getString(c.getColumnIndex("uninstallblocked"));
                        final String clearDataBlocked = c.getString(c.getColumnIndex("cleardatablocked"));
                        final String concattedPerms = c.getString(c.getColumnIndex("blockedpermissions"));
                        final List<String> permissions = AppControlItem.splitBlockedPermissions(concattedPerms);

                        // Boolean.valueOf yields true only for the text "true" in any letter case;
                        // a null column value or any other text becomes false.
                        final AppControlItem item = new AppControlItem(pkgName, Boolean.valueOf(packageBlocked), Boolean.valueOf(networkBlocked), Boolean.valueOf(forceStopBlocked),
                                Boolean.valueOf(uninstallBlocked), Boolean.valueOf(clearDataBlocked), permissions);

                        // A failure or exception for one package is logged and the loop moves on
                        // to the next row.
                        try {
                            if (!AppControlPolicyLoader.appControlManager.addAppControlItem(item)) {
                                Log.d(tag, "applyApplicationPolicies() Failed= addAppControlItem [" + item.getPackageName() + "]");
                            }
                        } catch (final AfexException e) {
                            Log.d(tag, "applyApplicationPolicies() Exception=" + e.toString());
                        }
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row or adding an item
                // throws.
                if (c != null) {
                    c.close();
                }
            }
            return true;
        }
        return false;
    }
}
