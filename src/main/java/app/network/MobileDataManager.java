package app.network;

import android.content.Context;
import android.net.ConnectivityManager;

public class MobileDataManager
{
    private static Context context;

    private MobileDataManager()
    {
    }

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

        if (null == connectivityManager)
        {
            return false;
        }

        return connectivityManager.getMobileDataEnabled();
    }

    public void setMobileDataEnabled(boolean enabled)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == connectivityManager)
        {
            return;
        }

        connectivityManager.setMobileDataEnabled(enabled);
    }
}
