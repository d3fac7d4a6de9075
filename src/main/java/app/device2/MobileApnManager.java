/*
 * Saves a mobile APN through an ITelephonyConfigManager held by a lazily built singleton.
 * saveApnConfig reads the fields of a MobileApn, loads the APN configs already saved for its MCC,
 * and looks for one with the same name. A match is changed field by field and written back with
 * updateMobileApnConfig. Otherwise a new MobileApnConfig is saved, and its returned net id decides
 * success. Auth and bearer strings are converted to their enums through toEnum in both paths.
 */
package app.device2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.contentagent.configuration.MobileApn;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.telephonyconfig.ITelephonyConfigManager;
import com.torlezo.android.managers.telephonyconfig.TelephonyConfigManager;
import com.torlezo.android.parcelables.MobileApnConfig;

import java.util.List;

public final class MobileApnManager {
    private static final String tag = "g";

    private static MobileApnManager instance = null;

    private ITelephonyConfigManager manager = null;

    private MobileApnManager(Context context) {
        manager = TelephonyConfigManager.getInterface(context);
    }

    public static synchronized MobileApnManager getInstance(Context context) {
        if (instance == null) {
            instance = new MobileApnManager(context);
        }

        return instance;
    }

    /**
     * Returns false for a null APN, an empty APN, APN type, MCC or MNC, or an AfexException from
     * any manager call. The name may be empty or null; it is not checked here.
     */
    public boolean saveApnConfig(MobileApn mobileApn) {
        boolean result = false;
        if (mobileApn != null) {
            if (!TextUtils.isEmpty(mobileApn.getApn())
                    && !TextUtils.isEmpty(mobileApn.getApnType())
                    && !TextUtils.isEmpty(mobileApn.getMcc())
                    && !TextUtils.isEmpty(mobileApn.getMnc())) {

                // Fields are read up front so the same values serve both the insert and the update
                // path; all but the four checked ones may be empty or null.
                final String name = mobileApn.getName();
                final String mcc = mobileApn.getMcc();
                final String mnc = mobileApn.getMnc();
                final String apn = mobileApn.getApn();
                final String user = mobileApn.getUserName();
                final String server = mobileApn.getServer();
                final String password = mobileApn.getPassword();
                final String proxy = mobileApn.getProxy();
                final String port = mobileApn.getPort();
                // mmsProxy is read from getMmsProxy, so it carries the MMS proxy value.
                final String mmsProxy = mobileApn.getMmsProxy();
                final String mmsPort = mobileApn.getMmsPort();
                final String mmsc = mobileApn.getMmsc();
                final String authType = mobileApn.getAuthType();
                final String apnType = mobileApn.getApnType();
                final String protocol = mobileApn.getProtocol();
                final String roamingProtocol = mobileApn.getRoamingProtocol();
                final String bearer = mobileApn.getBearer();
                mobileApn.getCarrierEnabled();
                try {
                    // Check to see if the APN already exists, we will be updating it instead of inserting a new one
                    List<MobileApnConfig> currentMobileApns = manager.getAllSavedMobileApnConfigsForCountry(mcc);

                    MobileApnConfig currentMobileApn = null;

                    boolean nameFound = false;
                    // A null or empty list goes straight to the insert path.
                    if ((currentMobileApns != null) && (!currentMobileApns.isEmpty())) {
                        for (int i = 0; i < currentMobileApns.size(); i++) {
                            // Saved configs with empty names are skipped, and the first equal name
                            // wins. A null name never matches, because equals(null) is false, so
                            // it always leads to a new insert.
                            if (!TextUtils.isEmpty(currentMobileApns.get(i).getName())) {
                                if (currentMobileApns.get(i).getName().equals(name)) {
                                    currentMobileApn = currentMobileApns.get(i);
                                    nameFound = true;
                                    // This false is replaced by the update result below.
                                    result = false;
                                    break;
                                }
                            }
                        }
                    }

                    if (!nameFound) {
                        MobileApnConfig newMobileApnConfig =
                                new MobileApnConfig(name,
                                        mcc,
                                        mnc,
                                        apn,
                                        user,
                                        server,
                                        password,
                                        proxy,
                                        port,
                                        mmsProxy,
                                        mmsPort,
                                        mmsc,
                                        MobileApnConfig.AuthType.toEnum(authType),
                                        apnType,
                                        protocol,
                                        roamingProtocol,
                                        MobileApnConfig.BearerType.toEnum(bearer));

                        // saveMobileApnConfig signals failure with -1, and any other id counts as
                        // success. Example: netId 7 sets result true, while -1 sets it false.
                        long netId = manager.saveMobileApnConfig(newMobileApnConfig);
                        Log.d(tag, "saveMobileApnConfig >>> name [" + name + "]"
                                + " netId >>> [" + netId + "]");
                        if (netId == -1) {
                            result = false;
                        }
                        else {
                            result = true;
                        }
                    } else {
                        Log.d(tag, "Mobile apn config already found, update it");
                        // The found config keeps its own net id; only its fields are replaced,
                        // including the name it was matched by.
                        currentMobileApn.setName(name);
                        currentMobileApn.setMcc(mcc);
                        currentMobileApn.setMnc(mnc);
                        currentMobileApn.setApn(apn);
                        currentMobileApn.setUser(user);
                        currentMobileApn.setServer(server);
                        currentMobileApn.setPassword(password);
                        currentMobileApn.setProxy(proxy);
                        currentMobileApn.setPort(port);
                        currentMobileApn.setMmsProxy(mmsProxy);
                        currentMobileApn.setMmsPort(mmsPort);
                        currentMobileApn.setMmsc(mmsc);
                        currentMobileApn.setAuthType(MobileApnConfig.AuthType.toEnum(authType));
                        currentMobileApn.setType(apnType);
                        currentMobileApn.setProtocol(protocol);
                        currentMobileApn.setRoamingProtocol(roamingProtocol);
                        currentMobileApn.setBearer(MobileApnConfig.BearerType.toEnum(bearer));
                        // The update's boolean becomes the result directly.
                        result = manager.updateMobileApnConfig(currentMobileApn);

                        Log.d(tag, "updateMobileApnConfig >>> name [" + name + "]"
                                + " netId >>> [" + currentMobileApn.getNetId() + "]");
                    }
                } catch (AfexException e) {
                    // An exception from the lookup, save or update ends the call with false,
                    // whatever earlier steps set.
                    result = false;
                    Log.d(tag, "saveMobileApnConfigs() Exception=" + e.toString());
                }
            }
        }

        return result;
    }


}
