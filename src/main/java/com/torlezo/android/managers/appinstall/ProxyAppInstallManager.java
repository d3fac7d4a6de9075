/*
 * Forwards every install-manager operation, with the same arguments and results, to one shared
 * delegate held in a static field. Because the field is static, all proxy instances route to
 * whichever implementation is currently assigned, and reassigning it redirects proxies that
 * already exist. The field starts null and no method checks it, so it must be set before the first
 * call or a NullPointerException is thrown. No method catches anything, so an AfexException from
 * the delegate reaches the caller untouched.
 */
package com.torlezo.android.managers.appinstall;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.AppInstallItem;
import com.torlezo.android.parcelables.PolicyItem;

import java.util.List;

/**
 * Callers holding an IAppInstallManager reference can keep it while the real implementation behind
 * it is exchanged through instanceHolder.
 */
class ProxyAppInstallManager implements IAppInstallManager {

    /**
     * Shared delegate for every proxy instance; package-private, so it can be assigned from any
     * class in this package, and it stays null until that happens.
     */
    static IAppInstallManager instanceHolder = null;

    /**
     * Holds no state, so constructing several proxies is harmless: they all read the same static
     * delegate.
     */
    public ProxyAppInstallManager() {
    }

    @Override
    public int uninstall(String packagename) throws AfexException {
        return instanceHolder.uninstall(packagename);
    }

    @Override
    public int uninstall(String packageName, int flag) throws AfexException {
        // The flag is passed through unchanged; what it means is left to the delegate.
        return instanceHolder.uninstall(packageName, flag);
    }

    @Override
    public List<Integer> install(List<String> apkPathList, int resultType) throws AfexException {
        // Both list and resultType go to the delegate's matching overload, so results come back in
        // whatever form that implementation produces.
        return instanceHolder.install(apkPathList, resultType);
    }

    @Override
    public List<Integer> uninstall(List<String> packagenameList, int resultType)
            throws AfexException {
        return instanceHolder.uninstall(packagenameList, resultType);
    }

    @Override
    public List<Integer> install(List<String> apkPathList) throws AfexException {
        return instanceHolder.install(apkPathList);
    }

    @Override
    public List<Integer> uninstall(List<String> packagenameList) throws AfexException {
        return instanceHolder.uninstall(packagenameList);
    }

    @Override
    public int install(String apkPath, int resultType) throws AfexException {
        return instanceHolder.install(apkPath, resultType);
    }

    @Override
    public String installResultToString(int installResult) {
        // The result-to-string methods declare no checked exception, so only runtime exceptions
        // from the delegate, including the one from a null holder, can escape here.
        return instanceHolder.installResultToString(installResult);
    }

    @Override
    public String uninstallResultToString(int unistallResult) {
        return instanceHolder.uninstallResultToString(unistallResult);
    }

    @Override
    public int install(String apkPath) throws AfexException {
        return instanceHolder.install(apkPath);
    }

    @Override
    public boolean isInstalled(String packageName) throws AfexException {
        // The delegate is read at call time, not cached, so a reassignment between two calls is
        // seen by the second call.
        return instanceHolder.isInstalled(packageName);
    }

    @Override
    public boolean addInstallPolicy(PolicyItem.PolicyName policyName, int source) throws AfexException {
        // Whether policy calls succeed or throw depends entirely on the delegate; with
        // LiteAppInstallManager assigned, for example, this throws AfexException.
        return instanceHolder.addInstallPolicy(policyName, source);
    }

    @Override
    public boolean removeInstallPolicy(PolicyItem.PolicyName policyName) throws AfexException {
        return instanceHolder.removeInstallPolicy(policyName);
    }

    @Override
    public List<String> getTrustedStoreList() throws AfexException {
        return instanceHolder.getTrustedStoreList();
    }

    @Override
    public boolean addTrustedStore(String installerPackageName) throws AfexException {
        return instanceHolder.addTrustedStore(installerPackageName);
    }

    @Override
    public boolean removeTrustedStore(String installerPackageName) throws AfexException {
        return instanceHolder.removeTrustedStore(installerPackageName);
    }

    @Override
    public List<String> getTrustedSignatureList() throws AfexException {
        return instanceHolder.getTrustedSignatureList();
    }

    @Override
    public boolean addTrustedSignature(String signatureString) throws AfexException {
        return instanceHolder.addTrustedSignature(signatureString);
    }

    @Override
    public boolean removeTrustedSignature(String signatureString) throws AfexException {
        return instanceHolder.removeTrustedSignature(signatureString);
    }

    @Override
    public List<PolicyItem> getInstallPolicyList() throws AfexException {
        return instanceHolder.getInstallPolicyList();
    }

    @Override
    public List<String> getInstalledList() throws AfexException {
        // Returns the delegate's list object directly without copying it here.
        return instanceHolder.getInstalledList();
    }

    @Override
    public boolean addAppToBlacklist(String packageName, String signatureHash) throws
            AfexException {
        return instanceHolder.addAppToBlacklist(packageName, signatureHash);
    }

    @Override
    public boolean removeAppFromBlacklist(String packageName) throws AfexException {
        return instanceHolder.removeAppFromBlacklist(packageName);
    }

    @Override
    public boolean addAppToWhitelist(String packageName, String signatureHash) throws
            AfexException {
        return instanceHolder.addAppToWhitelist(packageName, signatureHash);
    }

    @Override
    public boolean removeAppFromWhitelist(String packageName) throws AfexException {
        return instanceHolder.removeAppFromWhitelist(packageName);
    }

    @Override
    public List<String> getBlacklist() throws AfexException {
        return instanceHolder.getBlacklist();
    }

    @Override
    public List<String> getWhitelist() throws AfexException {
        return instanceHolder.getWhitelist();
    }

    @Override
    public boolean clearTrustedSignatures() throws AfexException {
        return instanceHolder.clearTrustedSignatures();
    }

    @Override
    public boolean clearTrustedStores() throws AfexException {
        return instanceHolder.clearTrustedStores();
    }

    @Override
    public boolean clearBlacklist() throws AfexException {
        return instanceHolder.clearBlacklist();
    }

    @Override
    public boolean clearWhitelist() throws AfexException {
        return instanceHolder.clearWhitelist();
    }

    @Override
    public boolean clearInstallPolicies() throws AfexException {
        return instanceHolder.clearInstallPolicies();
    }

    @Override
    public boolean isUninstallBlocked() throws AfexException {
        return instanceHolder.isUninstallBlocked();
    }

    @Override
    public boolean setUninstallBlocked(boolean uninstallBlocked) throws AfexException {
        // With LiteAppInstallManager as the delegate this succeeds only on API level 21 and above
        // and throws on older devices.
        return instanceHolder.setUninstallBlocked(uninstallBlocked);
    }

    @Override
    public boolean isInstallBlocked() throws AfexException {
        return instanceHolder.isInstallBlocked();
    }

    @Override
    public boolean setInstallBlocked(boolean installBlocked) throws AfexException {
        return instanceHolder.setInstallBlocked(installBlocked);
    }

    @Override
    public boolean setNonMarketInstallEnabled(boolean shouldBeEnabled) throws AfexException {
        // Non-market settings are passed on as they are; no API level check happens in the proxy
        // itself.
        return instanceHolder.setNonMarketInstallEnabled(shouldBeEnabled);
    }

    @Override
    public boolean isNonMarketInstallEnabled() throws AfexException {
        return instanceHolder.isNonMarketInstallEnabled();
    }

    @Override
    public boolean setNonMarketInstallBlocked(boolean blocked) throws AfexException {
        return instanceHolder.setNonMarketInstallBlocked(blocked);
    }

    @Override
    public boolean isNonMarketInstallBlocked() throws AfexException {
        return instanceHolder.isNonMarketInstallBlocked();
    }

    @Override
    public boolean setPackageVerifierEnabled(boolean shouldBeEnabled) throws AfexException {
        return instanceHolder.setPackageVerifierEnabled(shouldBeEnabled);
    }

    @Override
    public boolean isPackageVerifierEnabled() throws AfexException {
        return instanceHolder.isPackageVerifierEnabled();
    }

    @Override
    public boolean setPackageVerifierBlocked(boolean blocked) throws AfexException {
        return instanceHolder.setPackageVerifierBlocked(blocked);
    }

    @Override
    public boolean isPackageVerifierBlocked() throws AfexException {
        return instanceHolder.isPackageVerifierBlocked();
    }

    @Override
    public boolean isInstallBlocked(AppInstallItem appInstallItem) throws AfexException {
        // The AppInstallItem reaches the delegate unchanged, and the boolean it returns is passed
        // back without being combined with the other blocking checks.
        return instanceHolder.isInstallBlocked(appInstallItem);
    }

}
