/*
 * Reads the trusted-store rows stored for one product and profile pair and registers each row's
 * package name with the app install manager as a trusted store. A shared instance built on first
 * use keeps the context and manager handle, and each row succeeds or fails on its own.
 */
package app.policy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.appinstall.AppInstallManager;
import com.torlezo.android.managers.appinstall.IAppInstallManager;
import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class TrustedStoreApplier {
    private static final String TAG = "s";
    private final Context context;
    private IAppInstallManager appInstallManager = null;
    private static TrustedStoreApplier instance = null;

    private TrustedStoreApplier(Context context) {
        this.context = context;
        appInstallManager = AppInstallManager.getInterface(context);
    }

    /**
     * Synchronized so that concurrent first calls create one instance. Only the first caller's
     * context is kept.
     */
    public static synchronized TrustedStoreApplier getInstance(Context context) {
        if (instance == null) {
            instance = new TrustedStoreApplier(context);
        }
        return instance;
    }

    /**
     * Returns false only when no ContentResolver exists. Otherwise it returns true, whatever each
     * addTrustedStore call returned.
     */
    public boolean applyTrustedStores(String policyName, String afexProfileId) {
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            try {
                String selection = "productname=? AND profilename=?";
                String[] selectionArgs = new String[]{policyName, afexProfileId};

                cursor = resolver.query(PolicyProvider.buildContentUri("trustedstore"),
                        null, selection, selectionArgs, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // The package column is passed on as read, with no empty or null check.
                        String trustedstore = cursor
                                .getString(cursor
                                        .getColumnIndex("package"));

                        try {
                            // A false result or an AfexException is logged, and the loop goes on
                            // to the next package.
                            if (!appInstallManager.addTrustedStore(trustedstore)) {
                                Log.d(TAG, "applyTrustedStores() Failed= addTrustedStore [" + trustedstore + "]");
                            }
                        } catch (AfexException e) {
                            Log.d(TAG, "applyTrustedStores() Exception=" + e.toString());
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return true;
        }
        return false;
    }
}
