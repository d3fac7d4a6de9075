/*
 * Stores SSIDs per product and profile, one row per (productname, profilename, ssid), through the
 * provider's wifiunconfigurableapn URI. One shared instance keeps the resolver from the first
 * Context passed to getInstance. save checks for the triple and then updates or inserts. Since all
 * three columns form the key, an update only writes the same values back.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torlezo.android.policyagent.provider.PolicyProvider;

/**
 * Wifi Unconfigurable APN DAO Class
 * 
 */
public final class WifiUnconfigurableApnDao {
    /**
     * Target URI for every provider call in this class; its path matches no schema shown here.
     */
    private static final Uri uri = PolicyProvider
            .buildContentUri("wifiunconfigurableapn");
    private static WifiUnconfigurableApnDao instance;
    private final ContentResolver resolver;

    private WifiUnconfigurableApnDao(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Create instance method
     */
    public static synchronized WifiUnconfigurableApnDao getInstance(Context context) {
        if (instance == null) {
            // Synchronized lazy creation builds one instance; the Context of later calls is
            // ignored.
            instance = new WifiUnconfigurableApnDao(context);
        }
        return instance;
    }

    /**
     * True when the provider returns a non-null row URI; exceptions are not caught and reach
     * save's caller.
     */
    private boolean insert(String productName, String profileName, String ssid) {
        boolean result = false;
        if (resolver != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("productname", productName);
            contentValues.put("profilename", profileName);
            contentValues.put("ssid", ssid);
            Uri insertResultUri = resolver.insert(uri, contentValues);
            if (insertResultUri != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True only for exactly one row matching the triple. Zero rows, a null cursor or an exception
     * give false, and save then inserts.
     */
    private boolean exists(String productName, String profileName, String ssid) {
        boolean result = false;
        if (resolver != null) {
            Cursor cursor = null;
            try {
                String whereConsditions = "productname=? AND profilename=? AND ssid=?";
                String[] args = new String[] {
                        productName, profileName, ssid
                };
                cursor = resolver.query(uri, null, whereConsditions, args, null);
                if (cursor != null && cursor.getCount() == 1) {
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

    /**
     * Every column is in the where clause, so the values written equal those matched. Success
     * requires a reported count of exactly 1.
     */
    private boolean update(String productName, String profileName, String ssid) {
        boolean result = false;
        if (resolver != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("productname", productName);
            contentValues.put("profilename", profileName);
            contentValues.put("ssid", ssid);
            String whereConsditions = "productname=? AND profilename=? AND ssid=?";
            String[] args = new String[] {
                    productName, profileName, ssid
            };

            int updateResultUri = 0;
            try {
                updateResultUri = resolver.update(uri, contentValues, whereConsditions, args);

                if (updateResultUri == 1) {
                    result = true;
                }
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Saving (p, work, "OfficeNet") inserts on the first call. A repeat call takes the update path
     * and leaves the row unchanged.
     */
    public boolean save(String productName, String profileName, String ssid) {
        boolean exists = exists(productName, profileName, ssid);
        boolean result = false;
        if (exists) {
            result = update(productName, profileName, ssid);
        } else {
            result = insert(productName, profileName, ssid);
        }
        return result;
    }

    /**
     * Removes all of the product's SSIDs in every profile. True whenever no exception is thrown,
     * regardless of the deleted count.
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
     * True if any row was deleted, otherwise the emptiness that isEmpty reported before the
     * delete.
     */
    public boolean deleteAll() {
        boolean result = isEmpty();
        int i = resolver.delete(uri, null, null);
        return i > 0 ? true : result;
    }

    /**
     * False means rows exist or the query could not be completed; only a zero-row cursor yields
     * true.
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
