package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.torlezo.android.policyagent.provider.PolicyProvider;

/**
 * Database access layer.
 * 
 */
public final class DefaultProfileStore {
    private static final String TAG = "x";

    /**
     * Lazily created singleton; the first caller's context supplies the resolver for the life of
     * the process.
     */
    private static DefaultProfileStore instance;
    private final ContentResolver resolver;
    private static final Uri uri = PolicyProvider.buildContentUri(ProductDefaultProfileSchema.TABLE_NAME);

    private DefaultProfileStore(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Synchronized so two threads cannot build two instances.
     */
    public static synchronized DefaultProfileStore getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultProfileStore(context);
        }
        return instance;
    }

    /**
     * Inserts new item with the given parameters.
     * 
     * @param productName
     *            name of the product to insert
     * @param defaultProfileName
     *            name of the default profile for this product
     * 
     * @return true if successfully inserted, otherwise false
     */
    private boolean insertProfile(String productName, String defaultProfileName) {
        boolean result = false;

        if (resolver != null) {
            ContentValues values = new ContentValues();
            values.put(ProductDefaultProfileSchema.COLUMN_PRODUCTNAME, productName);
            values.put(ProductDefaultProfileSchema.COLUMN_DEFAULTPROFILENAME, defaultProfileName);

            Uri result_uri = resolver.insert(uri, values);

            if (null != result_uri) {
                result = true;
            } else
                Log.d(TAG, " ERROR while inserting new whitelist item ");
        }

        return result;
    }

    /**
     * Update an existing item with the given parameters.
     * 
     * @param productName
     *            the name of the product to update
     * @param defaultProfileName
     *            name of the default profile for this product
     * 
     * @return whether update is performed successfully or not
     */
    private boolean updateProfile(String productName, String defaultProfileName) {
        boolean result = false;
        if (resolver != null) {
            ContentValues values = new ContentValues();
            values.put(ProductDefaultProfileSchema.COLUMN_PRODUCTNAME, productName);
            values.put(ProductDefaultProfileSchema.COLUMN_DEFAULTPROFILENAME, defaultProfileName);

            String selection = ProductDefaultProfileSchema.COLUMN_PRODUCTNAME + "=?";
            String[] selectionArgs = { productName };
            try {

                // The product name is written again in the values, so the key column is rewritten
                // with the value it already has.
                int numberOfRowsUpdated = resolver.update(uri, values, selection, selectionArgs);

                // Only exactly one affected row counts as success; productname is the primary key,
                // so zero rows means the product vanished since hasProfile was checked.
                if (numberOfRowsUpdated == 1)
                    result = true;

            } catch (Exception e) {

            }

        }
        return result;
    }

    /**
     * Inserts new item with the given parameters or updates existing one.
     * 
     * @param productName
     *            name of the product to insert or update
     * @param profileName
     *            name of the default profile for this product
     * 
     * @return true if successfully inserted/updated, otherwise false
     */
    public boolean saveProfile(String productName, String profileName) {
        // Upsert chosen by an existence check, then a separate write, so a row added between the
        // two calls makes the insert fail on the primary key. hasProfile returns false when the
        // resolver is null or the query throws, and the insert is then attempted.
        return hasProfile(productName) ? updateProfile(productName, profileName) : insertProfile(productName,
                profileName);
    }

    /**
     * Deletes default profile with specified product name
     * 
     * @param productName
     *            name of the product
     * @return true in case the data is deleted successfully
     */
    public boolean deleteProfile(String productName) {

        boolean result = false;

        String selection = ProductDefaultProfileSchema.COLUMN_PRODUCTNAME + "=?";
        String[] selectionArgs = { productName };

        if (resolver != null) {
            try {
                // Returns true even when no row matched, since the count from delete is ignored;
                // only an exception gives false.
                resolver.delete(uri, selection, selectionArgs);
                result = true;
            } catch (Exception e) {
                // não faz nada
            }
        }

        return result;
    }

    /**
     * Deletes all profiles.
     * 
     * @return true if table is cleared, otherwise false
     */
    public boolean deleteAll() {

        // check if table is empty
        boolean result = isEmpty();
        // Unlike the other methods this one does not check resolver for null. The result is true
        // if the table was already empty or if any row was removed.
        int affectedRowNumber = resolver.delete(uri, null, null);

        if (affectedRowNumber > 0)
            result = true;

        return result;
    }

    /**
     * Gets the default profile name for product.
     * 
     * @param productName
     *            name of the product
     * 
     * @return default profile name
     */
    public String getDefaultProfile(String productName) {

        Cursor cr = null;

        String selection = ProductDefaultProfileSchema.COLUMN_PRODUCTNAME + "=?";
        String[] selectionArgs = { productName };

        String result = null;

        if (resolver != null) {
            try {

                cr = resolver.query(uri, null, selection, selectionArgs, null);

                if (cr != null) {
                    // The loop keeps the last matching row; with productname as primary key at
                    // most one row matches, so the result is that row's value or null.
                    while (cr.moveToNext()) {
                        result = cr.getString(cr.getColumnIndex(ProductDefaultProfileSchema.COLUMN_DEFAULTPROFILENAME));
                    }
                }

            } catch (Exception e) {
                // do nothing
            } finally {
                if (cr != null)
                    cr.close();
            }
        }

        return result;
    }

    /**
     * Gets whether product default profile list is blank or not.
     * 
     * @return true if the table is blank, otherwise false
     */
    public boolean isEmpty() {
        boolean result = false;

        Cursor cr = null;

        if (resolver != null) {

            try {
                cr = resolver.query(uri, null, null, null, null);

                // A null cursor or a thrown query reads as not empty, so callers cannot tell an
                // error from a non-empty table.
                if (cr != null && cr.getCount() == 0) {
                    result = true;

                }
            } catch (Exception e) {

            } finally {
                if (cr != null)
                    cr.close();
            }
        }

        return result;
    }

    /**
     * Check if this product has default profile or not.
     * 
     * @param productName
     *            name of the product
     * 
     * @return true if the product has default profile, otherwise false
     */
    public boolean hasProfile(String productName) {
        boolean result = false;

        String selection = ProductDefaultProfileSchema.COLUMN_PRODUCTNAME + "=?";
        String[] selectionArgs = { productName };
        Cursor cr = null;

        if (resolver != null) {
            try {
                cr = resolver.query(uri, null, selection, selectionArgs, null);

                // Exactly one row is required; as productname is unique this is the same as "any
                // row".
                if (cr != null && cr.getCount() == 1) {
                    result = true;
                }
            } catch (Exception e) {
                // do nothing
            } finally {
                if (cr != null)
                    cr.close();
            }
        }

        return result;
    }
}
