package com.torlezo.policychecker.policy.productdata;

/**
 * A browser bookmark of a policy profile: name and URL, as the product JSON holds them.
 */
public class Bookmark {

    private String name;
    /**
     * The URL is kept as given and its form is not checked.
     */
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
