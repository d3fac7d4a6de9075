/*
 * Stores per-app control rules through the provider's content URI rather than a database handle.
 * Each rule is one package's block flags and blocked-permissions string under a product and a
 * profile. One shared instance holds the ContentResolver taken from the first Context given to
 * getInstance. Writes go through save, which looks for a row on the (productname, profilename,
 * package) key and then updates it or inserts a new one. getPackages and isEmpty read, and
 * deleteByProductName and deleteAll remove rows in bulk.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torlezo.android.policyagent.provider.PolicyProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * AppControlDao Class
 * 
 */
public final class AppControlDao {
    /**
     * Every query, insert, update and delete in this class targets this appcontrol URI, using the
     * column names that AppControlSchema declares for its table.
     */
    private static final Uri uri = PolicyProvider.buildContentUri("appcontrol");
    private static AppControlDao instance;
    /**
     * Set once in the constructor from the first caller's Context and kept for as long as the
     * static instance lives.
     */
    private final ContentResolver resolver;

    private AppControlDao(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Create instance method
     */
    public static synchronized AppControlDao getInstance(Context context) {
        // Runs under the class lock, so concurrent first calls build only one instance; the
        // Context of any later call is ignored and the first resolver is reused.
        if (instance == null) {
            instance = new AppControlDao(context);
        }
        return instance;
    }

    /**
     * Adds a row with all nine columns and reports success as a non-null row URI from the
     * provider. There is no try block here, so an exception from the provider passes through save
     * to its caller.
     */
    private boolean insert(String productName, String profileName, String packageName,
            String packageBlocked, String networkBlocked, String forceStopBlocked,
            String uninstallBlocked, String clearDataBlocked, String blockedPermissions) {
        boolean result = false;
        if (resolver != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("productname", productName);
            contentValues.put("profilename", profileName);
            contentValues.put("package", packageName);
            contentValues.put("packageblocked", packageBlocked);
            contentValues.put("networkblocked", networkBlocked);
            contentValues.put("forcestopblocked", forceStopBlocked);
            contentValues.put("uninstallblocked", uninstallBlocked);
            contentValues.put("cleardatablocked", clearDataBlocked);
            contentValues.put("blockedpermissions", blockedPermissions);
            Uri insertResultUri = resolver.insert(uri, contentValues);
            if (insertResultUri != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True only when exactly one row matches the three key values. Zero rows, a null cursor or any
     * exception all give false, which sends save down the insert branch. The cursor is closed in
     * finally on every path.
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
                // AppControlSchema declares the primary key on these same three columns, so a
                // match can hold only one row.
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
     * Rewrites every column of the row found by the key, with the three key columns set to the
     * values they already hold. Succeeds only when the provider reports exactly 1 changed row; a
     * count of 0 or an exception gives false.
     */
    private boolean update(String productName, String profileName, String packageName,
            String packageBlocked, String networkBlocked, String forceStopBlocked,
            String uninstallBlocked, String clearDataBlocked, String blockedPermissions) {
        boolean result = false;
        if (resolver != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("productname", productName);
            contentValues.put("profilename", profileName);
            contentValues.put("package", packageName);
            contentValues.put("packageblocked", packageBlocked);
            contentValues.put("networkblocked", networkBlocked);
            contentValues.put("forcestopblocked", forceStopBlocked);
            contentValues.put("uninstallblocked", uninstallBlocked);
            contentValues.put("cleardatablocked", clearDataBlocked);
            contentValues.put("blockedpermissions", blockedPermissions);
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
     * Upsert keyed on product, profile and package, where exists picks the branch. For example,
     * the first save of (p, work, com.example.app) finds no row and inserts one. A second save
     * with a different networkBlocked finds that row and overwrites all six value columns in
     * place.
     */
    public boolean save(String productName, String profileName, String packageName,
            String packageBlocked, String networkBlocked, String forceStopBlocked,
            String uninstallBlocked, String clearDataBlocked, String blockedPermissions) {
        boolean exists = exists(productName, profileName, packageName);
        boolean result = false;
        if (exists) {
            result = update(productName, profileName, packageName, packageBlocked, networkBlocked,
                    forceStopBlocked, uninstallBlocked, clearDataBlocked, blockedPermissions);
        } else {
            result = insert(productName, profileName, packageName, packageBlocked, networkBlocked,
                    forceStopBlocked, uninstallBlocked, clearDataBlocked, blockedPermissions);
        }
        return result;
    }

    /**
     * Removes the product's rows across all profiles and packages. The deleted count is discarded,
     * so the result is true whenever the call does not throw, even if nothing matched.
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
     * isEmpty is read before deleting so the result can be true when nothing was there to delete.
     * Traces: 3 rows gives delete = 3 and true; an empty table gives delete = 0 and isEmpty true,
     * so true; 0 deleted without isEmpty confirming emptiness gives false.
     */
    public boolean deleteAll() {
        boolean result = isEmpty();
        int i = resolver.delete(uri, null, null);
        return i > 0 ? true : result;
    }

    /**
     * Collects the package column of each row for one product and profile, in the provider
     * cursor's order because no sort order is passed. Returns an empty list, not null, when
     * nothing matches or the resolver is null; the raw List holds Strings.
     */
    public List getPackages(String productName, String profileName) {
        List packages = new ArrayList();
        if (resolver != null) {
            Cursor cursor = null;
            try {
                String whereConsditions = "productname=? AND profilename=?";
                String[] args = new String[] {
                        productName, profileName
                };
                cursor = resolver.query(uri, null, whereConsditions, args, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        packages.add(cursor.getString(cursor
                                .getColumnIndex("package")));
                    }
                }
            } catch (Exception exception) {
                // packages read so far are returned
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return packages;
    }

    /**
     * True only when the query succeeds with a zero-row cursor. A null resolver, a null cursor or
     * an exception all give false, so false means "not confirmed empty" rather than "has rows".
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
