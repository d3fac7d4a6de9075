/*
 * Stores hotspot settings (product, profile, SSID, pre-shared key and security type) through a
 * content provider. saveConfig is the write path. It first calls exists on the product, profile
 * and SSID, then calls updateConfig when exactly one row matches and insertConfig otherwise.
 * deleteConfig removes every row for one product, clearAll removes all rows, and isEmpty reports
 * whether the store has none. A single shared instance holds the ContentResolver, and every call
 * targets one content URI built when the class loads.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class HotspotConfigDao
{

    /**
     * Built once in the static block below; every query, insert, update and delete in this class
     * targets this URI.
     */
    private static final Uri contentUri;
    /**
     * Matches every row of one product, so deleteConfig clears all of that product's profiles and
     * SSIDs in one call.
     */
    private final static String SELECTION_PRODUCT_NAME = "productname=?";
    /**
     * Narrows to one product/profile pair; exists and updateConfig append an ssid term so that the
     * three values together pick a single entry.
     */
    private final static String SELECTION_PRODUCT_NAME_ONE = "productname=?"
            + " AND " + "profilename=?";
    /**
     * Created lazily by getInstance and then reused, so the resolver of the first Context passed
     * in serves every later caller.
     */
    private static HotspotConfigDao instance;
    private final ContentResolver resolver;

    static
    {
        contentUri = PolicyProvider.buildContentUri("hotspotconfig");
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private HotspotConfigDao (final Context context)
    {
        resolver = context.getContentResolver();
    }

    /**
     * Gets a singleton instance of this class
     *
     * @param context Context
     * @return HotspotConfigDao instance
     */
    public static synchronized HotspotConfigDao getInstance (final Context context)
    {
        // The method is synchronized, so two threads cannot both see null and build separate
        // instances; a Context given after the first call is not used.
        if (instance == null)
        {
            instance = new HotspotConfigDao(context);
        }
        return instance;
    }

    /**
     * @param productName String
     * @param profileName String
     * @param ssid        String
     * @param psk         String
     * @return boolean
     */
    private boolean insertConfig (final String productName,
                                  final String profileName,
                                  final String ssid,
                                  final String psk,
                                  final String security)
    {
        boolean returnValue = false;

        // With no resolver nothing is written and false is returned.
        if (resolver != null)
        {
            /* new entry */
            ContentValues insertValue = new ContentValues();

            /* product name */
            insertValue.put("productname", productName);
            /* profile name */
            insertValue.put("profilename", profileName);
            /* ssid */
            insertValue.put("ssid", ssid);
            /* psk value */
            insertValue.put("psk", psk);

            insertValue.put("security", security);

            /* get row id */
            final Uri result = resolver.insert(contentUri, insertValue);

            // A non-null row Uri from insert is taken as success. This method has no try block, so
            // an exception from the provider reaches the caller of saveConfig.
            if (result != null)
                returnValue = true;
        }

        return returnValue;
    }

    /**
     * @param productName String
     * @param profileName String
     * @param ssid        String
     * @param psk         String
     * @return boolean
     */
    private boolean updateConfig (final String productName,
                                  final String profileName,
                                  final String ssid,
                                  final String psk,
                                  final String security)
    {
        boolean returnValue = false;

        if (resolver != null)
        {
        /* new entry */
            final ContentValues insertValue = new ContentValues();

            /* product name */
            insertValue.put("productname", productName);
            /* profile name */
            insertValue.put("profilename", profileName);
            /* ssid */
            insertValue.put("ssid", ssid);
            /* psk value */
            insertValue.put("psk", psk);

            insertValue.put("security", security);

            // The update matches on product, profile and SSID, so only that one entry is
            // rewritten.
            final String[] selectionArgs = {
                    productName,
                    profileName,
                    ssid
            };

            /* update existing entry */
            try
            {
                // The key columns are written back with the same values they are matched on, so
                // only psk and security actually change.
                final int count = resolver.update(
                        contentUri,
                        insertValue,
                        SELECTION_PRODUCT_NAME_ONE + " AND " + "ssid=?",
                        selectionArgs);

                // Success needs exactly one changed row; if the entry was removed between exists
                // and this call, count is 0 and false is returned.
                if (count == 1)
                    returnValue = true;
            }
            catch (Exception e)
            {
                // Any provider exception is reported as a failed update instead of being thrown.
                returnValue = false;
            }
        }

        return returnValue;
    }

    /**
     * @param productName String
     * @param profileName String
     * @param ssid        String
     * @param psk         String
     * @return boolean
     */
    public boolean saveConfig (final String productName,
                               final String profileName,
                               final String ssid,
                               final String psk,
                               final String security)
    {
        boolean returnValue = false;

        // The existence check and the write are two separate provider calls. Example: saving (A,
        // home, net1) when that row exists rewrites its psk and security, while saving (A, home,
        // net2) inserts a new row.
        if (exists(productName, profileName, ssid))
        {
            returnValue = updateConfig(productName, profileName, ssid, psk, security);
        }
        else
        {
            returnValue = insertConfig(productName, profileName, ssid, psk, security);
        }

        return returnValue;
    }

    /**
     * @param productName String
     * @return boolean
     */
    public boolean deleteConfig (final String productName)
    {
        boolean returnValue = false;

        if (resolver != null)
        {
            final String[] selectionArgs = {
                    productName
            };

            try
            {
                /* delete entries according to the where clause */
                resolver.delete(
                        contentUri,
                        SELECTION_PRODUCT_NAME,
                        selectionArgs);

                // True means the delete call finished without throwing; the returned row count is
                // not checked, so a product with no stored entries still gives true.
                returnValue = true;
            }
            catch (Exception e)
            {
                returnValue = false;
            }

        }
        return returnValue;
    }

    /**
     * @return boolean
     */
    public boolean clearAll ()
    {
        // Emptiness is measured before the delete. An empty store gives result true and count 0,
        // so the method still reports success. It returns false only when rows were present, or
        // the emptiness query failed, and the delete removed none.
        final boolean result = isEmpty();

        // A null selection and null arguments delete every row.
        final int count = resolver.delete(contentUri, null, null);

        return count > 0 || result;
    }

    /**
     * @return boolean
     */
    public boolean isEmpty ()
    {
        boolean returnValue = false;
        /*
         * cursor
         */
        Cursor returnParameterValuesCursor = null;
        /*
         * contentresolver
         */
        if (resolver != null)
        {
            try
            {
                returnParameterValuesCursor = resolver.query(contentUri,
                        null, null, null, null);

                // A null cursor or an exception leaves the result false, so false means either
                // that rows exist or that the query could not run.
                if (returnParameterValuesCursor != null &&
                        returnParameterValuesCursor.getCount() == 0)
                    returnValue = true;
            }
            catch (Exception e)
            {
                returnValue = false;
            }
            finally
            {
                // Closed in finally so the cursor is released on every path, including after an
                // exception.
                if (returnParameterValuesCursor != null)
                {
                    /*
                     * closing cursor
                     */
                    returnParameterValuesCursor.close();
                }
            }
        }
        return returnValue;
    }

    /**
     * @param productName String
     * @param profileName String
     * @param ssid        String
     * @return boolean
     */
    public boolean exists (final String productName,//NOPMD
                           final String profileName,
                           final String ssid)
    {
        boolean returnValue = false;
        /*
         * cursor
         */
        Cursor returnParameterValuesCursor = null;
        /*
         * controlling if resolver is initialized
         */
        if (resolver != null)
        {
            /*
             * projection
             */
            final String[] projection = null;
            /*
             * selection string
             */
            final String selection = SELECTION_PRODUCT_NAME_ONE
                    + " AND " + "ssid=?";
            /*
             * selectionargs
             */
            final String[] selectionArgs = {
                    productName,
                    profileName,
                    ssid
            };
            try
            {
                /*
                 * cursor
                 */
                returnParameterValuesCursor = resolver.query(contentUri,
                        projection,
                        selection,
                        selectionArgs,
                        null);

                // Exactly one match is required. Zero matches, two or more matches, a null cursor
                // or a swallowed exception all give false, and saveConfig then inserts.
                if (returnParameterValuesCursor != null && returnParameterValuesCursor.getCount() == 1)//NOPMD
                    returnValue = true;

            }
            catch (Exception e)
            {//NOPMD
                /* unused */
            }
            finally
            {
                if (returnParameterValuesCursor != null)
                {
                    /*
                     * closing cursor
                     */
                    returnParameterValuesCursor.close();
                }

            }

        }

        /*
         * returning
         */
        return returnValue;
    }

}
