/*
 * Stores an activity name for each product, profile and package combination through a content
 * provider URI for shortcut items, and is shared as a singleton. saveShortcut probes for an
 * existing row using those three columns, then updates that row or inserts a new one.
 * deleteByProduct removes every row of one product, while clearAll and isEmpty act on the whole
 * set. Column names are written here as string literals, so they have to match the provider's
 * table by hand.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class AppShortcutStore {

    private static AppShortcutStore instance;
    private final ContentResolver resolver;
    /**
     * Built once at class load from the literal table path; every operation in this class uses it.
     */
    private final static Uri uri = PolicyProvider
            .buildContentUri("appshortcutitems");

    public static synchronized AppShortcutStore getInstance(final Context context) {
        if(instance == null){
            instance = new AppShortcutStore(context);
        }
        return instance;
    }

    private AppShortcutStore(final Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * None of the arguments is null-checked here. Success means the provider returned a non-null
     * row URI.
     */
    private boolean insertShortcut(final String productName,
                                   final String profileName,
                                   final String packageName,
                                   final String activityName) {

        boolean isSuccess = false;

        if (resolver != null) {

            final ContentValues values = new ContentValues();
            values.put("productname", productName);
            values.put("profilename", profileName);
            values.put("packagename", packageName);
            values.put("activityname", activityName);

            final Uri shortcutUri = resolver.insert(uri, values);

            if (shortcutUri != null) {
                isSuccess = true;
            }

        }

        return isSuccess;
    }

    /**
     * Counts as present only when the query returns exactly one row. No rows, several rows, a null
     * cursor or an exception all report false, which sends saveShortcut down the insert path.
     */
    private boolean shortcutExists(final String productName,
                                   final String profileName,
                                   final String packageName) {

        boolean isExists = false;
        Cursor cursor = null;
        if (resolver != null) {

            try {

                String selection = "productname=?"
                        + " AND " + "profilename"
                        + "=?" + " AND " + "packagename"
                        + "=?";

                String[] selectionArgs = {productName, profileName, packageName};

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
                if (cursor != null)
                    cursor.close();
            }
        }

        return isExists;
    }

    /**
     * The activity name is the only column that can change, because the other three are written
     * back with the same values the selection matched on. Exactly one updated row means success;
     * an exception gives false.
     */
    private boolean updateShortcut(final String productName,
                                   final String profileName,
                                   final String packageName,
                                   final String activityName) {

        boolean isSuccess = false;

        if (resolver != null) {

            int count = 0;

            final ContentValues values = new ContentValues();
            values.put("productname", productName);
            values.put("profilename", profileName);
            values.put("packagename", packageName);
            values.put("activityname", activityName);

            String selection = "productname"
                    + "=?" + " AND " + "profilename"
                    + "=?" + " AND " + "packagename"
                    + "=?";

            String[] selectionArgs = {productName, profileName, packageName};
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
     * Example: saving ("p", "work", "com.example.app", "Main") and later saving the same three
     * keys with activity "Settings" finds one row and rewrites its activity name instead of adding
     * a second row.
     */
    public boolean saveShortcut(final String productName,
                                final String profileName,
                                final String packageName,
                                final String activityName) {
        if (shortcutExists(productName, profileName, packageName)) {
            return updateShortcut(productName, profileName, packageName, activityName);
        } else {
            return insertShortcut(productName, profileName, packageName, activityName);
        }
    }

    /**
     * Success only reflects that delete did not throw. Deleting zero rows, for example for an
     * unknown product, still returns true.
     */
    public boolean deleteByProduct(final String productName) {
        boolean isSuccess = false;

        if (resolver != null) {
            String selection = "productname"
                    + "=?";

            String[] selectionArgs = {productName};

            try {
                resolver.delete(uri, selection, selectionArgs);
                isSuccess = true;
            } catch (Exception e) {
            }
        }

        return isSuccess;
    }

    /**
     * Emptiness is checked first, so an already empty store counts as cleared. Otherwise at least
     * one deleted row is needed for true.
     */
    public boolean clearAll() {
        boolean isSuccess = isEmpty();
        int count = 0;
        count = resolver.delete(uri,
                null,
                null);

        if (count > 0) {
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * A null cursor or a failed query reports false, not true.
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
