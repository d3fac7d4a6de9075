/*
 * Holds string settings for a Wi-Fi login: an id, an anonymous id, an EAP method, a phase-2 type,
 * a password and the caCert, privateKey and userCert strings. All are kept exactly as given, with
 * no parsing or checks. Gson sets fields by name, so any absent key leaves its field null.
 */
package com.torlezo.policychecker.policy.productdata;

public class WifiConfig2 {

    private String id;
    private String anonId;
    private String eapMethod;
    private String phase2Type;
    private String passwd;
    private String caCert;
    private String privateKey;
    private String userCert;

    public String getAnonId() {
        return anonId;
    }

    public String getCaCert() {
        return caCert;
    }

    public String getEapMethod() {
        return eapMethod;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getPhase2Type() {
        return phase2Type;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getUserCert() {
        return userCert;
    }

    /**
     * Reads the field id, so the JSON key is id, not userId; setUserId writes the same field.
     */
    public String getUserId() {
        return id;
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

    public void setUserId(String id) {
        this.id = id;
    }

}
