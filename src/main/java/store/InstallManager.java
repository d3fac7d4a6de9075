package store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import appcontext.AppContext;
import model.AppInfo;
import model.AppItem;

/**
 * The app store's install side: lists the installed apps, matches store items against them, opens
 * an installed app, and asks the content agent (market broadcast) to download and install or to
 * uninstall an app.
 */
public final class InstallManager {

    private static final String TAG = InstallManager.class.getSimpleName();

    private InstallManager() {
    }

    /**
     * The installed packages as AppInfo, system apps only when asked for.
     */
    public static List<AppInfo> loadInstalledApps(Context context, boolean includeSystemApps) {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo == null || (!includeSystemApps && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.setAppName(appInfo.loadLabel(pm).toString());
            info.setPackageName(packageInfo.packageName);
            info.setVersionName(packageInfo.versionName);
            info.setVersionCode(packageInfo.versionCode);
            info.setClassName(appInfo.className);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            drawableToBitmap(appInfo.loadIcon(pm)).compress(Bitmap.CompressFormat.PNG, 100, out);
            info.setIcon(out.toByteArray());
            apps.add(info);
        }
        return apps;
    }

    /**
     * Whether the package is in the installed list; a found item gets the installed version.
     */
    public static boolean isInstalled(List installedApps, String packageName, AppItem item) {
        for (Object entry : installedApps.toArray()) {
            AppInfo info = (AppInfo) entry;
            if (info.getPackageName().equals(packageName)) {
                item.setInstalledVersion(info.getVersionName());
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the store's version is newer than what is installed: no installed copy of the package
     * carries that version (as version name or code) or a newer version name.
     */
    public static boolean hasUpdate(List installedApps, String packageName, String version) {
        if (version == null) {
            return false;
        }
        for (Object entry : installedApps.toArray()) {
            AppInfo info = (AppInfo) entry;
            if (info.getPackageName().equals(packageName) && (version.equals(info.getVersionName())
                    || version.equals(String.valueOf(info.getVersionCode())) || isOlder(version, info.getVersionName()))) {
                return false;
            }
        }
        return true;
    }

    /** Whether the dotted numeric version is below the other (1.2 below 1.10); false when either is not numeric. */
    private static boolean isOlder(String version, String other) {
        if (other == null) {
            return false;
        }
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        try {
            for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
                long part = i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
                long otherPart = i < otherParts.length ? Long.parseLong(otherParts[i].trim()) : 0;
                if (part != otherPart) {
                    return part < otherPart;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    public static void openApp(AppItem item) {
        Context context = AppContext.getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
        if (launch == null) {
            Log.i(TAG, "No launch intent for " + item.getPackageName());
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }

    public static void performAction(String operation, AppItem item) {
        sendAction(operation, item);
    }

    /**
     * "INSTALL" downloads the item's APK with its token and installs it; "UNINSTALL" removes the
     * package. The content agent does both and reports on the download status broadcast.
     */
    public static void sendAction(String operation, AppItem item) {
        Intent intent = new Intent("com.torlezo.android.market.broadcast");
        intent.putExtra("operation", operation);
        intent.putExtra("url", item.getDownloadUrl());
        intent.putExtra("token", item.getToken());
        intent.putExtra("fileName", item.getName() + ".apk");
        intent.putExtra("packageName", item.getPackageName());
        AppContext.getContext().sendBroadcast(intent, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION");
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
