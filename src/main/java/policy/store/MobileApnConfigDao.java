/*
 * Keeps mobile APN settings for each product and profile in a content provider, one row per
 * product, profile and entry name, with carrier codes, credentials, proxy, MMS and protocol
 * fields. saveConfig is the only public write path. The private exists method queries by product,
 * profile and name; then updateConfig rewrites the match or insertConfig adds a new row.
 * deleteConfig removes every entry of a product, clearAll empties the store and isEmpty reports
 * whether no rows remain. One shared instance holds the ContentResolver, and all calls target a
 * content URI built once when the class loads.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class MobileApnConfigDao
{

    /**
     * Set once in the static block; every provider call in this class uses it.
     */
    private static final Uri contentUri;
    /**
     * A null projection asks the provider for all columns; this class reads only row counts from
     * the resulting cursors.
     */
    private static final String[] PROJECTION_ALL = null;
    /**
     * Selects every row of one product; deleteConfig uses it to remove all of that product's
     * profiles and entries.
     */
    private final static String SELECTION_PRODUCT_NAME = "productname=?";
    /**
     * Identifies a single entry by product, profile and name; exists and updateConfig bind their
     * three values in this same order.
     */
    private final static String SELECTION_PRODUCT_NAME_PROFILE_NAME_NAME =
            "productname=? AND "
                    + "profilename=? AND "
                    + "name=?";
    /**
     * Created lazily by getInstance and kept in this static field, so the resolver of the first
     * Context serves every caller.
     */
    private static MobileApnConfigDao instance;

    static
    {
        contentUri = PolicyProvider.buildContentUri("mobileapnconfig");
    }

    /**
     * Taken from the Context once in the constructor; most methods check it for null before
     * calling the provider.
     */
    private final ContentResolver resolver;

    /**
     * Private so that instances come only from getInstance.
     */
    private MobileApnConfigDao (final Context context)
    {
        resolver = context.getContentResolver();
    }

    /**
     * Gets a singleton instance of this class
     *
     * @param context Context
     * @return MobileApnConfigDao instance
     */
    public static synchronized MobileApnConfigDao getInstance (final Context context)
    {
        // The method is synchronized, so concurrent first calls still create one instance;
        // Contexts passed on later calls are not used.
        if (instance == null)
        {
            instance = new MobileApnConfigDao(context);
        }
        return instance;
    }

    /**
     * @param productName         String
     * @param profileName         String
     * @param name                String
     * @param mcc                 String
     * @param mnc                 String
     * @param apn                 String
     * @param user                String
     * @param server              String
     * @param passwd              String
     * @param proxy               String
     * @param port                String
     * @param mmsProxy            String
     * @param mmsPort             String
     * @param mmsc                String
     * @param authenticationType  String
     * @param protocol            String
     * @param roamingProtocol     String
     * @param bearer              String
     * @return boolean
     */
    private boolean insertConfig (final String productName,
                           final String profileName,
                           final String name,
                           final String mcc,
                           final String mnc,
                           final String apn,
                           final String user,
                           final String server,
                           final String passwd,
                           final String proxy,
                           final String port,
                           final String mmsProxy,
                           final String mmsPort,
                           final String mmsc,
                           final String authenticationType,
                           final String protocol,
                           final String roamingProtocol,
                           final String bearer)
    {
        boolean returnValue = false;

        // Without a resolver nothing is written and false is returned.
        if (resolver != null)
        {
            /*
             * new entry
             */
            final ContentValues insertValue = new ContentValues();
            /*
             * product name
             */
            insertValue.put("productname", productName);
            /*
             * profile name
             */
            insertValue.put("profilename", profileName);
            /*
             * name
             */
            insertValue.put("name", name);
            /*
             * mcc
             */
            insertValue.put("mcc", mcc);
            /*
             * mnc
             */
            insertValue.put("mnc", mnc);
            /*
             * apn
             */
            insertValue.put("apn", apn);
            /*
             * user
             */
            insertValue.put("user", user);
            /*
             * server
             */
            insertValue.put("server", server);
            /*
             * passwd
             */
            insertValue.put("passwd", passwd);
            /*
             * proxy
             */
            insertValue.put("proxy", proxy);
            /*
             * port
             */
            insertValue.put("port", port);
            /*
             * mms proxy
             */
            insertValue.put("mmsproxy", mmsProxy);
            /*
             * mms port
             */
            insertValue.put("mmsport", mmsPort);
            /*
             * mmsc
             */
            insertValue.put("mmsc", mmsc);
            /*
             * authentication type
             */
            insertValue.put("authtype",
                    authenticationType);
            /*
             * protocol
             */
            insertValue.put("protocol", protocol);
            /*
             * roaming protocol
             */
            insertValue.put("roamingprotocol", roamingProtocol);
            /*
             * bearer
             */
            insertValue.put("bearer", bearer);
            /*
             * get row id
             */
            final Uri result = resolver.insert(contentUri, insertValue);

            // A non-null row Uri counts as success and a null Uri gives false. No exception is
            // caught here, so a provider failure propagates out of saveConfig.
            if (result != null)
            {
                returnValue = true;
            }
        }
        /*
         * return result
         */
        return returnValue;
    }

    /**
     * @param productName String
     * @param profileName String
     * @param name        String
     * @return boolean
     */
    private boolean exists (final String productName,//NOPMD
                     final String profileName,
                     final String name)
    {
        // Private helper for saveConfig; its answer decides between update and insert.
        boolean returnValue = false;
        /*
         * cursor
         */
        Cursor returnValuesCursor = null;
        /*
         * controlling if resolver is initialized
         */
        if (resolver != null)
        {
            /*
             * selectionArgs
             */
            final String[] selectionArgs = {
                    productName,
                    profileName,
                    name
            };
            // Any exception from the query is swallowed and the method answers false, which makes
            // saveConfig fall through to insertConfig.
            try
            {
                /*
                 * cursor
                 */
                returnValuesCursor = resolver.query(contentUri,
                        PROJECTION_ALL,
                        SELECTION_PRODUCT_NAME_PROFILE_NAME_NAME,
                        selectionArgs,
                        null);

                // Only exactly one match counts. Zero matches and two or more matches both yield
                // false; for example, two rows with the same product, profile and name give a
                // count of 2.
                if (returnValuesCursor != null && returnValuesCursor.getCount() == 1)//NOPMD
                {
                    returnValue = true;
                }

            }
            catch (Exception e)
            {//NOPMD
                /* unused */
            }
            finally
            {
                // Closed in finally so the cursor is released whether or not the query threw.
                if (returnValuesCursor != null)
                {
                    /*
                     * closing cursor
                     */
                    returnValuesCursor.close();
                }

            }

        }

        /*
         * returning
         */
        return returnValue;
    }

    /**
     * @param productName         String
     * @param profileName         String
     * @param name                String
     * @param mcc                 String
     * @param mnc                 String
     * @param apn                 String
     * @param user                String
     * @param server              String
     * @param passwd              String
     * @param proxy               String
     * @param port                String
     * @param mmsProxy            String
     * @param mmsPort             String
     * @param mmsc                String
     * @param authenticationType  String
     * @param protocol            String
     * @param roamingProtocol     String
     * @param bearer              String
     * @return boolean
     */
    private boolean updateConfig (final String productName,
                           final String profileName,
                           final String name,
                           final String mcc,
                           final String mnc,
                           final String apn,
                           final String user,
                           final String server,
                           final String passwd,
                           final String proxy,
                           final String port,
                           final String mmsProxy,
                           final String mmsPort,
                           final String mmsc,
                           final String authenticationType,
                           final String protocol,
                           final String roamingProtocol,
                           final String bearer )
    {
        boolean returnValue = false;

        // Without a resolver nothing is changed and false is returned.
        if (resolver != null)
        {
            /*
             * new entry
             */
            final ContentValues insertValue = new ContentValues();
            /*
             * product name
             */
            insertValue.put("productname", productName);
            /*
             * profile name
             */
            insertValue.put("profilename", profileName);
            /*
             * name
             */
            insertValue.put("name", name);
            /*
             * mcc
             */
            insertValue.put("mcc", mcc);
            /*
             * mnc
             */
            insertValue.put("mnc", mnc);
            /*
             * apn
             */
            insertValue.put("apn", apn);
            /*
             * user
             */
            insertValue.put("user", user);
            /*
             * server
             */
            insertValue.put("server", server);
            /*
             * passwd
             */
            insertValue.put("passwd", passwd);
            /*
             * proxy
             */
            insertValue.put("proxy", proxy);
            /*
             * port
             */
            insertValue.put("port", port);
            /*
             * mms proxy
             */
            insertValue.put("mmsproxy", mmsProxy);
            /*
             * mms port
             */
            insertValue.put("mmsport", mmsPort);
            /*
             * mmsc
             */
            insertValue.put("mmsc", mmsc);
            /*
             * authentication type
             */
            insertValue.put("authtype",
                    authenticationType);
            /*
             * protocol
             */
            insertValue.put("protocol", protocol);
            /*
             * roaming protocol
             */
            insertValue.put("roamingprotocol", roamingProtocol);
            /*
             * bearer
             */
            insertValue.put("bearer", bearer);

            // Bound in the same order as the placeholders of
            // SELECTION_PRODUCT_NAME_PROFILE_NAME_NAME: product, profile, then name.
            final String[] selectionArgs = {
                    productName,
                    profileName,
                    name
            };

            /* update existing entry */
            try
            {
                // The three match columns are rewritten with the values they were selected by, so
                // of the eighteen fields in the values only the other fifteen can change.
                final int count = resolver.update(
                        contentUri,
                        insertValue,
                        SELECTION_PRODUCT_NAME_PROFILE_NAME_NAME,
                        selectionArgs);

                // Exactly one updated row means success; if the entry vanished after exists ran,
                // count is 0 and false is returned.
                if (count == 1)
                    returnValue = true;
            }
            catch (Exception e)
            {
                // Provider errors are turned into a false result instead of being thrown.
                returnValue = false;
            }
        }

        return returnValue;
    }

    /**
     * @param productName         String
     * @param profileName         String
     * @param name                String
     * @param mcc                 String
     * @param mnc                 String
     * @param apn                 String
     * @param user                String
     * @param server              String
     * @param passwd              String
     * @param proxy               String
     * @param port                String
     * @param mmsProxy            String
     * @param mmsPort             String
     * @param mmsc                String
     * @param authenticationType  String
     * @param protocol            String
     * @param roamingProtocol     String
     * @param bearer              String
     * @return boolean
     */
    public boolean saveConfig (final String productName,
                               final String profileName,
                               final String name,
                               final String mcc,
                               final String mnc,
                               final String apn,
                               final String user,
                               final String server,
                               final String passwd,
                               final String proxy,
                               final String port,
                               final String mmsProxy,
                               final String mmsPort,
                               final String mmsc,
                               final String authenticationType,
                               final String protocol,
                               final String roamingProtocol,
                               final String bearer)
    {
        boolean returnValue = false;

        // The check and the write are two separate provider calls. Example: saving product P,
        // profile X, name N when that single row exists updates it, while saving name M instead
        // inserts a second row for P/X.
        if (exists(productName, profileName, name))
        {
            returnValue = updateConfig(productName, profileName, name, mcc, mnc, apn, user, server,
                    passwd, proxy, port, mmsProxy, mmsPort, mmsc, authenticationType, protocol,
                    roamingProtocol, bearer);
        }
        else
        {
            returnValue = insertConfig(productName, profileName, name, mcc, mnc, apn, user, server,
                    passwd, proxy, port, mmsProxy, mmsPort, mmsc, authenticationType, protocol,
                    roamingProtocol, bearer);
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
            // Every row whose product matches is removed, across all profiles and names.
            final String[] selectionArgs = { productName};

            try
            {
                /* delete entries according to the where clause */
                resolver.delete(
                        contentUri,
                        SELECTION_PRODUCT_NAME,
                        selectionArgs);

                // Set as soon as delete returns without an exception; the number of deleted rows
                // is not checked, so a product with no entries still yields true.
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
        // Measured before the delete so that an already-empty store still reports success: an
        // empty store gives true here, and count 0 below leaves the result true.
        final boolean result = isEmpty();

        // Null selection and arguments delete every row.
        final int count = resolver.delete(contentUri, null, null);

        // False only when rows were present, or emptiness could not be determined, and the delete
        // removed none.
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
                // Queries all rows with no filter, only to count them.
                returnParameterValuesCursor = resolver.query(contentUri,
                        PROJECTION_ALL, null, null, null);

                // True only for a non-null cursor with zero rows; a null cursor or a thrown
                // exception gives false, so false does not prove that rows exist.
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
                // Closed on every path, including after an exception.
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

}
