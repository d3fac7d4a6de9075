/*
 * Implements ICertificateConfigManager on the Knox CertificateProvisioning API, which it takes
 * from EnterpriseDeviceManager at construction. Public methods check their arguments and return
 * false for a null or blank alias, a null certificate or a blank user password. Otherwise they
 * call a private helper with the type string "CERT" for CA certificates or "PKCS12" for user
 * certificates. The check, delete, install and list-all helpers turn the caller's storage value
 * into a keystore number, reject Knox API levels below 11 with an NA AfexException, then work
 * through certProvisioning. A SecurityException is logged and rethrown as a SECURITY
 * AfexException.
 */
package com.torlezo.android.managers.certificateconfig;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.keystore.CertificateInfo;
import com.samsung.android.knox.keystore.CertificateProvisioning;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

final class SafeCertificateConfigManager implements ICertificateConfigManager {

    /**
     * Log tag used for every error and debug message in this class.
     */
    private static final String TAG = "SafeCertificateConfigManager";
    /**
     * Device manager that supplies the provisioning object; API level checks are made through
     * static calls on its class.
     */
    private final EnterpriseDeviceManager edm;
    /**
     * One provisioning handle, reused for all keystore reads, installs, deletes, status checks and
     * resets.
     */
    private final CertificateProvisioning certProvisioning;

    /**
     * Deprecated form: it passes storage 0, which the helper maps to keystore 6 because 0 matches
     * neither 1010 nor -1.
     */
    @Override
    public boolean deleteCaCertificate(final String alias) throws AfexException {
        boolean result = false;
        // A null, empty or whitespace-only alias returns false without reaching Knox; for example
        // "  " trims to "" and is rejected.
        if (alias != null && !alias.trim().isEmpty()) {
            try {
                    result = this.deleteCertificate(alias, "CERT", 0);
            } catch (SecurityException e) {
                Logger.error(TAG, "deleteCaCertificate() Exception=" + e.toString());
                // Only SecurityException is converted here; an AfexException from the helper, such
                // as NA for an old API level, passes through unchanged.
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        }
        return result;
    }

    /**
     * Works like deleteCaCertificate, but matches entries whose certificate type is "PKCS12".
     */
    @Override
    public boolean deleteUserCertificate(final String alias) throws AfexException {
        boolean result = false;
        if (alias != null && !alias.trim().isEmpty()) {
            try {
                result = this.deleteCertificate(alias, "PKCS12", 0);
            } catch (SecurityException e) {
                Logger.error(TAG, "deleteUserCertificate() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        }
        return result;
    }

    /**
     * Deprecated check with storage 0, which maps to keystore 6; a bad alias also gives false, so
     * false alone does not show the alias is missing from Knox.
     */
    @Override
    public boolean hasCaCertificate(final String alias) throws AfexException {
        boolean result = false;
        if (alias != null && !alias.trim().isEmpty()) {
            try {
                result = this.checkCertificate(alias, "CERT", 0);
            } catch (SecurityException e) {
                Logger.error(TAG, "hasCaCertificate() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        }
        return result;
    }

    @Override
    public boolean hasUserCertificate(final String alias) throws AfexException {
        boolean result = false;
        if (alias != null && !alias.trim().isEmpty()) {
            try {
                result = this.checkCertificate(alias, "PKCS12", 0);
            } catch (SecurityException e) {
                Logger.error(TAG, "hasUserCertificate() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        }
        return result;
    }

    /**
     * A null cert returns false; CA installs send an empty password string to Knox.
     */
    @Override
    public boolean installCaCertificate(final String alias, final byte[] cert) throws AfexException {
        boolean result = false;
        if (alias != null && !alias.trim().isEmpty() && cert != null) {
            try {
                    result = this.installCertificate(alias, cert, 0, "CERT", "");
            } catch (SecurityException e) {
                Logger.error(TAG, "installCaCertificate() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        }
        return result;
    }

    /**
     * User installs also need a non-blank password; a password made only of spaces returns false
     * before Knox is called.
     */
    @Override
    public boolean installUserCertificate(final String alias, final byte[] cert, final String certPassword) throws AfexException {
        boolean result = false;
        if (alias != null && !alias.trim().isEmpty() && cert != null && certPassword != null && !certPassword.trim().isEmpty()) {
            try {
                    result = this.installCertificate(alias, cert, 0, "PKCS12", certPassword);
            } catch (SecurityException e) {
                Logger.error(TAG, "installUserCertificate() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        }
        return result;    }

    /**
     * cType is the caller's storage selector, and the helper maps it: 1010 becomes 2, -1 becomes
     * 4, and any other value becomes 6.
     */
    @Override
    public boolean deleteCaCertificate(final String alias, final int cType) throws AfexException {
        boolean result = false;
        if (alias != null && !alias.trim().isEmpty()) {
            try {
                    result = this.deleteCertificate(alias, "CERT", cType);
            } catch (SecurityException e) {
                Logger.error(TAG, "deleteCaCertificate() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        }
        return result;
    }

    @Override
    public boolean deleteUserCertificate(final String alias, final int cType) throws AfexException {
        boolean result = false;
        if (alias != null && !alias.trim().isEmpty()) {
            try {
                result = this.deleteCertificate(alias, "PKCS12", cType);
            } catch (SecurityException e) {
                Logger.error(TAG, "deleteUserCertificate() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        }
        return result;
    }

    /**
     * Same lookup as the deprecated overload, but with the caller's storage selector in place of
     * 0.
     */
    @Override
    public boolean hasCaCertificate(final String alias, final int cType) throws AfexException {
        boolean result = false;
        if (alias != null && !alias.trim().isEmpty()) {
            try {
                result = this.checkCertificate(alias, "CERT", cType);
            } catch (SecurityException e) {
                Logger.error(TAG, "hasCaCertificate() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        }
        return result;
    }

    @Override
    public boolean hasUserCertificate(final String alias, final int cType) throws AfexException {
        boolean result = false;
        if (alias != null && !alias.trim().isEmpty()) {
            try {
                result = this.checkCertificate(alias, "PKCS12", cType);
            } catch (SecurityException e) {
                Logger.error(TAG, "hasUserCertificate() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        }
        return result;
    }

    /**
     * Installs into the keystore chosen from cType; the result is false if Knox reports a
     * credential storage status other than 1.
     */
    @Override
    public boolean installCaCertificate(final String alias, final byte[] cert, final int cType) throws AfexException {
        boolean result = false;
        if (alias != null && !alias.trim().isEmpty() && cert != null) {
            try {
                    result = this.installCertificate(alias, cert, cType, "CERT", "");
            } catch (SecurityException e) {
                Logger.error(TAG, "installCaCertificate() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        }
        return result;
    }

    /**
     * Has the same password and alias checks as the deprecated overload, but the keystore comes
     * from cType.
     */
    @Override
    public boolean installUserCertificate(final String alias, final byte[] cert, final String certPassword, final int cType) throws AfexException {
        boolean result = false;
        if (alias != null && !alias.trim().isEmpty() && cert != null && certPassword != null && !certPassword.trim().isEmpty()) {
            try {
                    result = this.installCertificate(alias, cert, cType, "PKCS12", certPassword);
            } catch (SecurityException e) {
                Logger.error(TAG, "installUserCertificate() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        }
        return result;
    }

    /**
     * Gets the device manager for the context and keeps its provisioning object; both fields are
     * final, so one handle serves the object's whole lifetime.
     */
    SafeCertificateConfigManager(Context context) {
        super();
        this.edm = EnterpriseDeviceManager.getInstance(context);
        this.certProvisioning = this.edm.getCertificateProvisioning();
    }

    /**
     * Reports whether a certificate with alias al and type ct is in the mapped keystore; callers
     * pass "CERT" or "PKCS12" as ct.
     */
    private boolean checkCertificate(final String al, final String ct, final int storage) throws AfexException {

        int cStorage;

        // Maps the requested storage to the Knox keystore source
        switch (storage) {
            case 1010:
                cStorage = 2;
                break;
            case -1:
                cStorage = 4;
                break;
            default:
                cStorage = 6;
                break;
        }

        // Runs after the mapping and before any keystore call; this AfexException is not a
        // SecurityException, so the public wrappers let it through.
        if (EnterpriseDeviceManager.getAPILevel() < 11) {
            Logger.error(TAG, "checkCertificate() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }

        boolean ret = true;

        // Both branches call hasAlias with the same arguments, so level 11 and every higher level
        // behave alike.
        switch (EnterpriseDeviceManager.getAPILevel()) {
            default:
                ret = this.hasAlias(al, ct, cStorage);
                break;
            case 11:
                ret = this.hasAlias(al, ct, cStorage);
                break;
        }
        return ret;
    }

    /**
     * Finds the matching entry and asks Knox to delete it only when the credential storage status
     * is 1; any other status gives false with no delete attempt.
     */
    private boolean deleteCertificate(final String al, final String ct, final int storage) throws AfexException {

        int cStorage;

        switch (storage) {
            case 1010:
                cStorage = 2;
                break;
            case -1:
                cStorage = 4;
                break;
            default:
                cStorage = 6;
                break;
        }

        if (EnterpriseDeviceManager.getAPILevel() < 11) {
            Logger.error(TAG, "deleteCertificate() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }

        boolean retState = false;
        CertificateInfo certificate = null;
        int credentialStorageStatus;

        switch (EnterpriseDeviceManager.getAPILevel()) {
            default:
                // getCertificateInfo returns the last entry that matches both alias and type, or
                // null when none does.
                certificate = this.getCertificateInfo(al, ct, cStorage);
                // The status is read fresh on every call, after the lookup, so a change in storage
                // state between calls is seen.
                credentialStorageStatus = certProvisioning.getCredentialStorageStatus();
                if (credentialStorageStatus == 1)
                    retState = certProvisioning.deleteCertificateFromKeystore(certificate, cStorage);
                break;
            case 11:
                certificate = this.getCertificateInfo(al, ct, cStorage);
                credentialStorageStatus = certProvisioning.getCredentialStorageStatus();
                if (credentialStorageStatus == 1)
                    retState = certProvisioning.deleteCertificateFromKeystore(certificate, cStorage);
                break;
        }

        return retState;
    }

    /**
     * Gathers the aliases of entries in the given keystore whose certificate type equals ext; a
     * null list from Knox gives an empty list, not null. Example: entries of types CERT, PKCS12,
     * CERT with ext "CERT" give two aliases, in keystore order.
     */
    private List<String> getAliasList(final int storage, String ext) {
        List<CertificateInfo> certificates = certProvisioning.getCertificatesFromKeystore(storage);

        List<String> aliases = new ArrayList<>();
        if (certificates != null) {
            for (CertificateInfo certificateInfo : certificates) {
                if (certificateInfo.getCertificate().getType().equals(ext)) {
                    aliases.add(certificateInfo.getAlias());
                }
            }
        }

        return aliases;
    }

    /**
     * Maps the caller's storage selector, runs the API level check, then calls getAliasList;
     * storage here is the caller's raw value, not yet a keystore number.
     */
    private List<String> getAllAlias(final int storage, String ext) throws AfexException {

        int cStorage;

        switch (storage) {
            case 1010:
                cStorage = 2;
                break;
            case -1:
                cStorage = 4;
                break;
            default:
                cStorage = 6;
                break;
        }

        if (EnterpriseDeviceManager.getAPILevel() < 11) {
            Logger.error(TAG, "getAllAlias() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }

        List<String> aliases;
        switch (EnterpriseDeviceManager.getAPILevel()) {
            default:
                aliases = this.getAliasList(cStorage, ext);
                break;
            case 11:
                aliases = this.getAliasList(cStorage, ext);
                break;
        }

        return aliases;

    }

    /**
     * Keeps scanning after a match, so when several entries share the alias and type the last one
     * is returned; null means no match.
     */
    private CertificateInfo getCertificateInfo(final String alias, final String ext, final int storage) {
        List<CertificateInfo> certificates = certProvisioning.getCertificatesFromKeystore(storage);
        CertificateInfo certificateInfo = null;
        for (CertificateInfo certInfo : certificates) {
            if (certInfo.getAlias().equals(alias) && certInfo.getCertificate().getType().equals(ext)) {
                certificateInfo = certInfo;
            }
        }

        return certificateInfo;
    }

    /**
     * Stops at the first entry whose alias and type both match; both comparisons use String.equals
     * and are case-sensitive.
     */
    private boolean hasAlias(final String alias, final String ext, final int storage) {
        boolean certExits = false;
        List<CertificateInfo> certificates = certProvisioning.getCertificatesFromKeystore(storage);
        for (CertificateInfo certInfo : certificates) {
            if (certInfo.getAlias().equals(alias) && certInfo.getCertificate().getType().equals(ext)) {
                certExits = true;
                break;
            }
        }
        return certExits;
    }

    /**
     * Installs cert under the alias, with the given type string and password, into the mapped
     * keystore; it runs only when the credential storage status is 1 and otherwise returns false.
     */
    private boolean installCertificate(final String alias, final byte[] cert, final int storage, String ext, String password) throws AfexException {

        int cStorage;

        switch (storage) {
            case 1010:
                cStorage = 2;
                break;
            case -1:
                cStorage = 4;
                break;
            default:
                cStorage = 6;
                break;
        }

        if (EnterpriseDeviceManager.getAPILevel() < 11) {
            Logger.error(TAG, "installCertificate() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }

        boolean retState = false;
        int credentialStorageStatus;

        switch (EnterpriseDeviceManager.getAPILevel()) {
            default:
                credentialStorageStatus = certProvisioning.getCredentialStorageStatus();
                if (credentialStorageStatus == 1)
                    retState = certProvisioning.installCertificateToKeystore(ext, cert, alias, password, cStorage);
                break;
            case 11:

                credentialStorageStatus = certProvisioning.getCredentialStorageStatus();
                if (credentialStorageStatus == 1)
                    retState = certProvisioning.installCertificateToKeystore(ext, cert, alias, password, cStorage);
                break;
        }

        return retState;
    }

    /**
     * The storage selector is passed unmapped because getAllAlias does the mapping; when it
     * returns normally the list is never null, since getAliasList always builds one.
     */
    @Override
    public List<String> getAllCaCertsAlias(final int cStorage) throws AfexException {
        List<String> aliases = null;
        try {
            aliases = this.getAllAlias(cStorage, "CERT");
        } catch (SecurityException e) {
            Logger.error(TAG, "getAllCaCertsAlias() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
        return aliases;
    }

    /**
     * Lists the aliases of "PKCS12" entries in the same way.
     */
    @Override
    public List<String> getAllUserCertsAlias(final int cStorage) throws AfexException {
        List<String> aliases = null;
        try {
            aliases = this.getAllAlias(cStorage, "PKCS12");
        } catch (SecurityException e) {
            Logger.error(TAG, "getAllUserCertsAlias() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
        return aliases;
    }

    /**
     * Reads the Knox status with no API level check and translates it: 1 becomes 0, 2 becomes 1, 3
     * becomes 2, and any other value becomes 9.
     */
    @Override
    public int getKeystoreState() throws AfexException {
        int stoageStatus;
        try {
            stoageStatus = certProvisioning.getCredentialStorageStatus();
            Logger.debug(TAG, "getKeystoreState return: " + stoageStatus);
        } catch (SecurityException e) {
            Logger.error(TAG, "getKeystoreState() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
        // Maps the Knox credential storage status to the keystore state
        switch (stoageStatus) {
            case 1:
                stoageStatus = 0;
                break;
            case 2:
                stoageStatus = 1;
                break;
            case 3:
                stoageStatus = 2;
                break;
            default:
                stoageStatus = 9;
                break;
        }
        return stoageStatus;
    }

    /**
     * Clears credential storage through Knox after the API level check; the NA AfexException
     * thrown inside the try is not caught by the SecurityException handler, so it reaches the
     * caller.
     */
    @Override
    public boolean resetAllCertificates() throws AfexException {
        boolean nRes = false;
        try {
            if (EnterpriseDeviceManager.getAPILevel() < 11) {
                Logger.error(TAG, "resetAllCertificates() Exception");
                throw new AfexException(AfexExceptionType.NA.toString());
            }

            // Both branches make the same call, so every level from 11 up resets the same way.
            switch (EnterpriseDeviceManager.getAPILevel()) {
                default:
                    nRes = certProvisioning.resetCredentialStorage();
                    break;
                case 11:

                    nRes = certProvisioning.resetCredentialStorage();
                    break;
            }
        } catch (SecurityException e) {
            Logger.error(TAG, "resetAllCertificates() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
        return nRes;
    }
}
