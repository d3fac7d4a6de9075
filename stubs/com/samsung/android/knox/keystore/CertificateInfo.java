/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so this holds the values that the managers read and write.
 */
package com.samsung.android.knox.keystore;

import java.security.cert.Certificate;

public class CertificateInfo {
    private final String mAlias;
    private final Certificate mCertificate;

    public CertificateInfo(String alias, Certificate certificate) {
        mAlias = alias;
        mCertificate = certificate;
    }

    public String getAlias() {
        return mAlias;
    }

    public Certificate getCertificate() {
        return mCertificate;
    }
}
