/*
 * Persists named setting values for a product and profile through a content provider URI built for
 * the active settings table, and is shared as a process-wide singleton. saveSetting is the write
 * path: it queries for a row matching product, profile and setting name, then updates that row
 * when exactly one matches and inserts otherwise. Reads go by setting name alone in
 * getSettingValue, while isEmpty and clearAll act on the whole table. Every call uses the one
 * ContentResolver taken from the Context passed to the first getInstance call, so later Context
 * arguments have no effect.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class ActiveSettingsStore {
    private static final String TAG = "a";

    private static ActiveSettingsStore instance;
    private final ContentResolver resolver;
    /**
     * Content URI for the active settings table, built once when the class loads and shared by
     * every query, insert, update and delete in this class.
     */
    private final static Uri uri = PolicyProvider
            .buildContentUri(ActiveSettingsTable.TABLE);

    /**
     * Creates the instance lazily. The method is synchronized on the class, so concurrent first
     * calls still end up sharing a single object.
     */
    public static synchronized ActiveSettingsStore getInstance(final Context context) {
        if(instance == null){
            instance = new ActiveSettingsStore(context);
        }
        return instance;
    }

    private ActiveSettingsStore(final Context context) {
        // Only the resolver is kept; the Context itself is not stored.
        this.resolver = context.getContentResolver();
    }

    /**
     * Returns true when the provider hands back a row URI. A null URI is logged and reported as
     * false. A null setting name or value, or a missing resolver, skips the insert and also gives
     * false. Product and profile are not checked here.
     */
    private boolean insertSetting(final String productName, final String profileName,
                                  final String settingName, final String settingValue) {

        boolean isSuccess = false;

        if (resolver != null && settingName != null && settingValue != null) {

            final ContentValues values = new ContentValues();
            values.put(ActiveSettingsTable.COLUMN_PRODUCT_NAME, productName);
            values.put(ActiveSettingsTable.COLUMN_PROFILE_NAME, profileName);
            values.put(ActiveSettingsTable.COLUMN_SETTING_NAME, settingName);
            values.put(ActiveSettingsTable.COLUMN_SETTING_VALUE, settingValue);

            final Uri settingUri = resolver.insert(uri, values);

            if (settingUri != null) {
                isSuccess = true;
            } else {
                Log.d(TAG, " ERROR while inserting new whitelist item ");
            }
        }

        return isSuccess;
    }


    /**
     * Builds a three-column equality filter with bound arguments and treats the setting as present
     * only when exactly one row comes back. Zero rows, several rows, a null cursor or any
     * exception all give false.
     */
    private boolean settingExists(String product, String profile, String setting) {
        boolean isExists = false;
        Cursor cursor = null;
        if (resolver != null) {

            try {

                String selection = ActiveSettingsTable.COLUMN_PRODUCT_NAME + "=?" + " AND "
                        + ActiveSettingsTable.COLUMN_PROFILE_NAME + "=?"
                        + " AND " + ActiveSettingsTable.COLUMN_SETTING_NAME + "=?";

                String[] selectionArgs = {product, profile, setting};

                cursor = resolver.query(uri,
                        null,  // By not specifying the projection, the provider returns all columns for each record
                        selection,
                        selectionArgs,
                        null);

                if (cursor != null && cursor.getCount() == 1) {
                    isExists = true;
                }

            } catch (Exception e) {
            } finally {
                // Closing the cursor in finally releases it even when the query or count throws.
                if (cursor != null)
                    cursor.close();
            }
        }

        return isExists;
    }

    /**
     * Rewrites all four columns of the row matched by product, profile and setting name. Success
     * means the provider reported exactly one changed row; any exception is swallowed and yields
     * false.
     */
    private boolean updateSetting(final String product, final String profile, final String setting,
                                  final String value) {
        boolean isSuccess = false;

        if (resolver != null) {

            int count = 0;

            final ContentValues values = new ContentValues();
            values.put(ActiveSettingsTable.COLUMN_PRODUCT_NAME, product);
            values.put(ActiveSettingsTable.COLUMN_PROFILE_NAME, profile);
            values.put(ActiveSettingsTable.COLUMN_SETTING_NAME, setting);
            values.put(ActiveSettingsTable.COLUMN_SETTING_VALUE, value);

            String selection = ActiveSettingsTable.COLUMN_PRODUCT_NAME
                    + "=?" + " AND " + ActiveSettingsTable.COLUMN_PROFILE_NAME
                    + "=?" + " AND " + ActiveSettingsTable.COLUMN_SETTING_NAME
                    + "=?";

            String[] selectionArgs = {product, profile, setting};
            try {
                count = resolver.update(uri, values, selection, selectionArgs);
                if (count == 1) {
                    isSuccess = true;
                }
            } catch (Exception e) {
            }
        }

        return isSuccess;
    }

    /**
     * Returns the result of whichever write runs. Example: saving ("p", "prof", "volume", "5")
     * when one matching row exists takes the update path. If no row matches, the insert path runs
     * instead, and it returns false when the value is null.
     */
    public boolean saveSetting(String product, String profile, String setting, String value) {
        if (settingExists(product, profile, setting)) {
            return updateSetting(product, profile, setting, value);
        } else {
            return insertSetting(product, profile, setting, value);
        }
    }

    /**
     * isEmpty is read before deleting, so an already empty table reports true even though delete
     * removes zero rows. Example: with 3 rows, isEmpty gives false and delete returns 3, so the
     * result is true.
     */
    public boolean clearAll(){
        boolean isSuccess = isEmpty();
        int count = resolver.delete(uri,
                null,
                null);

        if (count > 0) {
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Looks up by setting name only and ignores product and profile. Returns null when no row
     * matches, the resolver is missing or the query throws.
     */
    public String getSettingValue(String settingName) {
        String settingValue = null;

        if (resolver != null) {

            Cursor cursor = null;
            String selection = ActiveSettingsTable.COLUMN_SETTING_NAME
                    + "=?";

            String[] selectionArgs = {settingName};
            try {
                cursor = resolver.query(uri,
                        null,
                        selection,
                        selectionArgs,
                        null);

                if (cursor != null) {
                    int nameIdx = cursor.getColumnIndex(ActiveSettingsTable.COLUMN_SETTING_VALUE);
                    // the value of the last matching row wins
                    while (cursor.moveToNext()) {
                        settingValue = cursor.getString(nameIdx);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return settingValue;
    }


    /**
     * Loads every row just to count them. A null cursor or an exception reports false, so false
     * means the table is not known to be empty rather than that it has rows.
     */
    public boolean isEmpty() {
        boolean isEmpty = false;
        if (resolver != null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, null, null,
                        null, null);

                if (cursor != null && cursor.getCount() == 0) {
                    isEmpty = true;
                }

            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isEmpty;
    }

}
