/*
 * Keeps named setting values per product and profile behind PolicyProvider's settings URI.
 * saveSetting checks for exactly one row matching product, profile and setting name, then updates
 * that row or inserts a new one. getSettingValue reads the value back by the same three fields.
 * Deletion works per product or across the table, with isEmpty deciding the whole-table result. A
 * single shared instance holds the ContentResolver taken from the first Context it receives.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class SettingsStore {
    private static final String TAG = "d0";
    private static final Uri settingsUri = PolicyProvider.buildContentUri("settings");
    private static SettingsStore instance;
    /**
     * Set once in the constructor from the first Context's resolver and never replaced.
     */
    private final ContentResolver resolver;

    private SettingsStore(Context context) {
        resolver = context.getContentResolver();
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    /**
     * The value is passed through unchanged, including null; success means the resolver returned a
     * row Uri.
     */
    private boolean insertSetting(String productName, String profileName, String settingName, String settingValue) {
        boolean bSuccess = false;
        if (resolver != null) {
            ContentValues values = new ContentValues();

            values.put("productname", productName);
            values.put("profilename", profileName);
            values.put("settingname", settingName);
            values.put("settingvalue", settingValue);

            Uri newSchema = resolver.insert(settingsUri, values);
            if (newSchema != null) {
                bSuccess = true;
            }
        }
        return bSuccess;
    }

    private boolean settingExists(String productName, String profileName, String settingName) {
        boolean bResult = false;

        if (resolver != null) {
            String selection = "productname=? AND profilename=? AND settingname=?";
            String[] selectionArgs = {productName, profileName, settingName};
            Cursor itemCursor = null;
            try {
                itemCursor = resolver.query(settingsUri, null,selection, selectionArgs, null);
                if (itemCursor != null) {
                    // A count of exactly one is required; a failed query or any other count sends
                    // saveSetting down the insert path.
                    if (itemCursor.getCount() == 1) {
                        bResult = true;
                    }
                }
            } catch (Exception e) {
                // do nothing
            } finally {
                if (null != itemCursor){
                    itemCursor.close();
                }
            }

        }
        return bResult;
    }


    private boolean updateSetting(String productName, String profileName, String settingName, String settingValue) {
        boolean bSuccess = false;

        if (resolver != null) {
            ContentValues values = new ContentValues();

            values.put("productname", productName);
            values.put("profilename", profileName);
            values.put("settingname", settingName);
            // All three key columns are rewritten with the values they were matched on, so in
            // effect only settingvalue changes.
            values.put("settingvalue", settingValue);
            String selection = "productname=? AND profilename=? AND settingname=?";
            String[] selectionArgs = {productName, profileName, settingName};
            int imsgsUpdated = 0;
            try {
                imsgsUpdated = resolver.update(settingsUri, values, selection, selectionArgs);
                // Success requires exactly one updated row; any other count returns false even
                // though the call did not throw.
                if (imsgsUpdated == 1) {
                    bSuccess = true;
                }
            } catch (Exception e) {

            }
        }

        return bSuccess;
    }

    public boolean saveSetting(String productName, String profileName, String settingName, String settingValue) {
        boolean bResult = false;

        // Saving ("p", "work", "wifi", "on") and then ("p", "work", "wifi", "off") leaves one row
        // whose settingvalue is "off".
        if (settingExists(productName, profileName, settingName)) {
            bResult = updateSetting(productName, profileName, settingName, settingValue);
        } else {
            bResult = insertSetting(productName, profileName, settingName, settingValue);
        }

        return bResult;
    }

    /**
     * Returns true unless the delete throws, even when the product had no settings.
     */
    public boolean deleteProductSettings(String productName) {
        boolean bSuccess = false;

        if (resolver != null) {
            String selection = "productname=?";

            String[] selectionArgs = {productName};
            try {
                resolver.delete(settingsUri, selection, selectionArgs);
                bSuccess = true;

            } catch (Exception e) {

            }
        }

        return bSuccess;
    }

    public boolean deleteAllSettings() {
        // An already empty table counts as success; otherwise true requires at least one deleted
        // row.
        boolean bResult = isEmpty();

        int totalDeleted = resolver.delete(settingsUri, null, null);
        if (totalDeleted > 0) {
            bResult = true;
        }
        return bResult;
    }


    public String getSettingValue(String productName, String profileName, String settingName) {
        Cursor cursor = null;
        String selection = "productname=? AND profilename=? AND settingname=?";
        String[] selectionArgs = {productName, profileName, settingName};
        String returnValue = null;
        if (resolver != null) {
            try {
                cursor = resolver.query(settingsUri, null, selection, selectionArgs, null);
                if (cursor != null) {
                    // On an empty cursor, isAfterLast is already true, so the loop body never runs
                    // and null is returned for a missing setting.
                    cursor.moveToFirst();
                    // Each matching row overwrites returnValue, so with several matches the last
                    // row's value is returned.
                    while (!cursor.isAfterLast()) {
                        returnValue = cursor.getString(cursor.getColumnIndex("settingvalue"));

                        if (returnValue == null) {
                            Log.d(TAG,"cannot find settingName in DB " + settingName);
                        } else {
                            Log.d(TAG,"found settings in db : " + settingName + " value = " + returnValue);
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Log.d(TAG,"isItemExists " + e.toString());
                // A failure while reading discards any value already found, so callers see null
                // for both missing settings and read errors.
                returnValue = null;
            } finally {
                if (cursor != null){
                    cursor.close();
                }
            }

        }
        return returnValue;
    }

    /**
     * False means the table is non-empty or could not be queried; it does not prove that rows
     * exist.
     */
    public boolean isEmpty() {
        boolean bResult = false;

        if (resolver != null) {
            Cursor itemCursor = null;
            try {
                itemCursor = resolver.query(settingsUri, null, null, null, null);
                if (itemCursor != null) {
                    if (itemCursor.getCount() == 0) {
                        bResult = true;
                    }
                }
            } catch (Exception e) {
                // do nothing
            } finally {
                if (null != itemCursor){
                    itemCursor.close();
                }
            }
        }
        return bResult;
    }
}
