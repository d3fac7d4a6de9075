/*
 * Pairs a package name with an activity string, both read from JSON keys of the same names and
 * left null when absent.
 */
package com.torlezo.policychecker.policy.productdata;

public class ComponentInfo {

    private String activity;
    private String packageName;

    public String getActivity() {
        return activity;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
