package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.torlezo.android.policyagent.provider.PolicyProvider;
import com.torlezo.policychecker.policy.productdata.ProductEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton access to the "products" table through the policy content provider.
 */
public final class ProductStore {
    private static final String TAG = "z";

    private static ProductStore instance;
    private final ContentResolver resolver;
    private static final Uri uri = PolicyProvider.buildContentUri("products");

    private ProductStore(Context context) {
        this.resolver = context.getContentResolver();
    }

    public static synchronized ProductStore getInstance(Context context) {
        if (instance == null) {
            instance = new ProductStore(context);
        }
        return instance;
    }

    /**
     * Inserts new item with the given parameters.
     * 
     * @param productName
     *            name of the product
     * @param profileName
     *            name of the associated profile
     * @param defaultApp
     *            name of the default app for this product
     * @param productId
     *            id of the product
     * @param productHash
     *            hash of the product
     * 
     * @return true if successfully inserted, otherwise false
     */
    private boolean insertItem(String productName, String profileName, String defaultApp, String productId,
            String productHash) {
        boolean result = false;

        if (resolver != null) {
            ContentValues values = new ContentValues();
            values.put("productname", productName);
            values.put("profilename", profileName);
            values.put("defaultapp", defaultApp);
            values.put("productId", productId);
            values.put("productHash", productHash);

            Uri result_uri = resolver.insert(uri, values);

            if (null != result_uri) {
                result = true;
            } else
                Log.d(TAG, " ERROR while inserting new item ");
        }

        return result;
    }

    /**
     * Updates item with the given parameters.
     * 
     * @param productName
     *            name of the product
     * @param profileName
     *            name of the associated profile
     * @param defaultApp
     *            name of the default app for product
     * @param productId
     *            id of the product
     * @param productHash
     *            hash of the product
     * 
     * @return true if successfully updated, otherwise false
     */
    private boolean updateItem(String productName, String profileName, String defaultApp, String productId,
            String productHash) {
        boolean result = false;

        if (resolver != null) {

            ContentValues values = new ContentValues();
            values.put("productname", productName);
            values.put("profilename", profileName);
            values.put("defaultapp", defaultApp);
            values.put("productId", productId);
            values.put("productHash", productHash);

            // The selection matches on the same pair that is written, so only productId,
            // productHash and defaultapp change in practice.
            String selection = "productname=? AND profilename=?";
            String[] selectionArgs = { productName, profileName };

            try {
                int updatedRow = resolver.update(uri, values, selection, selectionArgs);

                // Success needs exactly one updated row; zero, or more than one if duplicates of
                // the pair exist, both count as failure.
                if (updatedRow == 1)
                    result = true;
                else
                    Log.d(TAG, "updateItem Failed");

            } catch (Exception e) {
                Log.d(TAG, "updateItem " + e.toString());
            }
        }
        return result;
    }

    /**
     * Inserts new item with the specified parameters or updates existing one
     * 
     * @param productName
     *            name of the product
     * @param profileName
     *            name of the profile for product
     * @param defaultApp
     *            name of the default app
     * @param productId
     *            id of the product
     * @param productHash
     *            hash of the product
     * 
     * @return true if successfully inserted/updated, otherwise false
     */
    public boolean saveItem(String productName, String profileName, String defaultApp, String productId,
            String productHash) {

        // If defaultApp is NULL or empty assign a value there are no empty product defaultapp names
        defaultApp = !(defaultApp == null || defaultApp.trim().isEmpty()) ? defaultApp : "Undefined";

        // Rows are keyed by the pair productname and profilename, so one product may have several
        // rows, one per profile. A failed or null-resolver existence check falls through to
        // insert.
        return itemExists(productName, profileName) ? updateItem(productName, profileName, defaultApp, productId,
                productHash) : insertItem(productName, profileName, defaultApp, productId, productHash);
    }

    /**
     * Deletes all product related data for product with specified name
     * 
     * @param productName
     *            name of the product
     * @return true in case the data is deleted successfully
     */
    public boolean deleteProduct(String productName) {

        int delete_row_number = -1;
        boolean result = false;

        String selection = "productname=?";
        String[] selectionArgs = { productName };

        if (resolver != null) {
            try {
                // The product is deleted across all of its profiles. The call counts as success
                // even when no rows matched; only an exception gives false.
                delete_row_number = resolver.delete(uri, selection, selectionArgs);
                result = true;
            } catch (Exception e) {
                Log.d(TAG, "deleteProductData " + e.toString());
                return false;
            }
        }
        // delete_row_number stays -1 when the resolver is null.
        Log.d(TAG, " deleteProductData [" + productName + "] returns [" + result + "] delete row number "
                + delete_row_number);
        return result;
    }

    /**
     * Deletes all product details.
     * 
     * @return true if table is cleared, otherwise false
     */
    public boolean deleteAll() {

        // check if table is empty
        boolean result = isEmpty2();
        // No null check on resolver. Returns true if the table was already empty or rows were
        // removed.
        int affectedRow = resolver.delete(uri, null, null);

        if (affectedRow > 0)
            result = true;

        return result;
    }

    /**
     * Gets all distinct rows from the table.
     * 
     * @return list of all product items
     */
    public List<String> getAllItems() {
        List<String> details = new ArrayList<String>();
        Cursor cr = null;

        if (resolver != null) {
            try {
                cr = resolver.query(uri, null, null, null, null);

                String productname = null;
                String profilename = null;
                String defaultapp = null;

                if (cr != null) {
                    while (cr.moveToNext()) {
                        productname = cr.getString(cr.getColumnIndex("productname"));
                        profilename = cr.getString(cr.getColumnIndex("profilename"));
                        defaultapp = cr.getString(cr.getColumnIndex("defaultapp"));
                        // Fields are joined with ';', so a value containing ';' cannot be split
                        // back apart without ambiguity.
                        String item = productname + ";" + profilename + ";" + defaultapp;

                        boolean isItemExists = false;

                        // Linear scan of the result list for each row to drop duplicate
                        // "name;profile;app" strings, so the cost grows quadratically with the row
                        // count. Null fields show up as the text "null" in the item.
                        for (String itemInList : details) {
                            if (itemInList.equals(item)) {
                                isItemExists = true;
                            }
                        }

                        if (!isItemExists) {
                            details.add(item);
                        }

                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "isItemExists " + e.toString());
            } finally {
                if (cr != null)
                    cr.close();
            }
        }
        return details;
    }

    /**
     * Gets the product data for the given product and profile.
     * 
     * @param productName
     *            name of the product
     * @param profile
     *            active policy profile name
     * 
     * @return ProductEntry
     */
    public ProductEntry getProduct(String productName, String profile) {

        Log.d(TAG, "get product for " + productName + " profile " + profile);

        Cursor cr = null;

        if (resolver != null) {
            String selection = "productname=? AND profilename=?";
            String[] selectionArgs = { productName, profile };

            try {

                cr = resolver.query(uri, null, selection, selectionArgs, null);
                if (cr != null) {
                    // Returns on the first row; the finally block still closes the cursor before
                    // the return completes. defaultapp is not copied into the entry.
                    while (cr.moveToNext()) {
                        String productname = cr.getString(cr.getColumnIndex("productname"));
                        String profilename = cr.getString(cr.getColumnIndex("profilename"));
                        String productId = cr.getString(cr.getColumnIndex("productId"));
                        String productHash = cr.getString(cr.getColumnIndex("productHash"));

                        ProductEntry details = new ProductEntry();
                        details.setName(productname);
                        details.setActivePolicyProfile(profilename);
                        details.setProductId(productId);
                        details.setHash(productHash);

                        return details;

                    }
                } else { // cursor null
                    Log.d(TAG, "cursor is null on get product");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cr != null)
                    cr.close();
            }
        } else {
            Log.d(TAG, "myCr is null");
        }
        // Null means no row matched, the resolver or cursor was null, or the query threw.
        return null;
    }

    /**
     * Gets all the product names
     * 
     * @return list of all product names
     */
    public List<String> getProductNames() {
        List<String> details = new ArrayList<String>();
        Cursor cr = null;

        if (resolver != null) {
            try {
                cr = resolver.query(uri, null, null, null, null);

                String productname = null;

                if (cr != null) {
                    // Names are not de-duplicated, so a product stored under several profiles
                    // appears once for each of its rows.
                    while (cr.moveToNext()) {
                        productname = cr.getString(cr.getColumnIndex("productname"));
                        details.add(productname);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "getProductList " + e.toString());
            } finally {
                if (cr != null)
                    cr.close();
            }
        }
        return details;
    }

    /**
     * Gets whether product list is blank or not.
     * 
     * @return true if the table is blank, otherwise false
     */
    public boolean isEmpty2() {
        boolean result = false;

        Cursor cr = null;

        if (resolver != null) {
            try {
                cr = resolver.query(uri, null, null, null, null);
                // A null cursor or an exception reads as not empty.
                if (cr != null && cr.getCount() == 0) {
                    result = true;

                }
            } catch (Exception e) {
                Log.d(TAG, "isBlank " + e.toString());
            } finally {
                if (cr != null)
                    cr.close();
            }
        }

        return result;
    }

    /**
     * Gets whether the item exists or not.
     * 
     * @param productName
     *            name of the product
     * @param profileName
     *            active policy profile name
     * 
     * @return true in case the item exists, otherwise false
     */
    public boolean itemExists(String productName, String profileName) {
        boolean result = false;

        String selection = "productname=? AND profilename=?";
        String[] selectionArgs = { productName, profileName };
        Cursor cr = null;

        if (resolver != null) {
            try {
                cr = resolver.query(uri, null, selection, selectionArgs, null);

                // Requires exactly one row for the pair; two duplicate rows read as absent, so
                // saveItem would then insert a third.
                if (cr != null && cr.getCount() == 1) {
                    result = true;
                }
            } catch (Exception e) {
                Log.d(TAG, "isItemExists " + e.toString());
            } finally {
                if (cr != null)
                    cr.close();
            }
        }

        return result;
    }
}
