/*
 * Holds five WEP-related strings in paired getters and setters with no checks, so any value,
 * including null, is stored and returned as given.
 */
package com.torlezo.android.contentagent.configuration;

public class WifiConfigWep {

    public String getWepIndex() {
        return wepIndex;
    }

    public String getWepIndexOne() {
        return wepIndexOne;
    }

    public String getWepIndexThree() {
        return wepIndexThree;
    }

    public String getWepIndexTwo() {
        return wepIndexTwo;
    }

    public String getWepIndexZero() {
        return wepIndexZero;
    }

    public void setWepIndex(String wepIndex) {
        this.wepIndex = wepIndex;
    }

    public void setWepIndexOne(String wepIndexOne) {
        this.wepIndexOne = wepIndexOne;
    }

    public void setWepIndexThree(String wepIndexThree) {
        this.wepIndexThree = wepIndexThree;
    }

    public void setWepIndexTwo(String wepIndexTwo) {
        this.wepIndexTwo = wepIndexTwo;
    }

    public void setWepIndexZero(String wepIndexZero) {
        this.wepIndexZero = wepIndexZero;
    }

    /**
     * Each field stays null until its setter runs, because the class never fills them itself.
     */
    private String wepIndex;
    private String wepIndexOne;
    private String wepIndexThree;
    private String wepIndexTwo;
    private String wepIndexZero;
}
