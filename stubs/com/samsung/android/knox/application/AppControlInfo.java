/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so this holds the values that the managers read and write.
 */
package com.samsung.android.knox.application;

import java.util.List;

public class AppControlInfo {
    public String adminPackageName;
    public List<String> entries;
}
