package com.torlezo.android.managers.certificateconfig;

import com.torlezo.android.exceptions.AfexException;

import java.util.List;

/**
 * Installs, finds and removes CA and user certificates by alias, and reports the state of the
 * credential store.
 * <p>
 * Keystore states: 0 unlocked, 1 locked, 2 uninitialized (no lock credential), 9 unknown.
 */
public interface ICertificateConfigManager {

    /**
     * Deprecated forms without a type; the overloads taking cType below take their place.
     */
    @Deprecated
    boolean deleteCaCertificate(String alias) throws AfexException;

    @Deprecated
    boolean deleteUserCertificate(String alias) throws AfexException;

    @Deprecated
    boolean hasCaCertificate(String alias) throws AfexException;

    @Deprecated
    boolean hasUserCertificate(String alias) throws AfexException;

    @Deprecated
    boolean installCaCertificate(String alias, byte[] cert) throws AfexException;

    @Deprecated
    boolean installUserCertificate(String alias, byte[] cert, String certPassword) throws AfexException;

    boolean deleteCaCertificate(String alias, int cType) throws AfexException;

    boolean deleteUserCertificate(String alias, int cType) throws AfexException;

    boolean hasCaCertificate(String alias, int cType) throws AfexException;

    boolean hasUserCertificate(String alias, int cType) throws AfexException;

    boolean installCaCertificate(String alias, byte[] cert, int cType) throws AfexException;

    boolean installUserCertificate(String alias, byte[] cert, String certPassword, int cType)
            throws AfexException;

    /**
     * cStorage selects the store to list. An empty list means no alias is recorded there.
     */
    List<String> getAllCaCertsAlias(int cStorage) throws AfexException;

    List<String> getAllUserCertsAlias(int cStorage) throws AfexException;

    /**
     * Returns one of 0, 1, 2 or 9, as listed in the interface comment.
     */
    int getKeystoreState() throws AfexException;

    /**
     * Removes certificates of both kinds.
     */
    boolean resetAllCertificates() throws AfexException;
}
