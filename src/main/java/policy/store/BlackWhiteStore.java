/*
 * Stores black/white list rules through PolicyProvider's blackwhite URI. Each rule is identified
 * by product, profile, list type, tag and key, and carries a text value. saveRule looks for an
 * exact match on those five fields and then updates it or inserts a new row, so callers never
 * choose between insert and update. Deletion works per product or for the whole table, with
 * isEmpty shaping the whole-table result. One instance is shared, built from the first Context
 * supplied.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class BlackWhiteStore {
    private static final Uri blackWhiteUri = PolicyProvider.buildContentUri("blackwhite");
    /**
     * Created lazily under the class lock; the first caller's Context supplies the resolver for
     * all later callers.
     */
    private static BlackWhiteStore instance;
    private final ContentResolver resolver;

    private BlackWhiteStore(Context context) {
        resolver = context.getContentResolver();
    }

    public static synchronized BlackWhiteStore getInstance(Context context) {
        if (instance == null) {
            instance = new BlackWhiteStore(context);
        }
        return instance;
    }

    /**
     * Success is judged only by a non-null Uri from the resolver's insert.
     */
    private boolean insertRule(String productName, String profileName, String blackWhiteType, String tag,
                               String key, String value) {
        boolean bSuccess = false;
        if (resolver != null) {
            ContentValues values = new ContentValues();
            values.put("productname", productName);
            values.put("profilename", profileName);
            values.put("bwtype", blackWhiteType);
            values.put("bwtag", tag);
            values.put("bwkey", key);

            /**
             * a null value is stored as an empty string
             */
            if (value == null) {
                value = "";
            }
            values.put("bwvalue", value);

            Uri newSchema = resolver.insert(blackWhiteUri, values);
            if (newSchema != null) {
                bSuccess = true;
            }
        }
        return bSuccess;
    }

    private boolean ruleExists(String productName, String profileName, String blackWhiteType, String tag, String key) {
        boolean bResult = false;

        if (resolver != null) {
            String selection = "productname=? AND profilename=? AND bwtype=? AND bwtag=? AND bwkey=?";

            String[] selectionArgs = {productName, profileName, blackWhiteType, tag, key};

            Cursor itemCursor = null;
            try {
                itemCursor = resolver.query(blackWhiteUri, null,selection, selectionArgs, null);
                if (itemCursor != null) {
                    // Exactly one match is required; zero matches, two or more matches, or a
                    // failed query all make saveRule take the insert path.
                    if (itemCursor.getCount() == 1) {
                        bResult = true;
                    }
                }
            } catch (Exception e) {
                // do nothing
            } finally {
                if (null != itemCursor){
                    itemCursor.close();
                }
            }

        }
        return bResult;
    }

    private boolean updateRule(String productName, String profileName, String blackWhiteType, String tag, String key, String value) {
        boolean bSuccess = false;

        if (resolver != null) {
            ContentValues values = new ContentValues();

            values.put("productname", productName);
            values.put("profilename", profileName);
            values.put("bwtype", blackWhiteType);
            values.put("bwtag", tag);
            values.put("bwkey", key);
            // Same null-to-empty rule as insertRule, so a rule saved with a null value reads back
            // the same whichever path saveRule took.
            values.put("bwvalue", value == null ? "" : value);

            String selection = "productname=? AND profilename=? AND bwtype=? AND bwtag=? AND bwkey=?";

            String[] selectionArgs = {productName, profileName, blackWhiteType, tag, key};
            int numRowsUpdated = 0;
            try {
                numRowsUpdated = resolver.update(blackWhiteUri, values, selection, selectionArgs);
                if (numRowsUpdated == 1) {
                    bSuccess = true;
                }
            } catch (Exception e) {
            }
        }
        return bSuccess;
    }

    public boolean saveRule(String productName, String profileName, String blackWhiteType, String tag, String key, String value) {
        boolean bResult = false;

        // The first save of a given five-field key inserts. A second save with a new value finds
        // that one row and, in effect, changes only bwvalue, since the other columns are rewritten
        // with the values they matched on.
        if (ruleExists(productName, profileName, blackWhiteType, tag, key)) {
            bResult = updateRule(productName, profileName, blackWhiteType, tag, key, value);
        } else {
            bResult = insertRule(productName, profileName, blackWhiteType, tag, key, value);
        }

        return bResult;
    }

    /**
     * Returns true whenever the delete call does not throw, including when the product had no
     * rules.
     */
    public boolean deleteRules(String productName) {
        boolean bSuccess = false;
        if (resolver != null) {
            String selection = "productname=?";
            String[] selectionArgs = {productName};
            try {
                resolver.delete(blackWhiteUri, selection, selectionArgs);
                bSuccess = true;
            } catch (Exception e) {
            }
        }
        return bSuccess;
    }

    public boolean deleteAllRules() {
        // Taking isEmpty first makes an already empty table count as success; otherwise true
        // requires at least one deleted row.
        boolean bResult = isEmpty();
        int totalDeleted = resolver.delete(blackWhiteUri, null, null);
        if (totalDeleted > 0) {
            bResult = true;
        }
        return bResult;
    }

    /**
     * False covers both a non-empty table and a null resolver, null cursor or failed query.
     */
    public boolean isEmpty() {
        boolean bResult = false;

        if (resolver != null) {
            Cursor itemCursor = null;
            try {
                itemCursor = resolver.query(blackWhiteUri, null, null, null, null);
                if (itemCursor != null) {
                    if (itemCursor.getCount() == 0) {
                        bResult = true;
                    }
                }
            } catch (Exception e) {
                // do nothing
            } finally {
                if (null != itemCursor){
                    itemCursor.close();
                }
            }
        }
        return bResult;
    }
}
