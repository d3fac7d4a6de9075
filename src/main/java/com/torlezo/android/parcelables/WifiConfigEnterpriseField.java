/*
 * Holds Wi-Fi enterprise (EAP) settings as a Parcelable. The settings are an EAP method, a phase-2
 * type, an anonymous identity, an identity, a password, and client certificate, CA certificate and
 * private key id strings. writeToParcel writes the two enums as serialized values followed by six
 * strings. CREATOR reads them in that order and rebuilds through the deprecated eight-argument
 * constructor, which turns each null string into "". The nested EapMethod and Phase2Type enums
 * each carry a label, map ordinals or labels back to constants, and fall back to an UNKNOWN
 * constant.
 */
package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiConfigEnterpriseField implements Parcelable {

    // region Constructor
    @Deprecated
    public WifiConfigEnterpriseField(final EapMethod eapMethod, final Phase2Type phase2Type,
                                     final String anonId, final String identity,
                                     final String eapPasswd, final String eapClientCert,
                                     final String eapCACert, final String eapPrivateKeyId) {
        // Every string is defaulted to "", but the two enums are stored as given and may be null.
        // CREATOR depends on this constructor and its argument order: client cert, then CA cert,
        // then private key id.
        super();
        mEapMethod = eapMethod;
        mPhase2Type = phase2Type;
        mAnonId = (anonId != null ? anonId : "");
        mIdentity = (identity != null ? identity : "");
        mEapPasswd = (eapPasswd != null ? eapPasswd : "");
        mEapClientCert = (eapClientCert != null ? eapClientCert : "");
        mEapCACert = (eapCACert != null ? eapCACert : "");
        mEapPrivateKeyId = (eapPrivateKeyId != null ? eapPrivateKeyId : "");
    }

    /**
     * The parameter order here differs from the eight-argument constructor: the private key id
     * comes before the CA certificate.
     */
    public WifiConfigEnterpriseField(EapMethod mEapMethod, Phase2Type mPhase2Type,
                                     String mAnonId, String mIdentity, String mEapPasswd,
                                     String mEapPrivateKeyId, String mEapCACert) {
        this.mEapMethod = mEapMethod;
        this.mPhase2Type = mPhase2Type;
        this.mAnonId = mAnonId != null ? mAnonId : "";
        this.mIdentity = mIdentity != null ? mIdentity : "";
        this.mEapPasswd = mEapPasswd != null ? mEapPasswd : "";
        this.mEapClientCert = mEapPrivateKeyId != null ? mEapPrivateKeyId : "";
        this.mEapCACert = mEapCACert != null ? mEapCACert : "";
        this.mEapPrivateKeyId = mEapPrivateKeyId;
    }

    // endregion

    // region Variables
    private EapMethod mEapMethod;
    private Phase2Type mPhase2Type;
    private String mAnonId;
    private String mIdentity;
    private String mEapPasswd;
    private String mEapClientCert;
    private String mEapCACert;
    @Deprecated
    private String mEapPrivateKeyId;

    /**
     * Reads fields in writeToParcel's order and passes them to the eight-argument constructor in
     * its parameter order. A mismatch on either side shifts every later value.
     */
    public static final Creator<WifiConfigEnterpriseField> CREATOR = new Creator<WifiConfigEnterpriseField>() {
        @Override
        public WifiConfigEnterpriseField createFromParcel(Parcel in) {

            // Both enums come back through Java serialization, mirroring writeSerializable in
            // writeToParcel.
            EapMethod eapMethod = (com.torlezo.android.parcelables.WifiConfigEnterpriseField.EapMethod) in
                    .readSerializable();

            Phase2Type phase2Type = (com.torlezo.android.parcelables.WifiConfigEnterpriseField.Phase2Type) in
                    .readSerializable();

            String anonId = in.readString();

            String identity = in.readString();

            String eapPasswd = in.readString();

            String eapClientCert = in.readString();

            String eapCACert = in.readString();

            String eapPrivateKeyId = in.readString();

            return new WifiConfigEnterpriseField(eapMethod, phase2Type, anonId, identity, eapPasswd, eapClientCert,
                    eapCACert, eapPrivateKeyId);
        }

        @Override
        public WifiConfigEnterpriseField[] newArray(int size) {
            return new WifiConfigEnterpriseField[size];
        }
    };


    // endregion

    // region Override
    @Override
    public int describeContents() {
        return 0;
    }

    // endregion

    // region Public Methods
    public String getAnonId() {
        return mAnonId;
    }

    public String getEapCACert() {
        return mEapCACert;
    }

    public String getEapClientCert() {
        return mEapClientCert;
    }

    public EapMethod getEapMethod() {
        return mEapMethod;
    }

    public String getEapPasswd() {
        return mEapPasswd;
    }

    @Deprecated
    public String getEapPrivateKeyId() {
        return mEapPrivateKeyId;
    }

    public String getIdentity() {
        return mIdentity;
    }

    public Phase2Type getPhase2Type() {
        return mPhase2Type;
    }

    /**
     * Setters store values as given, so a null passed here is kept rather than turned into "".
     */
    public void setAnonId(String mAnonId) {
        this.mAnonId = mAnonId;
    }

    public void setEapCACert(String mEapCACert) {
        this.mEapCACert = mEapCACert;
    }

    public void setEapClientCert(String mEapClientCert) {
        this.mEapClientCert = mEapClientCert;
    }

    public void setEapMethod(EapMethod mEapMethod) {
        this.mEapMethod = mEapMethod;
    }

    public void setEapPasswd(String mEapPasswd) {
        this.mEapPasswd = mEapPasswd;
    }

    @Deprecated
    public void setEapPrivateKeyId(String mEapPrivateKeyId) {
        this.mEapPrivateKeyId = mEapPrivateKeyId;
    }

    public void setIdentity(String mIdentity) {
        this.mIdentity = mIdentity;
    }

    public void setPhase2Type(Phase2Type mPhase2Type) {
        this.mPhase2Type = mPhase2Type;
    }

    // endregion

    // region Enums
    public enum EapMethod {
        // @formatter:off
        EAP_METHOD_PEAP("PEAP"),
        EAP_METHOD_TLS("TLS"),
        EAP_METHOD_TTLS("TTLS"),
        EAP_METHOD_PWD("PWD"),
        EAP_METHOD_UNKNOWN("");
        // @formatter:on

        private final String mEapMethod;

        // region Constructor
        EapMethod(String eapMethod) {
            this.mEapMethod = eapMethod;
        }
        // endregion

        // region Enum Methods
        public static EapMethod toEnum(int value) {

            // There are five constants, so only 0 to 4 map: for example 1 gives EAP_METHOD_TLS,
            // and any other value gives EAP_METHOD_UNKNOWN.
            if (value >= 0 && value < EapMethod.values().length) {

                for (EapMethod eapMethod : EapMethod.values()) {

                    if (value == eapMethod.ordinal()) {
                        return eapMethod;
                    }

                }
            }
            return EAP_METHOD_UNKNOWN;
        }

        public static EapMethod toEnum(String eapMethod) {

            if (eapMethod != null) {

                for (EapMethod ct : EapMethod.values()) {

                    // Compares against the label, not the constant name, ignoring case. "peap"
                    // gives EAP_METHOD_PEAP, while "EAP_METHOD_PEAP" matches no label and gives
                    // EAP_METHOD_UNKNOWN; null skips the loop and also gives EAP_METHOD_UNKNOWN.
                    if (eapMethod.equalsIgnoreCase(ct.mEapMethod)) {
                        return ct;
                    }
                }
            }
            return EAP_METHOD_UNKNOWN;
        }

        @Override
        public String toString() {
            // Returns the short label, for example "TTLS", which toEnum(String) maps back to the
            // same constant.
            return mEapMethod;
        }
        // endregion
    }

    public enum Phase2Type {
        // @formatter:off
        PHASE2_TYPE_NONE("None"),
        PHASE2_TYPE_PAP("PAP"),
        PHASE2_TYPE_MSCHAP("MSCHAP"),
        PHASE2_TYPE_MSCHAPV2("MSCHAPV2"),
        PHASE2_TYPE_GTC("GTC"),
        PHASE2_TYPE_UNKNOWN("UNKNOWN");
        // @formatter:on

        private final String mPhase2Type;

        // region Constructor
        Phase2Type(final String phase2Type) {
            this.mPhase2Type = phase2Type;
        }
        // endregion

        // region Enum Methods
        public static Phase2Type toEnum(int value) {

            // There are six constants, so only 0 to 5 map: for example 4 gives PHASE2_TYPE_GTC,
            // and any other value gives PHASE2_TYPE_UNKNOWN.
            if (value >= 0 && value < Phase2Type.values().length) {

                for (Phase2Type phase2Type : Phase2Type.values()) {

                    if (value == phase2Type.ordinal()) {
                        return phase2Type;
                    }

                }
            }
            return PHASE2_TYPE_UNKNOWN;
        }

        public static Phase2Type toEnum(String phase2Type) {

            if (phase2Type != null) {

                for (Phase2Type ct : Phase2Type.values()) {

                    // Matches labels ignoring case, so "mschapv2" gives PHASE2_TYPE_MSCHAPV2 and
                    // "none" gives PHASE2_TYPE_NONE. Null gives PHASE2_TYPE_UNKNOWN.
                    if (phase2Type.equalsIgnoreCase(ct.mPhase2Type)) {
                        return ct;
                    }
                }
            }
            return PHASE2_TYPE_UNKNOWN;
        }

        @Override
        public String toString() {
            return mPhase2Type;
        }
        // endregion
    }

    // endregion

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format CREATOR reads: the method, then the phase-2 type, then the
        // six strings ending with the private key id.
        dest.writeSerializable(mEapMethod);
        dest.writeSerializable(mPhase2Type);
        dest.writeString(mAnonId);
        dest.writeString(mIdentity);
        dest.writeString(mEapPasswd);
        dest.writeString(mEapClientCert);
        dest.writeString(mEapCACert);
        dest.writeString(mEapPrivateKeyId);
    }
}
