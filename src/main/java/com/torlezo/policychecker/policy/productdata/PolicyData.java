/*
 * Root object that ProductCatalog.checkProductCatalogDataFormat builds from the catalog JSON and
 * that getProduct returns. Its three sections, configuration, deviceFlows and product, are each
 * null when their key is absent, so parsing {} still gives a non-null object and a true result
 * with all three unset.
 */
package com.torlezo.policychecker.policy.productdata;

import app.config.ConfigurationEnvelope;
import app.flow.FlowConfig;

public class PolicyData {

    private ConfigurationEnvelope configuration;
    private FlowConfig deviceFlows;
    private ProductBundle product;

    public ConfigurationEnvelope getConfiguration() {
        return configuration;
    }

    public FlowConfig getDeviceFlows() {
        return deviceFlows;
    }

    public void setConfiguration(ConfigurationEnvelope configuration) {
        this.configuration = configuration;
    }

    public void setDeviceFlows(FlowConfig deviceFlows) {
        this.deviceFlows = deviceFlows;
    }

    public ProductBundle getProduct() {
        return product;
    }

    public void setProduct(ProductBundle product) {
        this.product = product;
    }

}
