/*
 * Keeps the set of trusted packages per product and profile, one row per (productname,
 * profilename, package), through the provider's trustedstore URI. The shared instance holds the
 * resolver from the first Context given to getInstance. Every column is part of the key, so save
 * on a new triple adds a row. Saving an existing triple only writes the same values back.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torlezo.android.policyagent.provider.PolicyProvider;

/**
 * Trusted Store DAO Class
 * 
 */
public final class TrustedStoreDao {
    private static final Uri uri = PolicyProvider.buildContentUri("trustedstore");
    private static TrustedStoreDao instance;
    private final ContentResolver resolver;

    private TrustedStoreDao(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Create instance method
     */
    public static synchronized TrustedStoreDao getInstance(Context context) {
        // Synchronized lazy creation builds one instance; the Context of later calls is ignored.
        if (instance == null) {
            instance = new TrustedStoreDao(context);
        }
        return instance;
    }

    /**
     * Success is a non-null row URI from the provider; exceptions here are not caught and reach
     * save's caller.
     */
    private boolean insert(String productName, String profileName, String packageName) {
        boolean result = false;
        if (resolver != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("productname", productName);
            contentValues.put("profilename", profileName);
            contentValues.put("package", packageName);
            Uri insertResultUri = resolver.insert(uri, contentValues);
            if (insertResultUri != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True only when exactly one row matches the triple. Zero rows, a null cursor or an exception
     * give false and make save insert.
     */
    private boolean exists(String productName, String profileName, String packageName) {
        boolean result = false;
        if (resolver != null) {
            Cursor cursor = null;
            try {
                String whereConsditions = "productname=? AND profilename=? AND package=?";
                String[] args = new String[] {
                        productName, profileName, packageName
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
     * All three columns are the key, so this writes identical values back. It still reports
     * success only when the provider returns a count of exactly 1.
     */
    private boolean update(String productName, String profileName, String packageName) {
        boolean result = false;
        if (resolver != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("productname", productName);
            contentValues.put("profilename", profileName);
            contentValues.put("package", packageName);
            String whereConsditions = "productname=? AND profilename=? AND package=?";
            String[] args = new String[] {
                    productName, profileName, packageName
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
     * Saving (p, work, com.example.app) inserts the first time. A repeat call takes the update
     * path and changes no data.
     */
    public boolean save(String productName, String profileName, String packageName) {
        boolean exists = exists(productName, profileName, packageName);
        boolean result = false;
        if (exists) {
            result = update(productName, profileName, packageName);
        } else {
            result = insert(productName, profileName, packageName);
        }
        return result;
    }

    /**
     * The deleted count is ignored: true whenever the call does not throw, including when the
     * product had no rows.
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
     * True when rows were deleted, else the emptiness seen just before the delete.
     */
    public boolean deleteAll() {
        boolean result = isEmpty();
        int i = resolver.delete(uri, null, null);
        return i > 0 ? true : result;
    }

    /**
     * False means either rows exist, or the query threw or gave no cursor.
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
