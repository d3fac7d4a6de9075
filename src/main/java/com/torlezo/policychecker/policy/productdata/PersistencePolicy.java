/*
 * Holds two plain strings parsed from the JSON keys appPersistance and contentPersistance, spelled
 * exactly like the fields. Gson maps field names to keys unchanged, so a key spelled any other way
 * is skipped.
 */
package com.torlezo.policychecker.policy.productdata;

public class PersistencePolicy {

    private String appPersistance;
    private String contentPersistance;

    public String getAppPersistance() {
        return appPersistance;
    }

    public String getContentPersistance() {
        return contentPersistance;
    }

    public void setAppPersistance(String appPersistance) {
        this.appPersistance = appPersistance;
    }

    public void setContentPersistance(String contentPersistance) {
        this.contentPersistance = contentPersistance;
    }

}
