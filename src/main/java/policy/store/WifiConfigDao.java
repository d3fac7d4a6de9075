/*
 * Offers only bulk removal and an emptiness check on the rows behind the wificonfig content URI;
 * no rows are written or read one by one here. One shared instance keeps the ContentResolver from
 * the first Context passed to getInstance.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torlezo.android.policyagent.provider.PolicyProvider;

/**
 * Wifi Config DAO Class
 * 
 */
public final class WifiConfigDao {
    private static final Uri uri = PolicyProvider.buildContentUri("wificonfig");
    private static WifiConfigDao instance;
    private final ContentResolver resolver;

    private WifiConfigDao(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Create instance method
     */
    public static synchronized WifiConfigDao getInstance(Context context) {
        // Synchronized lazy creation builds one instance; later Contexts are ignored.
        if (instance == null) {
            instance = new WifiConfigDao(context);
        }
        return instance;
    }

    /**
     * Removes every network row for the product across all profiles. The result is true whenever
     * the call does not throw, even if zero rows matched.
     */
    public boolean deleteByProductName(String productName) {
        boolean result = false;
        if (resolver != null) {
            String whereConsditions = "productname=?";
            String[] args = new String[] {
                    productName
            };
            try {
                resolver.delete(uri, whereConsditions, args);
                result = true;
            } catch (Exception exception) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Pre-delete isEmpty lets an already empty table count as success. For example, 0 deleted with
     * isEmpty true gives true, and 2 deleted gives true.
     */
    public boolean deleteAll() {
        boolean result = isEmpty();
        int i = resolver.delete(uri, null, null);
        return i > 0 ? true : result;
    }

    /**
     * True only for a successful query returning zero rows; a null cursor or an exception gives
     * false.
     */
    public boolean isEmpty() {
        boolean result = false;
        if (resolver != null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.getCount() == 0) {
                    result = true;
                }
            } catch (Exception exception) {
                result = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }
}
