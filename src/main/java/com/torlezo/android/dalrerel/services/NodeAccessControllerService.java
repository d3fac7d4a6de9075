/*
 * Decides whether a package may use a given node id. A lazily created singleton holds a list of
 * allowed packages, seeded with the package of the context that created it, and a fixed list of
 * reserved node ids; an allowed package may use any id, and any other package may use any id that
 * is not reserved.
 */
package com.torlezo.android.dalrerel.services;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.Logger;

public final class NodeAccessControllerService {
    private static final String TAG = "NodeAccessControllerService";

    private static NodeAccessControllerService instance = null;
    private List<String> allowedPackagesList;
    private List<String> reservedNodeIdList;


    private static final String BUILTIN_SENSORS = "Built-in Sensors";
    private static final String BUILTIN_PROCESSORS = "Built-in Processors";
    private static final String DEVICE_STATUS = "Device Status";

    private NodeAccessControllerService(final Context context) {
        // Copy-on-write lists let checkIsAllowed iterate while another thread adds entries.
        allowedPackagesList = new CopyOnWriteArrayList<String>();
        reservedNodeIdList = new CopyOnWriteArrayList<String>();

        addToAllowedPackagesList(context.getPackageName());
        generateReservedNodeIdList();
    }

    private void addToAllowedPackagesList(final String packageName) {
        if (!TextUtils.isEmpty(packageName) && !allowedPackagesList.contains(packageName)) {
            allowedPackagesList.add(packageName);
            Logger.log(TAG, "Adding package : " + packageName);
        } else {
            // Also reached for a null or empty name, which is never added.
            Logger.log(TAG, "Package : " + packageName + " already added");
        }
    }

    private boolean checkAllowedPackagesList(final String packageName) {
        for (String tmp : allowedPackagesList) {
            if (tmp.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkReservedNodeIdList(final String nodeID) {
        for (String tmp : reservedNodeIdList) {
            // Reserved ids match regardless of case, while package names must match exactly; for
            // example "device status" from a package not in the list is refused.
            if (tmp.equalsIgnoreCase(nodeID)) {
                return true;
            }
        }
        return false;
    }

    private void generateReservedNodeIdList() {
        reservedNodeIdList.add(BUILTIN_SENSORS);
        reservedNodeIdList.add(BUILTIN_PROCESSORS);
        reservedNodeIdList.add(DEVICE_STATUS);
    }

    public static synchronized NodeAccessControllerService getInstance(final Context context) {
        // Only the first non-null context creates the instance; later contexts are ignored, and a
        // null context before creation returns null.
        if (instance == null) {
            if (context != null) {
                instance = new NodeAccessControllerService(context);
            }
        }
        return instance;
    }

    public boolean checkIsAllowed(final String packageName, final String nodeID) {
        /*
         * Packages in the allowed list may use any node id
         * */

        if (checkAllowedPackagesList(packageName)) {
            return true;
        }
        /*
         * Otherwise the node id should not be in reservedNodeIdList
         * */
        return !checkReservedNodeIdList(nodeID);
    }
}
