/*
 * Implements ICertificateConfigManager by passing CA certificate calls to
 * LiteCertificateConfigHandler, which it gets from getInstance with the context stored at
 * construction. Most install, delete, has and reset calls first turn away devices below Android
 * Lollipop with an NA AfexException. getAllCaCertsAlias and getKeystoreState pass their calls on
 * without that check. Deleting, checking and listing user certificates always throws NA, while
 * installing a user certificate is passed to the handler.
 */
package com.torlezo.android.managers.certificateconfig;

import android.content.Context;
import android.os.Build;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

import java.util.List;

/**
 * Package-private, so instances come only from code in this package through the constructor that
 * stores a Context.
 */
class LiteCertificateConfigManager implements ICertificateConfigManager {
    /**
     * Set once in the constructor and passed to LiteCertificateConfigHandler.getInstance on every
     * call this class hands on.
     */
    private final Context mContext;

    /**
     * Deprecated CA delete with no storage type; on Lollipop or later it returns whatever the
     * handler's deleteCaCertificate reports for the alias.
     */
    @Deprecated
    @Override
    public boolean deleteCaCertificate(final String alias) throws AfexException {
        // Most methods share this guard: below API level 21 (Lollipop) the handler is not called
        // and the caller gets an NA error instead of a false result.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        return LiteCertificateConfigHandler.getInstance(this.mContext).deleteCaCertificate(alias);
    }

    /**
     * This manager cannot delete user certificates; the call fails with NA on every API level
     * without touching the handler.
     */
    @Deprecated
    @Override
    public boolean deleteUserCertificate(final String alias) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Deprecated check for a CA alias, answered by the handler once the Lollipop guard passes.
     */
    @Deprecated
    @Override
    public boolean hasCaCertificate(final String alias) throws AfexException {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        return LiteCertificateConfigHandler.getInstance(this.mContext).hasCaCertificate(alias);
    }

    /**
     * Always throws NA, so callers cannot query user certificates through this manager.
     */
    @Deprecated
    @Override
    public boolean hasUserCertificate(final String alias) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Deprecated CA install; once the Lollipop guard passes, the alias and raw certificate bytes
     * go to the handler as given.
     */
    @Deprecated
    @Override
    public boolean installCaCertificate(String alias, byte[] cert) throws AfexException {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        return LiteCertificateConfigHandler.getInstance(this.mContext).installCaCertificate(alias, cert);
    }

    /**
     * Deprecated user install; unlike the other user-certificate methods, this one reaches the
     * handler, with the password, on Lollipop or later.
     */
    @Deprecated
    @Override
    public boolean installUserCertificate(String alias, byte[] cert, String certPassword) throws AfexException {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
            throw new AfexException(AfexExceptionType.NA.toString());
        return LiteCertificateConfigHandler.getInstance(this.mContext).installUserCertificate(alias, cert, certPassword);
    }

    /**
     * cType is accepted by the signature but not passed on, so the handler gets the same call as
     * from the deprecated single-argument delete.
     */
    @Override
    public boolean deleteCaCertificate(final String alias, final int cType) throws AfexException {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        return LiteCertificateConfigHandler.getInstance(this.mContext).deleteCaCertificate(alias);
    }

    /**
     * Throws NA whatever the alias or cType.
     */
    @Override
    public boolean deleteUserCertificate(final String alias, final int cType) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Makes the same handler check as the deprecated overload; cType does not change the result.
     */
    @Override
    public boolean hasCaCertificate(final String alias, final int cType) throws AfexException {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        return LiteCertificateConfigHandler.getInstance(this.mContext).hasCaCertificate(alias);
    }

    /**
     * Always throws NA, like the deprecated overload.
     */
    @Override
    public boolean hasUserCertificate(final String alias, final int cType) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Installs through the handler exactly as the deprecated overload does; cType is not passed
     * on.
     */
    @Override
    public boolean installCaCertificate(String alias, byte[] cert, final int cType) throws AfexException {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        return LiteCertificateConfigHandler.getInstance(this.mContext).installCaCertificate(alias, cert);
    }

    /**
     * User install with cType; the handler receives only the alias, the bytes and the password.
     */
    @Override
    public boolean installUserCertificate(String alias, byte[] cert, String certPassword, final int cType) throws AfexException {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
            throw new AfexException(AfexExceptionType.NA.toString());
        return LiteCertificateConfigHandler.getInstance(this.mContext).installUserCertificate(alias, cert, certPassword);
    }

    /**
     * Only stores the context; no handler is fetched until a method is called.
     */
    LiteCertificateConfigManager(Context context) {
        this.mContext = context;
    }

    /**
     * Passes cStorage straight to the handler with no Lollipop guard, so on older devices the
     * handler alone decides what happens.
     */
    @Override
    public List<String> getAllCaCertsAlias(final int cStorage) throws AfexException {
        return LiteCertificateConfigHandler.getInstance(this.mContext).getAllCaCertsAlias(cStorage);
    }

    /**
     * Listing user certificate aliases is not supported and always throws NA.
     */
    @Override
    public List<String> getAllUserCertsAlias(final int cStorage) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Gets the keystore state from the handler without checking the API level.
     */
    @Override
    public int getKeystoreState() throws AfexException {
        return LiteCertificateConfigHandler.getInstance(this.mContext).getKeystoreState();
    }

    /**
     * Reset has the same guard as the CA operations and returns the handler's result.
     */
    @Override
    public boolean resetAllCertificates() throws AfexException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            throw new AfexException(AfexExceptionType.NA.toString());
        return LiteCertificateConfigHandler.getInstance(this.mContext).resetAllCertificates();
    }
}
