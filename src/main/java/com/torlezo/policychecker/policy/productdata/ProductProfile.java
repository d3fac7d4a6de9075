/*
 * Holds profile settings for a product: identifiers, names, an activation code, a switch password
 * and five flags. Gson sets each field from the key of the same name, so the flag keys are
 * isDefaultProfile, isInContainer and isSwitchable, even though the setters drop the "is" prefix.
 */
package com.torlezo.policychecker.policy.productdata;

public class ProductProfile {

    private String activationCode;
    /**
     * Reads false when its key is absent, as do empoweredMode, isDefaultProfile and isInContainer,
     * which have no initializer.
     */
    private boolean byPassGoogleActivation;
    private boolean empoweredMode;
    private String id;
    private boolean isDefaultProfile;
    private boolean isInContainer;
    /**
     * Starts true and keeps that value when the key is missing, because Gson creates the object
     * through the no-argument constructor, which runs this initializer; only an explicit false in
     * the JSON turns it off.
     */
    private boolean isSwitchable = true;
    private String name;
    private String productName;
    private String switchPassword;

    public String getActivationCode() {
        return activationCode;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProductName() {
        return productName;
    }

    public String getSwitchPassword() {
        return switchPassword;
    }

    public boolean isByPassGoogleActivation() {
        return byPassGoogleActivation;
    }

    public boolean isDefaultProfile() {
        return isDefaultProfile;
    }

    public boolean isEmpoweredMode() {
        return empoweredMode;
    }

    public boolean isInContainer() {
        return isInContainer;
    }

    public boolean isSwitchable() {
        return isSwitchable;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public void setByPassGoogleActivation(boolean byPassGoogleActivation) {
        this.byPassGoogleActivation = byPassGoogleActivation;
    }

    public void setDefaultProfile(boolean isDefaultProfile) {
        this.isDefaultProfile = isDefaultProfile;
    }

    public void setEmpoweredMode(boolean empoweredMode) {
        this.empoweredMode = empoweredMode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInContainer(boolean isInContainer) {
        this.isInContainer = isInContainer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSwitchPassword(String switchPassword) {
        this.switchPassword = switchPassword;
    }

    public void setSwitchable(boolean isSwitchable) {
        this.isSwitchable = isSwitchable;
    }
}
