/*
 * Stores bookmark rows, a url and title under a product and profile, through the provider's
 * bookmarks content URI. One shared instance keeps the ContentResolver from the first Context
 * passed to getInstance. save checks for a row on the (productname, profilename, url) key, then
 * updates its title or inserts a new row. deleteByProductName, deleteAll and isEmpty cover bulk
 * removal and the emptiness check.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torlezo.android.policyagent.provider.PolicyProvider;

/**
 * Bookmark DAO Class
 * 
 */
public final class BookmarksDao {
    private static final Uri uri = PolicyProvider.buildContentUri("bookmarks");
    private static BookmarksDao instance;
    private final ContentResolver resolver;

    private BookmarksDao(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Create instance method
     */
    public static synchronized BookmarksDao getInstance(Context context) {
        // Synchronized lazy creation builds one instance; the Context of any later call is
        // ignored.
        if (instance == null) {
            instance = new BookmarksDao(context);
        }
        return instance;
    }

    /**
     * True when the provider returns a non-null row URI. Provider exceptions are not caught here
     * and reach save's caller.
     */
    private boolean insert(String productName, String profileName, String url, String title) {
        boolean result = false;
        if (resolver != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("productname", productName);
            contentValues.put("profilename", profileName);
            contentValues.put("url", url);
            contentValues.put("title", title);
            Uri insertResultUri = resolver.insert(uri, contentValues);
            if (insertResultUri != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True only for exactly one match on product, profile and url, the primary key in
     * BookmarksSchema. Zero rows, a null cursor or an exception give false, which leads save to
     * insert.
     */
    private boolean exists(String productName, String profileName, String url) {
        boolean result = false;
        if (resolver != null) {
            Cursor cursor = null;
            try {
                String whereConsditions = "productname=? AND profilename=? AND url=?";
                String[] args = new String[] {
                        productName, profileName, url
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
     * Writes the key columns back with their own values, so in effect only title changes. True
     * only when exactly 1 row is reported updated.
     */
    private boolean update(String productName, String profileName, String url, String title) {
        boolean result = false;
        if (resolver != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("productname", productName);
            contentValues.put("profilename", profileName);
            contentValues.put("url", url);
            contentValues.put("title", title);
            String whereConsditions = "productname=? AND profilename=? AND url=?";
            String[] args = new String[] {
                    productName, profileName, url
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
     * Saving (p, home, some url, "News") inserts on the first call. A second call with "Daily
     * News" finds the row and changes only its title.
     */
    public boolean save(String productName, String profileName, String url, String title) {
        boolean exists = exists(productName, profileName, url);
        boolean result = false;
        if (exists) {
            result = update(productName, profileName, url, title);
        } else {
            result = insert(productName, profileName, url, title);
        }
        return result;
    }

    /**
     * True whenever the delete does not throw, whether or not any row matched the product.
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
     * True if any row was deleted; otherwise it returns what isEmpty reported before the delete.
     */
    public boolean deleteAll() {
        boolean result = isEmpty();
        int i = resolver.delete(uri, null, null);
        return i > 0 ? true : result;
    }

    /**
     * False covers both a table with rows and a query that failed or returned no cursor.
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
