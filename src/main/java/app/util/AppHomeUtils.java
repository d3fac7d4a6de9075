/*
 * Finds the launcher that answers the home intent (ACTION_MAIN with CATEGORY_HOME) and acts on the
 * result. getHomePackageName resolves the default home package, and the boolean checks build on
 * it, comparing it with "android" or with a given package. openAppSettings and goHome start
 * activities from the given Context. Every method treats a null Context as a no-op or returns
 * false, null or an empty list.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class AppHomeUtils {
    private static final String TAG = "i0";

    public static String getHomePackageName(Context context) {
        String pkg = null;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // MATCH_DEFAULT_ONLY asks for the single activity the system would launch. pkg stays
            // null when nothing resolves.
            ResolveInfo info = pm.resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && info.activityInfo != null) {
                pkg = info.activityInfo.packageName;
            }
        }
        return pkg;
    }

    public static List getHomeActivityPackages(Context context) {
        List pkgs = new ArrayList();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // Flag 0 lists every home-capable activity, not only the default one. A package
                // with several home activities therefore appears once per activity.
                List<ResolveInfo> infos =pm.queryIntentActivities(intent, 0);
                for (ResolveInfo info :infos ) {
                    if (info != null && info.activityInfo != null) {
                        pkgs.add(info.activityInfo.packageName);
                    }
                }
            }
        }
        return pkgs;
    }

    public static boolean isNotSystemHome(Context context) {
        if (context != null) {
            String homePkg = getHomePackageName(context);
            // A null home package also counts as not the system one, because
            // "android".equals(null) is false.
            CharSequence system = "android";
            return !system.equals(homePkg);
        } else {
            return false;
        }
    }

    public static boolean isHomePackage(Context context, String appPkg) {
        if (context != null && appPkg != null) {
            String homePkg = getHomePackageName(context);
            // The comparison starts from appPkg, which has already been checked as non-null, so a
            // null home package yields false instead of throwing.
            return appPkg.equals(homePkg);
        } else {
            return false;
        }
    }

    public static boolean isCurrentAppHome(Context context) {
        if (context != null) {
            String appPkg = context.getPackageName();
            return isHomePackage(context, appPkg);
        } else {
            return false;
        }
    }

    public static void openAppSettings(Context context) {
        // The details screen opened here belongs to the current home package, not to this app. It
        // is only opened when that home package is not "android".
        if (context != null && isNotSystemHome(context)) {
            String pkg = getHomePackageName(context);
            try {
                Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                i.addFlags(1);
                i.setData(Uri.parse("package:" + pkg));
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                // If the details screen cannot be started, the general application list is tried
                // next. A failure there is only logged.
                try {
                    Intent i2 = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                    context.startActivity(i2);
                } catch (Exception e2) {
                    Log.d(TAG, "Exception on open application settings: " + e2);
                }
            }
        }
    }

    public static void goHome(Context context) {
        if (context != null) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            // NEW_TASK, needed when context is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // SINGLE_TOP reuses the home activity when it is already on top instead of stacking a
            // new instance.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(i);
        }
    }
}
