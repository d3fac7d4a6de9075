package app.device2;

import android.content.Context;
import android.util.Log;

import com.torlezo.android.contentagent.configuration.Wifi;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.wificonfig.IWifiConfigManager;
import com.torlezo.android.managers.wificonfig.WifiConfigManager;
import com.torlezo.android.parcelables.WifiConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;
import com.torlezo.android.parcelables.WifiConfigEnterpriseField;
import com.torlezo.android.parcelables.WifiConfigIps;
import com.torlezo.android.parcelables.WifiConfigProxy;
import com.torlezo.android.parcelables.WifiConfigWep;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that validates a Wifi configuration and saves it through the platform
 * manager.
 */
public final class WifiConfigHelper
{
	private static final String TAG = "k";
	private static WifiConfigHelper instance = null;

	private IWifiConfigManager wifiConfigManager = null;

	/**
	 * Keeps the first Context it receives. Later calls to getInstance ignore their argument.
	 */
	private WifiConfigHelper(Context paramContext)
	{
		wifiConfigManager = WifiConfigManager.getInterface(paramContext);
	}

	public static synchronized WifiConfigHelper getInstance(Context paramContext)
	{
		if (instance == null)
		{
			instance = new WifiConfigHelper(paramContext);
		}
		return instance;
	}

	/**
	 * Returns true only when the manager returns a status of 0 or more. Every rejected or failed
	 * input returns false.
	 */
	public boolean saveWifiConfig(Wifi paramWifi) {
		if (paramWifi == null)
			return false;
		String security = "";
		String eapMethodName = null;
		String phase2TypeName = null;
		String eapanonymousid = null;
		String eapuserid = null;
		String pwd = null;
		String usercert = null;

		String cacert = null;
		String privkey = null;
		String ssid,password;
		com.torlezo.android.parcelables.WifiConfigBasic.SecurityType sectype = com.torlezo.android.parcelables.WifiConfigBasic.SecurityType.SECURITY_PSK;

		WifiConfigBasic localWifiConfigBasic = null;
		WifiConfigEnterpriseField localWifiConfigEnterpriseField = null;
		WifiConfigIps localWifiConfigIps = null;
		WifiConfigProxy localWifiConfigProxy = null;
		WifiConfigEnterpriseField.EapMethod eapmethod = null;

		WifiConfigEnterpriseField.Phase2Type phase2type = null;
		try {
			if (paramWifi.getWifiConfigBasic() == null)
				return false;
			else{
				ssid = paramWifi.getWifiConfigBasic().getSsid();
				password = paramWifi.getWifiConfigBasic().getPassword();
				security = paramWifi.getWifiConfigBasic().getSecurity();
				// SSID and security must both contain more than whitespace. A password is required
				// unless security is exactly "NONE".
				if ((ssid == null) || (ssid.trim().isEmpty()) || (security == null) || (security.trim().isEmpty()))
					return false;
				else
					if ((!security.equals("NONE")) && (((password == null) || (password.trim().isEmpty()))))
						return false;
			}

			WifiConfigWep localWifiConfigWep = null;
			if (paramWifi.getWifiConfigWep() != null)
			{
				String wepIndex =paramWifi.getWifiConfigWep().getWepIndex();
				String wepIndexZero =paramWifi.getWifiConfigWep().getWepIndexZero();
				String wepIndexOne =paramWifi.getWifiConfigWep().getWepIndexOne();
				String wepIndexTwo =paramWifi.getWifiConfigWep().getWepIndexTwo();
				String wepIndexThree =paramWifi.getWifiConfigWep().getWepIndexThree();
				
			    // The WEP block is used only when all five fields are filled. If any field is
			    // blank, the whole block is dropped silently.
			    if ((wepIndex!=null) && (!wepIndex.trim().isEmpty()) && (wepIndexZero!=null) && (!wepIndexZero.trim().isEmpty()) && (wepIndexOne!=null) && (!wepIndexOne.trim().isEmpty()) &&
			    		(wepIndexTwo!=null) && (!wepIndexTwo.trim().isEmpty()) && (wepIndexThree!=null) && (!wepIndexThree.trim().isEmpty())){
					localWifiConfigWep =
							new WifiConfigWep(
									Integer.parseInt(wepIndex), wepIndexZero, wepIndexOne, wepIndexTwo, wepIndexThree);
			    }
			}

			if (paramWifi.getWifiConfigIps() != null)
			{			
				String ip=paramWifi.getWifiConfigIps().getIp();
				String gateway=paramWifi.getWifiConfigIps().getGateway();
				String prefix=paramWifi.getWifiConfigIps().getPrefix();
				String dns1=paramWifi.getWifiConfigIps().getDns1();
				String dns2=paramWifi.getWifiConfigIps().getDns2();
			
				// Static IP settings need all five fields. If one is missing, no IP block is sent
				// at all.
				if ((ip!=null) && (!ip.trim().isEmpty()) && (gateway!=null) && (!gateway.trim().isEmpty()) && (prefix!=null) && (!prefix.trim().isEmpty())
						&& (dns1!=null) && (!dns1.trim().isEmpty()) && (dns2!=null) && (!dns2.trim().isEmpty())){
						localWifiConfigIps =
						new WifiConfigIps(ip, gateway, Integer.parseInt(prefix), dns1,  dns2);
				}
			}	

			if (paramWifi.getWifiConfigProxy() != null)
			{
				String proxyHost =paramWifi.getWifiConfigProxy().getProxy();
				String port =paramWifi.getWifiConfigProxy().getPort();
				String excluded =paramWifi.getWifiConfigProxy().getExcluded();
				List localList = new ArrayList();
				if (excluded != null)
				{
					// Excluded hosts are split on commas without trimming. For example, "a, b"
					// gives "a" and " b".
					for (String excludedHost : excluded.split(","))
						localList.add(excludedHost);  
				}
				// Proxy needs both host and port. A non-numeric port leads to false through
				// NumberFormatException.
				if ((proxyHost!=null) && (!proxyHost.trim().isEmpty()) && (port!=null) && (!port.trim().isEmpty())){
					localWifiConfigProxy =
							new WifiConfigProxy(proxyHost, Integer.parseInt(port), localList);
				}
			}
			
			if (paramWifi.getWifiConfigEap() != null)
			{
				eapMethodName =paramWifi.getWifiConfigEap().getEapMethod();
				phase2TypeName =paramWifi.getWifiConfigEap().getPhase2Type();
				
				eapanonymousid =paramWifi.getWifiConfigEap().getAnonId();
				eapuserid =paramWifi.getWifiConfigEap().getUserId();
				pwd =paramWifi.getWifiConfigEap().getPasswd();
				usercert =paramWifi.getWifiConfigEap().getUserCert();
				
				cacert =paramWifi.getWifiConfigEap().getCaCert();
				privkey =paramWifi.getWifiConfigEap().getPrivateKey();		
			}
			
			// Matching is exact. An unrecognized security value keeps the SECURITY_PSK default.
			if (security.equals("PSK"))
				sectype = com.torlezo.android.parcelables.WifiConfigBasic.SecurityType.SECURITY_PSK;
			else if (security.equals("WEP")){
				sectype = com.torlezo.android.parcelables.WifiConfigBasic.SecurityType.SECURITY_WEP;
				// WEP security without a complete WEP block is rejected before anything is saved.
				if(localWifiConfigWep==null){
					return false;
				}
			}    else if (security.equals("EAP"))
				sectype = com.torlezo.android.parcelables.WifiConfigBasic.SecurityType.SECURITY_EAP;
			else if (security.equals("NONE"))
				sectype = com.torlezo.android.parcelables.WifiConfigBasic.SecurityType.SECURITY_NONE;
			
			localWifiConfigBasic =
					new WifiConfigBasic(ssid, password, sectype, false);
			// EAP security requires an EAP block with a method name; otherwise false is returned.
			// Unmatched methods stay EAP_METHOD_UNKNOWN.
			if (sectype == com.torlezo.android.parcelables.WifiConfigBasic.SecurityType.SECURITY_EAP)
			{
				if (eapMethodName == null)
					return false;
				eapmethod = com.torlezo.android.parcelables.WifiConfigEnterpriseField.EapMethod.EAP_METHOD_UNKNOWN;
				if (eapMethodName.equals("TLS"))
					eapmethod = com.torlezo.android.parcelables.WifiConfigEnterpriseField.EapMethod.EAP_METHOD_TLS;
				else if (eapMethodName.equals("TTLS"))
					eapmethod = com.torlezo.android.parcelables.WifiConfigEnterpriseField.EapMethod.EAP_METHOD_TTLS;
				else if (eapMethodName.equals("PEAP"))
					eapmethod = com.torlezo.android.parcelables.WifiConfigEnterpriseField.EapMethod.EAP_METHOD_PEAP;
				else if (eapMethodName.equals("PWD"))
					eapmethod = com.torlezo.android.parcelables.WifiConfigEnterpriseField.EapMethod.EAP_METHOD_PWD;

				// A missing or unrecognized phase-2 name becomes PHASE2_TYPE_NONE.
				if (phase2TypeName == null){
					phase2type = com.torlezo.android.parcelables.WifiConfigEnterpriseField.Phase2Type.PHASE2_TYPE_NONE;
				}else{

					if (phase2TypeName.equals("PAP"))
						phase2type =com.torlezo.android.parcelables.WifiConfigEnterpriseField.Phase2Type.PHASE2_TYPE_PAP ;
					else if (phase2TypeName.equals("MSCHAP"))
						phase2type = com.torlezo.android.parcelables.WifiConfigEnterpriseField.Phase2Type.PHASE2_TYPE_MSCHAP;
					else if (phase2TypeName.equals("MSCHAPV2"))
						phase2type = com.torlezo.android.parcelables.WifiConfigEnterpriseField.Phase2Type.PHASE2_TYPE_MSCHAPV2;
					else if (phase2TypeName.equals("GTC"))
						phase2type = com.torlezo.android.parcelables.WifiConfigEnterpriseField.Phase2Type.PHASE2_TYPE_GTC;
					else
						phase2type = com.torlezo.android.parcelables.WifiConfigEnterpriseField.Phase2Type.PHASE2_TYPE_NONE;
				}

				localWifiConfigEnterpriseField =
						new WifiConfigEnterpriseField(eapmethod, phase2type,  eapanonymousid,eapuserid, pwd, usercert, cacert, privkey);
			}
			
			// Blocks that were not built are passed as null.
			WifiConfig localWifiConfig =
					new WifiConfig(localWifiConfigBasic, localWifiConfigWep, localWifiConfigIps, localWifiConfigProxy, localWifiConfigEnterpriseField);
			int statusCode=wifiConfigManager.saveWifiConfiguration(localWifiConfig);

			if (statusCode >= 0) {
				return true;
			}

		}
		catch (NumberFormatException localNumberFormatException) {
			Log.d(TAG, "saveWifiConfigs() NumberFormatException=" + 
					localNumberFormatException.toString());
			localNumberFormatException.printStackTrace();
			return false;
		} catch (AfexException localAfexException) {
			Log.d(TAG, "saveWifiConfigs() AfexException=" + localAfexException.toString());
		}
		return false;
	}
}
