/*
 * Pairs a package name with a signature string as read from JSON; neither value is checked or
 * compared here, and either may be null.
 */
package com.torlezo.policychecker.policy.productdata;

public class PackageSignature {

    private String packageName;
    private String signature;

    public String getPackageName() {
        return packageName;
    }

    public String getSignature() {
        return signature;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

}
