package model;

/**
 * An app installed on this device, as the store's service lists it.
 */
public class AppInfo {

    private String appName;
    private String packageName;
    private String versionName;
    /**
     * 0 until set.
     */
    private int versionCode;
    /**
     * Raw icon bytes, shared with the caller: setIcon stores the array it is given and getIcon
     * returns that same array.
     */
    private byte[] icon;
    private String className;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
