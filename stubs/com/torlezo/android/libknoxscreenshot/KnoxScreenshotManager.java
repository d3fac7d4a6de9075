/*
 * Stand-in for the screenshot library of the vendor device SDK (Samsung Knox), which is served by
 * no registry: the members that SafeCommandHelper calls. A plain device has no vendor service
 * behind it, so the capture is refused with the SecurityException that the SDK throws to a caller
 * that may not use it.
 */
package com.torlezo.android.libknoxscreenshot;

import android.content.Context;
import android.graphics.Bitmap;

public class KnoxScreenshotManager {

    private KnoxScreenshotManager() {
    }

    public static KnoxScreenshotManager getInstance(Context context) {
        return new KnoxScreenshotManager();
    }

    public Bitmap takeScreenShot(boolean includeStatusBar) {
        throw new SecurityException("KnoxScreenshotManager: no vendor device service on this device");
    }
}
