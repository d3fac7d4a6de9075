/*
 * Converts dp values to pixels using the display density. It also reads the default display size,
 * either from an Activity or directly from a WindowManager, and returns a zero Point when either
 * is null.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Utils to work with android.view.Display
 */
public abstract class DisplayUtils {
    public static int dpToPx(Context context, int offsetInDp) {
        float density = DisplayUtils.getDensity(context);
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 is 26.25
        // + 0.5 = 26.75, which casts to 26. A null context yields -10 + 0.5, which casts to -9.
        return (int) (offsetInDp * density + 0.5F);
    }

    public static float getDensity(Context context) {
        // -1 marks a missing Context rather than a real density.
        return context != null ? context.getResources().getDisplayMetrics().density : -1.0F;
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        if (activity != null) {
            WindowManager wm = activity.getWindowManager();
            size = getDisplaySize(wm);
        }
        return size;
    }

    public static Point getDisplaySize(WindowManager windowManager) {
        Point size = new Point();
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            display.getSize(size);
        }
        return size;
    }
}
