/*
 * Holds five separate strings read from the JSON keys wepIndex, wepIndexZero, wepIndexOne,
 * wepIndexTwo and wepIndexThree. Nothing here ties wepIndex to the other four or checks their
 * content. Each getter returns only its own field, an absent key leaves that field null, and a
 * JSON number for any of them arrives as its text.
 */
package com.torlezo.policychecker.policy.productdata;

public class WepKeys {

    private String wepIndex;
    private String wepIndexOne;
    private String wepIndexThree;
    private String wepIndexTwo;
    private String wepIndexZero;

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

}
