/*
 * Bean holding EAP credential strings: identities, certificates, private key, password and phase-2
 * type. The field id is exposed through getUserId/setUserId, so Gson reflection reads the JSON key
 * "id", not "userId".
 */
package com.torlezo.android.contentagent.configuration;

public class WifiConfigEap {
    private String anonId;
    private String caCert;
    private String eapMethod;
    /**
     * Accessed only through getUserId and setUserId; any reflection-based mapping uses the field
     * name "id".
     */
    private String id;
    private String passwd;
    private String phase2Type;
    /**
     * privateKey, caCert and userCert are kept as received strings and are not decoded here.
     */
    private String privateKey;
    private String userCert;

    public String getAnonId() {
        return this.anonId;
    }

    public String getCaCert() {
        return this.caCert;
    }

    public String getEapMethod() {
        return this.eapMethod;
    }

    public String getPasswd() {
        return this.passwd;
    }

    public String getPhase2Type() {
        return this.phase2Type;
    }

    public String getPrivateKey() {
        return this.privateKey;
    }

    public String getUserCert() {
        return this.userCert;
    }

    public String getUserId() {
        return this.id;
    }

    public void setAnonId(String anonId) {
        this.anonId = anonId;
    }

    public void setCaCert(String caCert) {
        this.caCert = caCert;
    }

    public void setEapMethod(String eapMethod) {
        this.eapMethod = eapMethod;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPhase2Type(String phase2Type) {
        this.phase2Type = phase2Type;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setUserCert(String userCert) {
        this.userCert = userCert;
    }

    public void setUserId(String userId) {
        this.id = userId;
    }
}
