/*
 * Carries one WPA Enterprise credential set between components as a Parcelable. The two enums turn
 * free-text labels into fixed constants, and the constructor replaces every null string with an
 * empty one. writeToParcel and CREATOR must keep the same field order, because the parcel stores
 * values by position, not by name.
 */
package app.wifi2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Helper class for creation and manipulation of a WPA Enterprise profile
 * members.
 *
 */
public class WifiCredentials implements Parcelable {

    /* EAP methods */
    public enum EapMethod {
        EAP_METHOD_PEAP("PEAP"),
        EAP_METHOD_TLS("TLS"),
        EAP_METHOD_TTLS("TTLS"),
        EAP_METHOD_PWD("PWD"),
        EAP_METHOD_UNKNOWN("");

        private final String label;

        EapMethod(String label) {
            this.label = label;
        }

        /**
         * Matches case-insensitively against each constant's label, so "tls" yields
         * EAP_METHOD_TLS; a null or unmatched label, as well as the empty label itself, yields
         * EAP_METHOD_UNKNOWN.
         */
        public static EapMethod fromLabel(String label) {
            if (label != null) {
                for (EapMethod element : values()) {
                    if (label.equalsIgnoreCase(element.toString())) {
                        return element;
                    }
                }
            }
            return EAP_METHOD_UNKNOWN;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /* Enterprise phase2 authentication types */
    public enum Phase2Type {
        PHASE2_TYPE_NONE("None"),
        PHASE2_TYPE_PAP("PAP"),
        PHASE2_TYPE_MSCHAP("MSCHAP"),
        PHASE2_TYPE_MSCHAPV2("MSCHAPV2"),
        PHASE2_TYPE_GTC("GTC"),
        PHASE2_TYPE_UNKNOWN("UNKNOWN");

        private final String label;

        Phase2Type(String label) {
            this.label = label;
        }

        /**
         * Works like EapMethod.fromLabel: "mschapv2" gives PHASE2_TYPE_MSCHAPV2, while null or any
         * unmatched text gives PHASE2_TYPE_UNKNOWN.
         */
        public static Phase2Type fromLabel(String label) {
            if (label != null) {
                for (Phase2Type element : values()) {
                    if (label.equalsIgnoreCase(element.toString())) {
                        return element;
                    }
                }
            }
            return PHASE2_TYPE_UNKNOWN;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /* EAP method */
    private EapMethod eap;

    /* Phase2 authentication type */
    private Phase2Type phase2;

    /* Anonymous identity. May be empty */
    private String anonymousIdentity;

    /* Identity */
    private String identity;

    /* Password. May be empty */
    private String password;

    /* Client certificate */
    private String clientCert;

    /* Certification Authority certificate */
    private String caCert;

    /* Keystore engine key id or alias */
    private String keyId;

	/**
	 * Only the string fields are normalized; eap and phase2 are stored as given and can be null,
	 * so getEap and getPhase2 may return null.
	 */
	public WifiCredentials(EapMethod eap, Phase2Type phase2, String anonymousIdentity,
			String identity, String password, String clientCert, String caCert, String keyId) {
		this.eap = eap;
		this.phase2 = phase2;
		this.anonymousIdentity = (anonymousIdentity != null ? anonymousIdentity : "");
		this.identity = (identity != null ? identity : "");
		this.password = (password != null ? password : "");
		this.clientCert = (clientCert != null ? clientCert : "");
		this.caCert = (caCert != null ? caCert : "");
		this.keyId = (keyId != null ? keyId : "");
	}
	

    public String getAnonymousIdentity() {
		return anonymousIdentity;
	}

	public String getCaCert() {
		return caCert;
	}

	public String getClientCert() {
		return clientCert;
	}

	public EapMethod getEap() {
		return eap;
	}

    /**************************************************************************
     * Parcelable methods
     *************************************************************************/

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

	public String getPassword() {
		return password;
	}

	public String getKeyId() {
		return keyId;
	}

	public String getIdentity() {
		return identity;
	}
	
	public Phase2Type getPhase2() {
		return phase2;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
		// The enums are written with writeSerializable, so they travel as serialized enum
		// constants and read back as the same constants.
		dest.writeSerializable(this.eap);
		dest.writeSerializable(this.phase2);
	    // None of these strings can be null here, because they are set only in the constructor,
	    // which replaced any null with an empty string.
	    dest.writeString(this.anonymousIdentity);
	    dest.writeString(this.identity);
	    dest.writeString(this.password);
	    dest.writeString(this.clientCert);
	    dest.writeString(this.caCert);
	    dest.writeString(this.keyId);
    }

    public static final Creator<WifiCredentials> CREATOR = new Creator<WifiCredentials>() {
		public WifiCredentials createFromParcel(Parcel in) {
			// Reads the fields in exactly the order writeToParcel wrote them; swapping any two
			// reads would silently mix up values such as identity and password.
			EapMethod eap = (EapMethod)in.readSerializable();
			Phase2Type phase2 = (Phase2Type)in.readSerializable();
			String anonymousIdentity = in.readString();
			String identity = in.readString();
			String password = in.readString();
			String clientCert = in.readString();
			String caCert = in.readString();
			String keyId = in.readString();
		    // Passing the values through the constructor applies the null-to-empty rule again to
		    // every string read.
		    return new WifiCredentials(eap, phase2, anonymousIdentity, identity, password, clientCert, caCert, keyId);
		}

		// Returns an array of nulls of the requested length, as the Parcelable array contract
		// needs.
		public WifiCredentials[] newArray(int size) {
		    return new WifiCredentials[size];
		}
    };
}
