/*
 * Groups four lists: rule orders and trusted store names as strings, and allowed and blocked
 * package signatures. Each setter keeps the list reference it is given and each getter returns
 * that same reference, so edits made through either are visible to both; all four start null.
 */
package com.torlezo.policychecker.policy.productdata;

import java.util.List;

public class StoreRules {

    private List<String> ruleOrders;
    private List<String> trustedStores;
    private List<PackageSignature> whiteList;
    private List<PackageSignature> blackList;

    public List<PackageSignature> getBlackList() {
        return blackList;
    }

    public List<String> getRuleOrders() {
        return ruleOrders;
    }

    public List<String> getTrustedStores() {
        return trustedStores;
    }

    public List<PackageSignature> getWhiteList() {
        return whiteList;
    }

    public void setBlackList(List<PackageSignature> blackList) {
        this.blackList = blackList;
    }

    public void setRuleOrders(List<String> ruleOrders) {
        this.ruleOrders = ruleOrders;
    }

    public void setTrustedStores(List<String> trustedStores) {
        this.trustedStores = trustedStores;
    }

    public void setWhiteList(List<PackageSignature> whiteList) {
        this.whiteList = whiteList;
    }

}
