package com.torlezo.policychecker.policy.productdata;

import android.text.TextUtils;
import java.util.List;

/**
 * An application of a product: its package, the product it belongs to and its tags.
 */
public class ApplicationInfo2 {

    private String packageName;
    private String productName;
    private List<String> tags;

    public String getPackageName() {
        return packageName;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Null until setTags is called; getTagsAsString treats that as no tags.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * The tags joined with commas, the form in which they are stored; empty when there are none.
     */
    public String getTagsAsString() {
        // For example, ["a", "b"] gives "a,b", and an empty list gives "". A tag holding a comma
        // cannot be told apart from two tags afterwards.
        return tags == null ? "" : TextUtils.join(",", tags);
    }
}
