/*
 * Copies every mobile APN row stored for one product and profile pair from the policy content
 * provider into the telephony configuration manager. One shared instance, created on the first
 * getInstance call, holds the context and the manager handle that every call reuses. Each row is
 * read column by column, turned into a MobileApnConfig and saved. A row whose save throws
 * AfexException is logged, and the loop continues.
 */
package app.policy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.telephonyconfig.ITelephonyConfigManager;
import com.torlezo.android.managers.telephonyconfig.TelephonyConfigManager;
import com.torlezo.android.parcelables.MobileApnConfig;
import com.torlezo.android.parcelables.MobileApnConfig.AuthType;
import com.torlezo.android.parcelables.MobileApnConfig.BearerType;
import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class MobileApnConfigApplier {
    private static final String TAG = "p";
    private final Context context;
    /**
     * Obtained once in the constructor and shared by all later saves.
     */
    private ITelephonyConfigManager telephonyConfigManager = null;
    private static MobileApnConfigApplier instance = null;

    private MobileApnConfigApplier(Context context) {
        this.context = context;
        telephonyConfigManager = TelephonyConfigManager.getInterface(context);
    }

    /**
     * Synchronized so that concurrent first calls create one instance. Only the context from the
     * first call is kept, and later arguments are ignored.
     */
    public static synchronized MobileApnConfigApplier getInstance(Context context) {
        if (instance == null) {
            instance = new MobileApnConfigApplier(context);
        }
        return instance;
    }

    /**
     * Returns false only when no ContentResolver is available. Otherwise it returns true whether
     * or not any row was read or saved, so callers cannot use it to tell how many APNs were
     * applied.
     */
    public boolean saveMobileApnConfigs(String policyName, String afexProfileId) {
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            try {
                // Both filter values are bound as selection arguments, so values containing quotes
                // or operators are compared literally rather than parsed as SQL.
                String selection = "productname=? AND profilename=?";
                String[] selectionArgs = new String[]{policyName, afexProfileId};

                cursor = resolver.query(PolicyProvider.buildContentUri("mobileapnconfig"),
                        null, selection, selectionArgs, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        // Every column is read as a string with no empty or null check. Such
                        // values go straight into the MobileApnConfig constructor, which decides
                        // what they mean.
                        String name = cursor
                                .getString(cursor.getColumnIndex("name"));
                        String mcc = cursor
                                .getString(cursor.getColumnIndex("mcc"));
                        String mnc = cursor
                                .getString(cursor.getColumnIndex("mnc"));
                        String apn = cursor
                                .getString(cursor.getColumnIndex("apn"));
                        String username = cursor
                                .getString(cursor.getColumnIndex("user"));
                        String server = cursor
                                .getString(cursor.getColumnIndex("server"));
                        String password = cursor
                                .getString(cursor.getColumnIndex("passwd"));
                        String proxy = cursor
                                .getString(cursor.getColumnIndex("proxy"));
                        String port = cursor
                                .getString(cursor.getColumnIndex("port"));
                        String mmsproxy = cursor
                                .getString(cursor.getColumnIndex("mmsproxy"));
                        String mmsport = cursor
                                .getString(cursor.getColumnIndex("mmsport"));
                        String mmsc = cursor
                                .getString(cursor.getColumnIndex("mmsc"));
                        String authtype = cursor
                                .getString(cursor.getColumnIndex("authtype"));
                        String type = cursor
                                .getString(cursor.getColumnIndex("type"));
                        String protocol = cursor
                                .getString(cursor.getColumnIndex("protocol"));
                        String roamingprotocol = cursor
                                .getString(cursor.getColumnIndex("roamingprotocol"));
                        String bearer = cursor
                                .getString(cursor.getColumnIndex("bearer"));

                        try {
                            // Auth and bearer text is mapped through the enums' toEnum helpers,
                            // while type, protocol and roaming protocol stay raw strings. The
                            // whole row is built before the manager is called.
                            MobileApnConfig mobileApnConfig = new MobileApnConfig(name, mcc,
                                    mnc, apn, username, server, password, proxy, port, mmsproxy,
                                    mmsport, mmsc, AuthType.toEnum(authtype), type, protocol,
                                    roamingprotocol, BearerType.toEnum(bearer));

                            // TODO: what is the return value of this method
                            telephonyConfigManager.saveMobileApnConfig(mobileApnConfig);

                        } catch (AfexException e) {
                            // Only AfexException is caught here. This row is dropped, and the
                            // remaining rows are still processed.
                            Log.d(TAG, "saveMobileApnConfigs() Exception=" + e.toString());
                        }
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if the loop is left by an exception
                // that is not caught inside it.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return true;
        }
        return false;
    }
}
