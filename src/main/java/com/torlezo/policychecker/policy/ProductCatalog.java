package com.torlezo.policychecker.policy;

import com.torlezo.policychecker.policy.productdata.PolicyData;
import com.google.gson.Gson;

/**
 * Process-wide holder of the last product catalog parsed; one instance exists, built lazily on
 * first getInstance call.
 */
public final class ProductCatalog {

    private static final String TAG = "a";

    private PolicyData mProducts = null;

    private ProductCatalog() {
    }

    public static ProductCatalog getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Parses the product catalog JSON and keeps the result.
     *
     * @return true if the data could be parsed into a non-null object
     */
    public boolean checkProductCatalogDataFormat(String productCatalogData) {
        if (productCatalogData == null) {
            return false;
        }

        // A failed or null parse still overwrites mProducts, so getProduct returns null after any
        // rejected input that reached Gson.
        try {
            mProducts = new Gson().fromJson(productCatalogData, PolicyData.class);
            if (mProducts != null) {
                return true;
            }
        } catch (Exception e) {
            // Parse errors are printed, not rethrown; callers only see false.
            System.out.println(TAG + "\t" + e.toString());
        }
        return false;
    }

    /**
     * Returns whatever the latest parse stored, or null before any successful parse.
     */
    public PolicyData getProduct() {
        return mProducts;
    }

    /**
     * Initialization on demand holder idiom
     */
    private static class InstanceHolder {

        public static final ProductCatalog INSTANCE = new ProductCatalog();
    }
}
