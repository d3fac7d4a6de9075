package app.wifi2;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;

public class EnterpriseConfigHelper {

	/* Application context variables */
	private static Context appContext;

	/**
	 * Method to get the utility instance
	 * 
	 * @param context
	 *            An application context
	 * @return The unique instance
	 */
	public static EnterpriseConfigHelper getInstance(Context context) {
		// Only the first context passed is kept; later calls never replace it, so pass an
		// application context rather than an activity.
		if(appContext == null) appContext = context;
		// The holder class is loaded on first access, so the instance is created lazily and once,
		// without explicit locking.
		return HelperHolder.instance;
	}

	/**
	 * Method to convert a wpa_supplicant network block from
	 * {@link WifiConfiguration} to {@link WifiCredentials} object
	 * 
	 * @param networkBlock
	 *            A wpa_supplicant network block
	 * @return A {@link WifiCredentials} object containing wpa_supplicant
	 *         credentials
	 */
	public WifiCredentials toCredentials(WifiConfiguration networkBlock) {

		// Instantiate a WifiCredentials object
		return new WifiCredentials(WifiCredentials.EapMethod.fromLabel(networkBlock.enterpriseConfig.getFieldValue(WifiEnterpriseConfig.EAP_KEY)), WifiCredentials.Phase2Type.fromLabel(networkBlock.enterpriseConfig.getFieldValue(WifiEnterpriseConfig.PHASE2_KEY)),
				networkBlock.enterpriseConfig.getFieldValue(WifiEnterpriseConfig.ANON_IDENTITY_KEY), networkBlock.enterpriseConfig.getFieldValue(WifiEnterpriseConfig.IDENTITY_KEY), networkBlock.enterpriseConfig.getFieldValue(WifiEnterpriseConfig.PASSWORD_KEY), networkBlock.enterpriseConfig.getFieldValue(WifiEnterpriseConfig.CLIENT_CERT_KEY),
				networkBlock.enterpriseConfig.getFieldValue(WifiEnterpriseConfig.CA_CERT_KEY), networkBlock.enterpriseConfig.getFieldValue(WifiEnterpriseConfig.PRIVATE_KEY_ID_KEY));
	}

	/**
	 * Method to apply enterprise credentials to a
	 * {@link WifiConfiguration} network block
	 *
	 * @param clientCertRef    Client certificate alias
	 * @param clientKeyRef     Client private key alias
	 * @param caCertRef        Certification authority certificate alias
	 * @param eap              EAP method
	 * @param phase2           Phase2 authentication
	 * @param anonId           Anonymous identity
	 * @param password         Password
	 * @param identity         Identity
	 * @param networkBlock     A wpa_supplicant network block
	 * @return the wpa_supplicant network block having applied credentials or null
	 * if the network block is null
	 */
	public WifiConfiguration applyCredentials(String clientCertRef,
													  String clientKeyRef,
													  String caCertRef,
													  String eap,
													  String phase2,
													  String anonId,
													  String password,
													  String identity,
													  WifiConfiguration networkBlock) {
		// A null block yields null before any argument is read; a null alias string past this
		// point throws on isEmpty.
		if (networkBlock == null) return null;

		// Certificates
		String clientCert = "", privKey = "", caCert = "";

		// An empty alias leaves the field empty, which clears any client certificate already on
		// the block.
		if(!clientCertRef.isEmpty()) clientCert = "keystore://USRCERT_" + clientCertRef;
		networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.CLIENT_CERT_KEY, clientCert);

		if(!clientKeyRef.isEmpty()) privKey = "USRPKEY_" + clientKeyRef;
		// Key settings follow the client certificate, not the key alias: with no certificate the
		// key is dropped even if an alias was given.
		if(clientCert.isEmpty()) {
			// Remove key information
			networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.PRIVATE_KEY_ID_KEY, "");
			networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.ENGINE_KEY, "0");
			networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.ENGINE_ID_KEY, "");
		}
		else {
		
			// With a certificate but an empty key alias, key_id is set to the empty string while
			// the keystore engine stays enabled.
			networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.PRIVATE_KEY_ID_KEY, privKey);
			networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.ENGINE_KEY, "1");
			networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.ENGINE_ID_KEY, "keystore");
		}
		
		// As with the client certificate, an empty alias writes an empty value and clears any
		// previous CA certificate.
		if(!caCertRef.isEmpty()) caCert = "keystore://CACERT_" + caCertRef;
		networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.CA_CERT_KEY, caCert);

		// EAP
		
		networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.EAP_KEY, eap);
				
		// The match is case sensitive, so "none" becomes "auth=none"; any other value, e.g.
		// "MSCHAPV2", becomes "auth=MSCHAPV2".
		if(phase2.equals("None")) 
			networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.PHASE2_KEY, "");
		else 
			networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.PHASE2_KEY, "auth=" + phase2);

		networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.ANON_IDENTITY_KEY, anonId);
		networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.PASSWORD_KEY, password);
		networkBlock.enterpriseConfig.setFieldValue(WifiEnterpriseConfig.IDENTITY_KEY, identity);

		return networkBlock;
	}

	/**
	 * Prevent the creation of instances from outside of this class
	 */
	private EnterpriseConfigHelper() {
	}

	/**
	 * Helper holder for singleton unique instance
	 * 
	 */
	private static abstract class HelperHolder {

		/* Class instance */
		private static final EnterpriseConfigHelper instance = new EnterpriseConfigHelper();
	}
}
