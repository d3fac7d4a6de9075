package com.torlezo.android.contentagent.configuration;

/**
 * Payload for the shortcut type, bound by Gson from the "data" object by field name.
 */
public class Shortcut {

    private String name;
    /**
     * packageName and activity are kept as given; missing keys leave them null.
     */
    private String packageName;
    private String activity;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivity() {
        return activity;
    }

}
