/*
 * Reads the app shortcut rows stored for one product and profile and asks the general app manager
 * to add a shortcut for each package and activity pair. A lazily built singleton holds the
 * Context, and the manager handle lives in a static field set by its constructor.
 */
package app.policy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.appgeneral.AppGeneralManager;
import com.torlezo.android.managers.appgeneral.IAppGeneralManager;
import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class AppShortcutPolicyApplier {
    private static final String TAG = "k";
    private static AppShortcutPolicyApplier instance = null;
    /**
     * Static but assigned in the instance constructor; since getInstance builds at most one
     * instance, it is set once.
     */
    private static IAppGeneralManager appGeneralManager = null;

    private final Context context;

    private AppShortcutPolicyApplier(final Context context) {
        this.context = context;
        appGeneralManager = AppGeneralManager.getInterface(context);
    }

    public static synchronized AppShortcutPolicyApplier getInstance(
            final Context context) {
        if (instance == null) {
            instance = new AppShortcutPolicyApplier(context);
        }
        return instance;
    }

    /**
     * Always returns true, even when no ContentResolver exists or no rows match; the boolean
     * result of addAppShortcut is ignored and only its exception is logged, so one failing row
     * does not stop the loop.
     */
    public boolean applyAppShortcuts(final String productname, final String profilename) {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            Cursor appShortcutCursor = null;
            try {
                String selection = "productname=? AND profilename=?";
                String[] selectionArgs = new String[]{productname, profilename};
                appShortcutCursor = resolver.query(
                        PolicyProvider.buildContentUri("appshortcutitems"),
                        null, selection, selectionArgs, null);

                if (appShortcutCursor != null) {
                    while (appShortcutCursor.moveToNext()) {
                        final String packagename = appShortcutCursor.getString(appShortcutCursor.getColumnIndex("packagename"));
                        final String activityname = appShortcutCursor.getString(appShortcutCursor.getColumnIndex("activityname"));
                        try {
                            appGeneralManager.addAppShortcut(packagename, activityname);
                        } catch (final AfexException ex) {
                            Log.d(TAG, "addAppShortcut()" + " Exception=" + ex.toString());
                        }
                    }
                }
            } finally {
                if (appShortcutCursor != null) {
                    appShortcutCursor.close();
                }
            }
        }
        return true;
    }
}
