package com.torlezo.android.contentagent.configuration;

/**
 * Payload for the bookmark type, bound by Gson from the "data" object by field name.
 */
public class Bookmark {

    /**
     * Each field stays null when the data object lacks its key.
     */
    private String name;
    private String url;
    private String iconPath;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIconPath() {
        return iconPath;
    }

}
