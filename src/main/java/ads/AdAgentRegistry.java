/*
 * Holds one shared instance each of the ad service and the two ad dialog types in static fields,
 * so code anywhere in the process can store them once and read them later. Each getter returns
 * null until its matching setter has run, and a later set replaces the earlier object.
 */
package ads;

import com.torlezo.android.adagent.AdAgentService;
import com.torlezo.android.adagent.TextAdDialog;
import com.torlezo.android.adagent.URLAdDialog;

public abstract class AdAgentRegistry {

    private static AdAgentService adAgentService;

    private static TextAdDialog textAdDialog;

    private static URLAdDialog urlAdDialog;



    public static AdAgentService getAdAgentService()
    {
        return adAgentService;
    }

    public static TextAdDialog getTextAdDialog()
    {
        return textAdDialog;
    }

    public static URLAdDialog getUrlAdDialog()
    {
        return urlAdDialog;
    }



    public static void setAdAgentService(AdAgentService adAgentService)
    {
        AdAgentRegistry.adAgentService = adAgentService;
    }


    public static void setTextAdDialog(TextAdDialog textAdDialog)
    {
        AdAgentRegistry.textAdDialog = textAdDialog;
    }

    public static void setUrlAdDialog(URLAdDialog urlAdDialog)
    {
        AdAgentRegistry.urlAdDialog = urlAdDialog;
    }

}
