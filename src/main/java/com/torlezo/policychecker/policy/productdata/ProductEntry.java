/*
 * Models one product from the catalog JSON: identifiers, a hash, profile names, nested
 * applications, policy profiles, configurations and a product profile, plus untyped certificate,
 * content and service lists. Gson fills each field from the key of the same name, and any field
 * whose key is missing stays null. The default product profile accessors share one field with the
 * default policy profile accessors.
 */
package com.torlezo.policychecker.policy.productdata;

import java.util.List;

/**
 * ProductEntry class model the product entry inside the data transfer object.
 */
public class ProductEntry {

    /**
     * Holds a profile name string; nothing here checks that it matches defaultPolicyProfile or any
     * element of policyProfiles.
     */
    private String activePolicyProfile;
    private List<ApplicationInfo2> applications;
    /**
     * Declared as List<Object>, so Gson gives each element its generic form: a JSON object becomes
     * a map, an array a list, a string a String, and a number a Double, so 3 arrives as 3.0.
     */
    private List<Object> certificates;
    private ProductConfigurations configurations;
    /**
     * Elements get the same generic handling as certificates, and so do those of services.
     */
    private List<Object> contents;
    private String defaultApplication;
    /**
     * Filled only from the JSON key defaultPolicyProfile; there is no separate
     * defaultProductProfile field or key.
     */
    private String defaultPolicyProfile;
    private String hash;
    private String name;
    private List<PolicyProfile> policyProfiles;
    private String productId;
    private ProductProfile productProfile;
    private List<Object> services;
    private String storageToken;

    public String getActivePolicyProfile() {
        return activePolicyProfile;
    }

    /**
     * Returns the parsed list itself, so edits made by a caller show up in this entry.
     */
    public List<ApplicationInfo2> getApplications() {
        return applications;
    }

    public List<Object> getCertificates() {
        return certificates;
    }

    public ProductConfigurations getConfigurations() {
        return configurations;
    }

    public List<Object> getContents() {
        return contents;
    }

    public String getDefaultApplication() {
        return defaultApplication;
    }

    public String getDefaultPolicyProfile() {
        return defaultPolicyProfile;
    }

    /**
     * Returns defaultPolicyProfile, so it always agrees with getDefaultPolicyProfile.
     */
    public String getDefaultProductProfile() {
        return defaultPolicyProfile;
    }

    public String getHash() {
        return hash;
    }

    public String getName() {
        return name;
    }

    public List<PolicyProfile> getPolicyProfiles() {
        return policyProfiles;
    }

    public String getProductId() {
        return productId;
    }

    public ProductProfile getProductProfile() {
        return productProfile;
    }

    public List<Object> getServices() {
        return services;
    }

    public String getStorageToken() {
        return storageToken;
    }

    public void setActivePolicyProfile(String activePolicyProfile) {
        this.activePolicyProfile = activePolicyProfile;
    }

    public void setApplications(List<ApplicationInfo2> applications) {
        this.applications = applications;
    }

    public void setCertificates(List<Object> certificates) {
        this.certificates = certificates;
    }

    public void setConfigurations(ProductConfigurations configurations) {
        this.configurations = configurations;
    }

    public void setContents(List<Object> contents) {
        this.contents = contents;
    }

    public void setDefaultApplication(String defaultApplication) {
        this.defaultApplication = defaultApplication;
    }

    public void setDefaultPolicyProfile(String defaultPolicyProfile) {
        this.defaultPolicyProfile = defaultPolicyProfile;
    }

    /**
     * Writes the same field as setDefaultPolicyProfile, so whichever of the two setters runs last
     * decides what both getters return.
     */
    public void setDefaultProductProfile(String defaultPolicyProfile) {
        this.defaultPolicyProfile = defaultPolicyProfile;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPolicyProfiles(List<PolicyProfile> policyProfiles) {
        this.policyProfiles = policyProfiles;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductProfile(ProductProfile productProfile) {
        this.productProfile = productProfile;
    }

    public void setServices(List<Object> services) {
        this.services = services;
    }

    public void setStorageToken(String storageToken) {
        this.storageToken = storageToken;
    }
}
