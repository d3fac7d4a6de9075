/*
 * Operations on a list of protected package names, all declared to throw AfexException;
 * implemented by the Afex client, the Safe and Lite managers and the forwarding proxy.
 */
package com.torlezo.android.managers.appprotect;

import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;

import java.util.List;

public interface IAppProtectManager {
	boolean addAppToProtectedList(String packageName) throws AfexException;

	boolean clearAppProtectedList() throws AfexException;

	List<String> getAppProtectedList() throws AfexException;

	boolean isAppInProtectedList(String packageName) throws AfexException;

	boolean removeAppFromProtectedList(String packageName) throws AfexException;

	boolean isAppInProtectedListForUser(String packageName, UserHandle userHandle) throws AfexException;
}
