package com.torlezo.policychecker.policy.productdata;

import java.util.List;

/**
 * A named policy profile of a product: settings, application and installation policies, shortcuts, blocked permissions, bookmarks, hotspot, password policy, Wi-Fi APN lists and mobile APNs.
 */
public class PolicyProfile {

    /**
     * Each getter returns its field as is. A list or config that was never filled is null, not
     * empty, so callers check before iterating.
     */
    private String name;
    private List<SettingEntry> settings;
    private List<AppRestriction> applicationPolicies;
    private StoreRules installationPolicies;
    private List<ComponentInfo> applicationShortcuts;
    /**
     * Permission names held as plain strings, one per entry.
     */
    private List<String> applicationBlackPermissions;
    private List<Bookmark> bookmarks;
    private HotspotConfig hotspotConfig;
    private PasswordPolicy2 passwordPolicy;
    private AppFilterLists wifiApnPolicies;
    private List<MobileApnConfig> mobileApnConfigs;

    public String getName() {
        return name;
    }

    public List<SettingEntry> getSettings() {
        return settings;
    }

    public List<AppRestriction> getApplicationPolicies() {
        return applicationPolicies;
    }

    public StoreRules getInstallationPolicies() {
        return installationPolicies;
    }

    public List<ComponentInfo> getApplicationShortcuts() {
        return applicationShortcuts;
    }

    public List<String> getApplicationBlackPermissions() {
        return applicationBlackPermissions;
    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public HotspotConfig getHotspotConfig() {
        return hotspotConfig;
    }

    public PasswordPolicy2 getPasswordPolicy() {
        return passwordPolicy;
    }

    public AppFilterLists getWifiApnPolicies() {
        return wifiApnPolicies;
    }

    public List<MobileApnConfig> getMobileApnConfigs() {
        return mobileApnConfigs;
    }
}
