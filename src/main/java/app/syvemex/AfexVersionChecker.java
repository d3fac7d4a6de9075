/*
 * Answers whether the device's AFEX SDK meets a given major and detailed version. It returns false
 * when the context or the status manager is null, or when the query throws AfexException.
 */
package app.syvemex;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.devicestatus.DeviceStatusManager;
import com.torlezo.android.managers.devicestatus.IDeviceStatusManager;

public abstract class AfexVersionChecker {
    public static boolean isAfexSdkAtLeast(Context context,int version,int detailedVersion) {
        if (context != null) {
            IDeviceStatusManager dsm = DeviceStatusManager.getInterface(context);
            if (dsm != null) {
                try {
                    // A higher major version passes outright; an equal one passes only if it is at
                    // least 3 and its detailed version reaches detailedVersion. For getAfexMode's
                    // call with 3 and 4, SDK 4 gives true, SDK 3 with detail 5 gives true and with
                    // detail 2 gives false. An equal major below 3 never passes.
                    if(dsm.getAfexSdkVersion() >= version)
                        if( (dsm.getAfexSdkVersion() == version))
                            if( dsm.getAfexSdkVersion() >= 3 )
                                if(dsm.getAfexSdkDetailedVersion()>=detailedVersion)
                                    return true;
                                else
                                    return false;
                            else
                                return false;
                        else
                            return true;
                    else
                        return false;
                } catch (AfexException e) {
                    // treated as not supported
                }
            }
        }
        return false;
    }
}
