/*
 * Stores policy assignments through a ContentResolver pointed at the provider's policy URI, rather
 * than through a direct database handle. Each row holds a product, a profile, a policy type, a
 * policy name and an order. savePolicy queries for a row with the four key values, then updates it
 * or inserts a new one. A single process-wide instance holds the resolver taken from the context
 * given on first use. Failures inside queries and updates are caught and reported as false.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class PolicyProviderStore {
    private static PolicyProviderStore instance;
    /**
     * Taken from the first context passed to getInstance and used for every later call.
     */
    private final ContentResolver resolver;
    /**
     * Content URI built once by PolicyProvider for the policy path. Every query, insert, update
     * and delete in this class goes to it.
     */
    private static final  Uri POLICY_URI = PolicyProvider
            .buildContentUri("policy");

    /**
     * Synchronized lazy singleton; once the instance exists, later contexts are ignored.
     */
    public static synchronized PolicyProviderStore
    getInstance(Context appContext) {
        if (PolicyProviderStore.instance == null) {
            PolicyProviderStore.instance=new PolicyProviderStore(appContext);
        }
        return instance;
    }

    private PolicyProviderStore(Context appContext) {
        this.resolver = appContext.getContentResolver();
    }

    /**
     * Inserts one row; success means the provider returned a non-null row URI.
     */
    private boolean insertPolicy(final String productName,
                                 final String profileName,
                                 final String policyType,
                                 final String policyName,
                                 final String policyOrder) {
        boolean result = false;
        if (this.resolver != null) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("productname", productName);
            contentValues.put("profilename",profileName);
            contentValues.put("policytype", policyType);
            contentValues.put("policyname", policyName);
            contentValues.put("policyorder", policyOrder);
            if (this.resolver.insert(POLICY_URI, contentValues) != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True only when exactly one row matches all four values. Zero rows, more than one, a null
     * cursor or an exception all give false.
     */
    private boolean exists(final String productName,
                           final String profileName,
                           final String policyType,
                           final String policyName) {
        boolean result = false;
        if (this.resolver != null) {
            Cursor query = null;
            try {
                final String[] selectionArgs = {productName,profileName,policyType,policyName};
                query = this.resolver.query(POLICY_URI, null,
                                "productname=? AND profilename=? AND policytype=? AND policyname=?",
                                selectionArgs, null);
                if (query != null && query.getCount() == 1) {
                    result = true;
                }
            } catch (Exception ex) {
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        return result;
    }

    /**
     * Rewrites the row that matches the four key values. The same key values are written back, so
     * in effect only policyorder changes. Returns true when exactly one row was updated, and false
     * on an exception.
     */
    private boolean updatePolicy(final String productName,
                                 final String profileName,
                                 final String policyType,
                                 final String policyName,
                                 final String policyOrder) {
        boolean result = false;
        if (this.resolver != null) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("productname", productName);
            contentValues.put("profilename", profileName);
            contentValues.put("policytype", policyType);
            contentValues.put("policyname", policyName);
            contentValues.put("policyorder", policyOrder);
            final String[] array = {productName,profileName,policyType,policyName};
            try {
                if (this.resolver.update(POLICY_URI, contentValues,
                        "productname=? AND profilename=? AND policytype=? AND policyname=?", array) == 1) {
                    result = true;
                }
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Upsert by the four-part key. For example, saving order "2" for an existing (p, default,
     * type, name) row updates it, while a new policy name inserts a fresh row.
     */
    public boolean savePolicy(final String productName,
                              final String profileName,
                              final String policyType,
                              final String policyName,
                              final String policyOrder) {
        return this
                .exists(productName, profileName, policyType, policyName) ?
                this.updatePolicy(productName, profileName, policyType, policyName, policyOrder) :
                this.insertPolicy(productName, profileName, policyType, policyName, policyOrder);
    }

    /**
     * Removes every policy row for the product across all profiles and types. Returns true
     * whenever delete completes, even if nothing matched, and false on an exception.
     */
    public boolean deleteProduct(final String productName) {
        boolean result = false;
        if (this.resolver != null) {
            try {
                final String[] selectionArgs = {productName};
                this.resolver.delete(POLICY_URI, "productname=?",
                        selectionArgs);
                result = true;
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Starts from isEmpty so that clearing an already empty store reports true, and a positive
     * delete count also gives true. This method catches nothing, so exceptions from the provider
     * reach the caller.
     */
    public boolean deleteAllPolicies() {
        boolean result = this.isEmpty();
        if (this.resolver.delete(POLICY_URI, null, null) > 0) {
            result = true;
        }
        return result;
    }

    /**
     * True only when the query succeeds and returns zero rows. A null cursor or an exception gives
     * false.
     */
    public boolean isEmpty() {
        boolean result = false;
        if (this.resolver != null) {
            Cursor query = null;
            try {
                query = this.resolver.query(POLICY_URI,
                        null, null, null, null);
                if (query != null && query.getCount() == 0) {
                    result = true;
                }
            } catch (Exception ex) {
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        return result;
    }
}
