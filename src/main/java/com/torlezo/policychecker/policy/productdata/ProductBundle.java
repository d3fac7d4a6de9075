/*
 * Top-level product section: a hash, a message version, the product entries and two flags, all
 * filled by Gson from keys named after the fields; msgVersion reads 0 when absent.
 */
package com.torlezo.policychecker.policy.productdata;

import java.util.List;

public class ProductBundle {

    private String hash;
    private int msgVersion;
    private List<ProductEntry> products;
    /**
     * The JSON key is isComplete, matching the field, even though the setter is named setComplete.
     */
    private boolean isComplete;
    /**
     * Starts true. Gson builds this class through its no-argument constructor, which runs the
     * initializer, so a bundle whose JSON has no modified key still reads as modified.
     */
    private boolean modified = true;

    public String getHash() {
        return hash;
    }

    public int getMsgVersion() {
        return msgVersion;
    }

    public List<ProductEntry> getProducts() {
        return products;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isModified() {
        return modified;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setMsgVersion(int msgVersion) {
        this.msgVersion = msgVersion;
    }

    public void setProducts(List<ProductEntry> products) {
        this.products = products;
    }

}
