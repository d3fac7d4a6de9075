package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class DeviceIdEnforcerDetector {
    private final static String TAG = "f0";

    /**
     * These values are handed on as device-ID types, so they must stay equal to the numbers the
     * consumers use.
     */
    private final static int MODIVERSE_WIFI_ENFORCED = 2;
    private final static int MODIVERSE_IMEI_ENFORCED = 1;
    private final static int ENFORCEMENT_STATUS_ENFORCE_PASSIVE = -1;
    private final static int MODIVERSE_ETHERNET_ENFORCED = 3;
    private final static int MODIVERSE_ANDROID_ENFORCED = 4;



    private int enforcementType = ENFORCEMENT_STATUS_ENFORCE_PASSIVE;
    private Context context = null;

    private PackageManager mpm = null;

    public DeviceIdEnforcerDetector(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
            mpm = this.context.getPackageManager();
        }
    }

    public int getEnforcementType() {
        return enforcementType;
    }

    /**
     * Priority goes wifi > imei > ethernet > secureid, whatever order the packages are listed in.
     * Wifi ends the scan at once. Each lower check refuses to replace a type that ranks above it.
     */
    public boolean detectEnforcer(){
        boolean enforcement_status = false;

        if(mpm != null){
            List<PackageInfo> ls =  mpm.getInstalledPackages(0);

            for (PackageInfo packageInfo : ls) {
                if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName)) {
                    if ("com.torlezo.android.enforce.wifi".equals(packageInfo.packageName)){
                        Log.i(TAG,"Enforce wifi");
                        enforcement_status = true;
                        enforcementType = MODIVERSE_WIFI_ENFORCED;
                        break;
                    }
                    if ("com.torlezo.android.enforce.imei".equals(packageInfo.packageName) && enforcementType != MODIVERSE_WIFI_ENFORCED){
                        Log.i(TAG,"Enforce imei");
                        enforcement_status = true;
                        enforcementType = MODIVERSE_IMEI_ENFORCED;
                    }
                    if ("com.torlezo.android.enforce.ethernet".equals(packageInfo.packageName) && enforcementType != MODIVERSE_WIFI_ENFORCED && enforcementType != MODIVERSE_IMEI_ENFORCED){
                        Log.i(TAG,"Enforce eth macid");
                        enforcement_status = true;
                        enforcementType = MODIVERSE_ETHERNET_ENFORCED;
                    }
                    if ("com.torlezo.android.enforce.secureid".equals(packageInfo.packageName) && enforcementType != MODIVERSE_WIFI_ENFORCED && enforcementType != MODIVERSE_IMEI_ENFORCED && enforcementType != MODIVERSE_ETHERNET_ENFORCED){
                        Log.i(TAG,"Enforce android id");
                        enforcement_status = true;
                        enforcementType = MODIVERSE_ANDROID_ENFORCED;
                    }
                }
            }
            // The result comes from the type alone. The passive value -1 means that no enforcer
            // was found.
            enforcement_status = enforcementType > 0;
        }else {
            Log.e(TAG,"Package Manager is null. DeviceId Enforcer won't start.");
        }

        return enforcement_status;
    }


}
