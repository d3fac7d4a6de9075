/*
 * Reads the device's mobile data setting through ConnectivityManager and changes it through
 * TelephonyManager. Both use a Context that is stored statically by the first getInstance call
 * that supplies one.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class MobileDataManager
{
    /**
     * Static and set only while still null, so the first Context passed to getInstance wins for
     * the life of the process.
     */
    private static Context context;

    private MobileDataManager()
    {
    }

    /**
     * Holder idiom: the single instance is created lazily and thread-safely the first time
     * getInstance touches this class.
     */
    private static abstract class InstanceHolder
    {
        private static final MobileDataManager INSTANCE = new MobileDataManager();
    }

    public static MobileDataManager getInstance(Context context)
    {
        if (null == MobileDataManager.context)
        {
            MobileDataManager.context = context;
        }
        return InstanceHolder.INSTANCE;
    }

    public boolean isMobileDataEnabled()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing service is reported as data disabled rather than throwing.
        if (null == connectivityManager)
        {
            return false;
        }

        return connectivityManager.getMobileDataEnabled();
    }

    public void setMobileDataEnabled(boolean enabled)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without the telephony service the request is silently dropped.
        if (null == telephonyManager)
        {
            return;
        }

        telephonyManager.setDataEnabled(enabled);
    }
}
