/*
 * Passes every ICertificateConfigManager call unchanged to the manager held in the static
 * instanceHolder field, returns its result and lets its AfexException through. Because the field
 * is static, all proxy instances share one target. That target must be assigned before any method
 * is called.
 */
package com.torlezo.android.managers.certificateconfig;

import com.torlezo.android.exceptions.AfexException;

import java.util.List;

/**
 * Has no state of its own; each method is a one-line call to the target, so its behavior depends
 * wholly on which implementation instanceHolder holds.
 */
class ProxyCertificateConfigManager implements ICertificateConfigManager {

    /**
     * Shared by every instance; while it is null, any call on the proxy throws
     * NullPointerException rather than an AfexException.
     */
    static ICertificateConfigManager instanceHolder = null;

    /**
     * Arguments reach the target in the interface's order and unchanged, so alias, cert and
     * password are never checked here.
     */
    @Override
    public boolean deleteCaCertificate(final String alias) throws AfexException {
        return instanceHolder.deleteCaCertificate(alias);
    }

    @Override
    public boolean deleteUserCertificate(final String alias) throws AfexException {
        return instanceHolder.deleteUserCertificate(alias);
    }

    @Override
    public boolean hasCaCertificate(final String alias) throws AfexException {
        return instanceHolder.hasCaCertificate(alias);
    }

    @Override
    public boolean hasUserCertificate(final String alias) throws AfexException {
        return instanceHolder.hasUserCertificate(alias);
    }

    @Override
    public boolean installCaCertificate(final String alias, final byte[] cert)
            throws AfexException {
        return instanceHolder.installCaCertificate(alias, cert);
    }

    @Override
    public boolean installUserCertificate(final String alias, final byte[] cert, final String certPassword)
            throws AfexException {
        return instanceHolder.installUserCertificate(alias, cert, certPassword);
    }

    /**
     * The cType overloads pass the type through and let the target choose the storage; nothing is
     * defaulted here.
     */
    @Override
    public boolean deleteCaCertificate(String alias, int cType) throws AfexException {
        return instanceHolder.deleteCaCertificate(alias, cType);
    }

    @Override
    public boolean deleteUserCertificate(String alias, int cType) throws AfexException {
        return instanceHolder.deleteUserCertificate(alias, cType);
    }

    @Override
    public boolean hasCaCertificate(String alias, int cType) throws AfexException {
        return instanceHolder.hasCaCertificate(alias, cType);
    }

    @Override
    public boolean hasUserCertificate(String alias, int cType) throws AfexException {
        return instanceHolder.hasUserCertificate(alias, cType);
    }

    @Override
    public boolean installCaCertificate(String alias, byte[] cert, int cType) throws AfexException {
        return instanceHolder.installCaCertificate(alias, cert, cType);
    }

    @Override
    public boolean installUserCertificate(String alias, byte[] cert, String certPassword, int cType) throws AfexException {
        return instanceHolder.installUserCertificate(alias, cert, certPassword, cType);
    }

    /**
     * Creates a proxy without setting instanceHolder, so construction alone does not make the
     * proxy usable.
     */
    public ProxyCertificateConfigManager() {
        super();
    }


    /**
     * The storage selector goes to the target as given, and the list returned is the exact
     * reference the target returned.
     */
    @Override
    public List<String> getAllCaCertsAlias(final int cStorage) throws AfexException {
        return instanceHolder.getAllCaCertsAlias(cStorage);
    }

    @Override
    public List<String> getAllUserCertsAlias(final int cStorage) throws AfexException {
        return instanceHolder.getAllUserCertsAlias(cStorage);
    }

    /**
     * The state value uses whatever encoding the target uses; the proxy does not translate it.
     */
    @Override
    public int getKeystoreState() throws AfexException {
        return instanceHolder.getKeystoreState();
    }

    @Override
    public boolean resetAllCertificates() throws AfexException {
        return instanceHolder.resetAllCertificates();
    }
}
