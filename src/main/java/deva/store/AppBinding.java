/*
 * Plain holder that pairs a package name with an app key; AppDataWiper fills it from a binding row
 * and saves it back.
 */
package deva.store;

public class AppBinding {
    private String packageName;
    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
