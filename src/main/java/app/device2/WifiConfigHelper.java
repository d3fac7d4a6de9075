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
	private WifiConfigHelper(Context context)
	{
		wifiConfigManager = WifiConfigManager.getInterface(context);
	}

	public static synchronized WifiConfigHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new WifiConfigHelper(context);
		}
		return instance;
	}

	/**
	 * Returns true only when the manager returns a status of 0 or more. Every rejected or failed
	 * input returns false.
	 */
	public boolean saveWifiConfig(Wifi wifi) {
		if (wifi == null)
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

		WifiConfigBasic basicConfig = null;
		WifiConfigEnterpriseField enterpriseConfig = null;
		WifiConfigIps ipsConfig = null;
		WifiConfigProxy proxyConfig = null;
		WifiConfigEnterpriseField.EapMethod eapmethod = null;

		WifiConfigEnterpriseField.Phase2Type phase2type = null;
		try {
			if (wifi.getWifiConfigBasic() == null)
				return false;
			else{
				ssid = wifi.getWifiConfigBasic().getSsid();
				password = wifi.getWifiConfigBasic().getPassword();
				security = wifi.getWifiConfigBasic().getSecurity();
				// SSID and security must both contain more than whitespace. A password is required
				// unless security is exactly "NONE".
				if ((ssid == null) || (ssid.trim().isEmpty()) || (security == null) || (security.trim().isEmpty()))
					return false;
				else
					if ((!security.equals("NONE")) && (((password == null) || (password.trim().isEmpty()))))
						return false;
			}

			WifiConfigWep wepConfig = null;
			if (wifi.getWifiConfigWep() != null)
			{
				String wepIndex =wifi.getWifiConfigWep().getWepIndex();
				String wepIndexZero =wifi.getWifiConfigWep().getWepIndexZero();
				String wepIndexOne =wifi.getWifiConfigWep().getWepIndexOne();
				String wepIndexTwo =wifi.getWifiConfigWep().getWepIndexTwo();
				String wepIndexThree =wifi.getWifiConfigWep().getWepIndexThree();
				
			    // The WEP block is used only when all five fields are filled. If any field is
			    // blank, the whole block is dropped silently.
			    if ((wepIndex!=null) && (!wepIndex.trim().isEmpty()) && (wepIndexZero!=null) && (!wepIndexZero.trim().isEmpty()) && (wepIndexOne!=null) && (!wepIndexOne.trim().isEmpty()) &&
			    		(wepIndexTwo!=null) && (!wepIndexTwo.trim().isEmpty()) && (wepIndexThree!=null) && (!wepIndexThree.trim().isEmpty())){
					wepConfig =
							new WifiConfigWep(
									Integer.parseInt(wepIndex), wepIndexZero, wepIndexOne, wepIndexTwo, wepIndexThree);
			    }
			}

			if (wifi.getWifiConfigIps() != null)
			{			
				String ip=wifi.getWifiConfigIps().getIp();
				String gateway=wifi.getWifiConfigIps().getGateway();
				String prefix=wifi.getWifiConfigIps().getPrefix();
				String dns1=wifi.getWifiConfigIps().getDns1();
				String dns2=wifi.getWifiConfigIps().getDns2();
			
				// Static IP settings need all five fields. If one is missing, no IP block is sent
				// at all.
				if ((ip!=null) && (!ip.trim().isEmpty()) && (gateway!=null) && (!gateway.trim().isEmpty()) && (prefix!=null) && (!prefix.trim().isEmpty())
						&& (dns1!=null) && (!dns1.trim().isEmpty()) && (dns2!=null) && (!dns2.trim().isEmpty())){
						ipsConfig =
						new WifiConfigIps(ip, gateway, Integer.parseInt(prefix), dns1,  dns2);
				}
			}	

			if (wifi.getWifiConfigProxy() != null)
			{
				String proxyHost =wifi.getWifiConfigProxy().getProxy();
				String port =wifi.getWifiConfigProxy().getPort();
				String excluded =wifi.getWifiConfigProxy().getExcluded();
				List exclusionList = new ArrayList();
				if (excluded != null)
				{
					// Excluded hosts are split on commas without trimming. For example, "a, b"
					// gives "a" and " b".
					for (String excludedHost : excluded.split(","))
						exclusionList.add(excludedHost);  
				}
				// Proxy needs both host and port. A non-numeric port leads to false through
				// NumberFormatException.
				if ((proxyHost!=null) && (!proxyHost.trim().isEmpty()) && (port!=null) && (!port.trim().isEmpty())){
					proxyConfig =
							new WifiConfigProxy(proxyHost, Integer.parseInt(port), exclusionList);
				}
			}
			
			if (wifi.getWifiConfigEap() != null)
			{
				eapMethodName =wifi.getWifiConfigEap().getEapMethod();
				phase2TypeName =wifi.getWifiConfigEap().getPhase2Type();
				
				eapanonymousid =wifi.getWifiConfigEap().getAnonId();
				eapuserid =wifi.getWifiConfigEap().getUserId();
				pwd =wifi.getWifiConfigEap().getPasswd();
				usercert =wifi.getWifiConfigEap().getUserCert();
				
				cacert =wifi.getWifiConfigEap().getCaCert();
				privkey =wifi.getWifiConfigEap().getPrivateKey();		
			}
			
			// Matching is exact. An unrecognized security value keeps the SECURITY_PSK default.
			if (security.equals("PSK"))
				sectype = com.torlezo.android.parcelables.WifiConfigBasic.SecurityType.SECURITY_PSK;
			else if (security.equals("WEP")){
				sectype = com.torlezo.android.parcelables.WifiConfigBasic.SecurityType.SECURITY_WEP;
				// WEP security without a complete WEP block is rejected before anything is saved.
				if(wepConfig==null){
					return false;
				}
			}    else if (security.equals("EAP"))
				sectype = com.torlezo.android.parcelables.WifiConfigBasic.SecurityType.SECURITY_EAP;
			else if (security.equals("NONE"))
				sectype = com.torlezo.android.parcelables.WifiConfigBasic.SecurityType.SECURITY_NONE;
			
			basicConfig =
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

				enterpriseConfig =
						new WifiConfigEnterpriseField(eapmethod, phase2type,  eapanonymousid,eapuserid, pwd, usercert, cacert, privkey);
			}
			
			// Blocks that were not built are passed as null.
			WifiConfig wifiConfig =
					new WifiConfig(basicConfig, wepConfig, ipsConfig, proxyConfig, enterpriseConfig);
			int statusCode=wifiConfigManager.saveWifiConfiguration(wifiConfig);

			if (statusCode >= 0) {
				return true;
			}

		}
		catch (NumberFormatException e) {
			Log.d(TAG, "saveWifiConfigs() NumberFormatException=" + 
					e.toString());
			e.printStackTrace();
			return false;
		} catch (AfexException e) {
			Log.d(TAG, "saveWifiConfigs() AfexException=" + e.toString());
		}
		return false;
	}
}
