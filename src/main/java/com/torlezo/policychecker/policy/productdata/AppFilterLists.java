/*
 * Holds four separate string lists read from the catalog JSON. The Gson parser in ProductCatalog
 * fills the fields directly by their names, so a missing key leaves its list null rather than
 * empty, and nothing here links one list to another.
 */
package com.torlezo.policychecker.policy.productdata;

import java.util.List;

public class AppFilterLists {

    private List<String> blackList;
    private List<String> ruleOrders;
    private List<String> unconfigurableList;
    private List<String> whiteList;

    /**
     * Each getter returns the stored list itself, so a caller that edits it changes this object
     * too.
     */
    public List<String> getBlackList() {
        return blackList;
    }

    public List<String> getRuleOrders() {
        return ruleOrders;
    }

    public List<String> getUnconfigurableList() {
        return unconfigurableList;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public void setRuleOrders(List<String> ruleOrders) {
        this.ruleOrders = ruleOrders;
    }

    public void setUnconfigurableList(List<String> unconfigurableList) {
        this.unconfigurableList = unconfigurableList;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

}
