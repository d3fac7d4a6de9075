/*
 * Adds an app shortcut for a package through an IAppGeneralManager, using a singleton built from
 * the first Context it is given. addShortcut first settles on an activity class: the shortcut's
 * own activity, or else the class of the package's launch intent. It then reads the manager's
 * current shortcut list and skips the add when a matching "package/activity" entry is already
 * there. Manager exceptions are logged and reported as false.
 */
package app.device2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.contentagent.configuration.Shortcut;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.appgeneral.AppGeneralManager;
import com.torlezo.android.managers.appgeneral.IAppGeneralManager;

import java.util.ArrayList;
import java.util.List;

public final class AppShortcutManager
{
    private static final String LOG_TAG = "l";
    private static AppShortcutManager instance;
    private IAppGeneralManager appManager = null;
    private Context context;

    private AppShortcutManager(Context context)
    {
        this.context = context;
        this.appManager = AppGeneralManager.getInterface(context);
    }

    /**
     * Synchronized lazy singleton. The Context from the first call is kept, and Contexts passed in
     * later calls are ignored.
     */
    public synchronized static AppShortcutManager getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new AppShortcutManager(context);
        }

        return instance;
    }

    /**
     * Returns false for a null shortcut, a blank package name, or when no activity class can be
     * found. Otherwise returns true when the entry already exists or the manager reports a
     * successful add, and false when the add call throws.
     */
    public boolean addShortcut(Shortcut shortcut)
    {
        if (null == shortcut)
        {
            return false;
        }

        if (TextUtils.isEmpty(shortcut.getPackageName()))
        {
            return false;
        }

        String command = shortcut.getActivity();

        // With no explicit activity, falls back to the launcher component. For example, package
        // "p" whose launch intent targets "p.Main" gives command "p.Main".
        if (TextUtils.isEmpty(command))
        {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(shortcut.getPackageName());

            if (null != launchIntentForPackage)
            {
                ComponentName component = launchIntentForPackage.getComponent();

                if (null != component)
                {
                    command = component.getClassName();
                }
            }
        }

        if (TextUtils.isEmpty(command))
        {
            return false;
        }

        boolean isAdded = false;
        try
        {
            // Starts empty so that a failed list lookup still goes on to try the add rather than
            // giving up.
            List<String> appShortcutList = new ArrayList<>();
            try
            {
                appShortcutList = appManager.getAppShortcutList();

            }
            catch (AfexException afe)
            {
                Log.d(LOG_TAG, "getAppShortcutList() Exception=" + afe.toString());
            }

            // Entries are matched as "package/activity", so an existing shortcut counts as added
            // without a second add call.
            if (appShortcutList.contains(shortcut.getPackageName() + "/" + command))
            {
                isAdded = true;
            }
            else
            {
                isAdded = appManager.addAppShortcut(shortcut.getPackageName(), command);
            }
        }
        catch (AfexException afe)
        {
            Log.d(LOG_TAG, "addAppShortcut() Exception=" + afe.toString());
        }

        return isAdded;
    }
}
