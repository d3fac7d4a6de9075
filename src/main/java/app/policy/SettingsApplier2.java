/*
 * Applies every setting row stored for one product and profile pair through SettingsApplier, then
 * records in ActiveSettingsStore the value SettingsApplier reports afterwards. It keeps no manager
 * handle of its own. Instead it fetches the SettingsApplier and ActiveSettingsStore instances for
 * each row. The read-back runs even when applying failed, so the stored value is whatever
 * getSetting returns after the attempt.
 */
package app.policy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torlezo.android.policyagent.provider.PolicyProvider;

import policy.store.ActiveSettingsStore;

public final class SettingsApplier2 {
    private static final String TAG = "r";
    private final Context context;
    private static SettingsApplier2 instance = null;

    private SettingsApplier2(Context context) {
        this.context = context;
    }

    public static synchronized SettingsApplier2 getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsApplier2(context);
        }
        return instance;
    }

    /**
     * Always returns true, including when no ContentResolver exists or a setting fails to apply.
     * Failures show up only in the log.
     */
    public boolean applySettings(String policyName, String afexProfileId) {
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            String selection = "productname=? AND profilename=?";
            String[] selectionArgs = new String[]{policyName, afexProfileId};

            try {
                cursor = resolver.query(PolicyProvider.buildContentUri("settings"),
                        null, selection, selectionArgs, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Product and profile names are read back from the row instead of reusing
                        // the parameters. Because the query filters on both columns, they equal
                        // the arguments.
                        String cursorPolicyName = cursor.getString(cursor
                                .getColumnIndex("productname"));
                        String cursorAfexProfileId = cursor.getString(cursor
                                .getColumnIndex("profilename"));
                        String settingName = cursor.getString(cursor
                                .getColumnIndex("settingname"));
                        String settingVal = cursor.getString(cursor
                                .getColumnIndex("settingvalue"));

                        boolean isSuccess = SettingsApplier
                                .getInstance(context)
                                .applySetting(cursorPolicyName, cursorAfexProfileId, settingName, settingVal);

                        if (!isSuccess) {
                            Log.d(TAG, "AFEX SET [" + settingName + "] to [" + settingVal + "] failed");
                        }

                        // Read after the apply attempt, so a failed set stores the value
                        // getSetting reports at that point rather than the requested settingVal.
                        String afexCurrentSetting = SettingsApplier.getInstance(context).getSetting(settingName);
                        ActiveSettingsStore.getInstance(context).saveSetting(cursorPolicyName, cursorAfexProfileId, settingName, afexCurrentSetting);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return true;
    }
}
