/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so this holds the values that the managers read and write.
 */
package com.samsung.android.knox.net;

import java.util.List;

public class ProxyProperties {
    private String mHostname;
    private int mPortNumber;
    private List<String> mExclusionList;

    public String getHostname() {
        return mHostname;
    }

    public void setHostname(String hostname) {
        mHostname = hostname;
    }

    public int getPortNumber() {
        return mPortNumber;
    }

    public void setPortNumber(int portNumber) {
        mPortNumber = portNumber;
    }

    public List<String> getExclusionList() {
        return mExclusionList;
    }

    public void setExclusionList(List<String> exclusionList) {
        mExclusionList = exclusionList;
    }
}
