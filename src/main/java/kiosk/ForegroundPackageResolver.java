package kiosk;

import android.app.WallpaperManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import app.kiosk2.KioskUtils;
import appcontext.AppContext;

/**
 * Answers the kiosk home about the app in the foreground and the wallpaper behind the tiles.
 */
public abstract class ForegroundPackageResolver {

    /** The package of the last activity brought to the foreground in the past minute, or null. */
    public static String getForegroundPackage(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        // Only the last 60 s (60000 ms) of usage events are read. With no foreground move in that
        // window, the result is null even if an app is open.
        UsageEvents events = usm.queryEvents(now - 60000L, now);
        String packageName = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // The last matching event read is the one kept.
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }

    public static boolean isKioskForeground() {
        Context context = AppContext.getContext();
        String kioskApp = KioskUtils.getKioskModeApp(context);
        // kioskApp is the receiver of equals, so a null foreground package gives false rather than
        // throwing.
        return kioskApp != null && kioskApp.equals(getForegroundPackage(context));
    }

    public static boolean isWallpaperEnabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppContext.getContext());
        return wallpaperManager.isWallpaperSupported() && wallpaperManager.isSetWallpaperAllowed();
    }
}
