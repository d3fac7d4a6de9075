/*
 * Implements the app-install manager contract by forwarding a small set of operations to the
 * LiteAppInstallHandler singleton and rejecting the rest. Install, uninstall, installed-state
 * queries and the installed-package list pass straight through, and each call fetches the handler
 * again through getInstance with the stored context instead of keeping a reference to it. The
 * install and uninstall blocking setters reach the handler only on API level 21 and above. Every
 * policy, trusted store, trusted signature, black and white list, non-market, package verifier and
 * blocked-state getter method throws AfexException built from the NA constant's string, so callers
 * must catch the exception rather than expect a false result.
 */
package com.torlezo.android.managers.appinstall;

import android.content.Context;
import android.os.Build;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.AppInstallItem;
import com.torlezo.android.parcelables.PolicyItem;

import java.util.List;

/**
 * Package-private, so only code in this package can construct it; it keeps no state of its own
 * beyond the context.
 */
class LiteAppInstallManager implements IAppInstallManager {

    /**
     * Context passed to LiteAppInstallHandler.getInstance on every forwarded call; it is final and
     * never replaced after construction.
     */
    private final Context mContext;

    LiteAppInstallManager(Context context) {
        this.mContext = context;
    }

    @Override
    public int uninstall(String packagename) throws AfexException {
        // Single-package uninstall; the int result is whatever the handler returns, passed back
        // unchanged.
        return LiteAppInstallHandler.getInstance(mContext).uninstall(packagename);
    }

    @Override
    public int uninstall(String packageName, int flag) throws AfexException {
        return LiteAppInstallHandler.getInstance(mContext).uninstall(packageName);
    }

    @Override
    public List<Integer> install(List<String> apkPathList, int resultType) throws AfexException {
        return LiteAppInstallHandler.getInstance(mContext).install(apkPathList);
    }

    @Override
    public List<Integer> uninstall(List<String> packagenameList, int resultType)
            throws AfexException {
        return LiteAppInstallHandler.getInstance(mContext).uninstall(packagenameList);
    }

    @Override
    public List<Integer> install(List<String> apkPathList) throws AfexException {
        // Batch install: the handler receives the whole path list and its List of Integer results
        // is returned as is, so the size and order of the results are decided by the handler.
        return LiteAppInstallHandler.getInstance(mContext).install(apkPathList);
    }

    @Override
    public List<Integer> uninstall(List<String> packagenameList) throws AfexException {
        // Batch uninstall goes to the handler's list overload in one call rather than looping over
        // single-package uninstalls here.
        return LiteAppInstallHandler.getInstance(mContext).uninstall(packagenameList);
    }

    @Override
    public int install(String apkPath, int resultType)
            throws AfexException {
        return LiteAppInstallHandler.getInstance(mContext).install(apkPath);
    }

    @Override
    public String installResultToString(int installResult) {
        return null;
    }

    @Override
    public String uninstallResultToString(int unistallResult) {
        return null;
    }

    @Override
    public int install(String apkPath) throws AfexException {
        return LiteAppInstallHandler.getInstance(mContext).install(apkPath);
    }

    @Override
    public boolean isInstalled(String packageName) throws AfexException {
        // Installed-state check answered entirely by the handler; any AfexException it raises
        // reaches the caller unchanged.
        return LiteAppInstallHandler.getInstance(mContext).isInstalled(packageName);
    }

    @Override
    public boolean addInstallPolicy(PolicyItem.PolicyName policyName, int source) throws AfexException {
        // Policy and list operations are not handled in this class: each throws AfexException
        // whose message is AfexExceptionType.NA.toString(), and nothing is changed before the
        // throw.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeInstallPolicy(PolicyItem.PolicyName policyName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getTrustedStoreList() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean addTrustedStore(String installerPackageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeTrustedStore(String installerPackageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getTrustedSignatureList() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean addTrustedSignature(String signatureString) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeTrustedSignature(String signatureString) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<PolicyItem> getInstallPolicyList() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getInstalledList() throws AfexException {
        // Unlike the trusted-store and policy getters around it, the installed-package list is
        // supported and comes straight from the handler.
        return LiteAppInstallHandler.getInstance(mContext).getInstalledList();
    }

    @Override
    public boolean addAppToBlacklist(String packageName, String signatureHash) throws
            AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeAppFromBlacklist(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean addAppToWhitelist(String packageName, String signatureHash) throws
            AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeAppFromWhitelist(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getBlacklist() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getWhitelist() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearTrustedSignatures() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearTrustedStores() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearBlacklist() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearWhitelist() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearInstallPolicies() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isUninstallBlocked() throws AfexException {
        // Only the setter for uninstall blocking is supported; reading the current state throws,
        // so callers cannot query it through this class.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setUninstallBlocked(boolean uninstallBlocked) throws AfexException {
        // API level gate: on a device reporting SDK_INT 19 this throws before the handler is
        // touched, while on 21 or later the call reaches the handler and its boolean is returned.
        if (Build.VERSION.SDK_INT < 21) {
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        return LiteAppInstallHandler.getInstance(mContext).setUninstallBlocked(uninstallBlocked);
    }

    @Override
    public boolean isInstallBlocked() throws AfexException {
        // The install-blocked state cannot be read here even though setInstallBlocked below can
        // change it on API 21 and above.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setInstallBlocked(boolean installBlocked) throws AfexException {
        // Same level 21 gate as setUninstallBlocked: older devices get the exception, newer ones
        // get the handler's result.
        if (Build.VERSION.SDK_INT < 21) {
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        return LiteAppInstallHandler.getInstance(mContext).setInstallBlocked(installBlocked);
    }

    @Override
    public boolean setNonMarketInstallEnabled(boolean shouldBeEnabled) throws AfexException {
        // Non-market install settings are rejected here regardless of API level.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isNonMarketInstallEnabled() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setNonMarketInstallBlocked(boolean blocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isNonMarketInstallBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setPackageVerifierEnabled(boolean shouldBeEnabled) throws AfexException {
        // Package verifier settings are rejected here regardless of API level.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isPackageVerifierEnabled() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setPackageVerifierBlocked(boolean blocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isPackageVerifierBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isInstallBlocked(AppInstallItem appInstallItem) throws AfexException {
        // The per-item blocking check throws as well, so no install decision is made for an
        // AppInstallItem in this class.
        throw new AfexException(AfexExceptionType.NA.toString());
    }
}
