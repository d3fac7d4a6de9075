package com.torlezo.android.libamputils.systemutil;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.log.Logger;

/**
 * Static helpers about the system the app runs on.
 */
public final class SystemUtil {

    private static final String TAG = "SystemUtil";

    private SystemUtil() {
    }

    /**
     * Whether this is an Android Things (embedded) device, which has no regular screen UI.
     */
    public static boolean isOsAndroidThings(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_EMBEDDED);
    }

    /**
     * Sets the image file at the given path as the home screen wallpaper; false when the file
     * cannot be read or set.
     */
    public static boolean setWallpaper(Context context, String absoluteFilePath) {
        // A blank path fails early, before any stream is opened.
        if (absoluteFilePath == null || absoluteFilePath.trim().isEmpty()) {
            return false;
        }
        // try-with-resources closes the stream even when setStream throws. A missing file arrives
        // as FileNotFoundException and yields false.
        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(absoluteFilePath))) {
            WallpaperManager.getInstance(context).setStream(inputStream);
            return true;
        } catch (IOException e) {
            // Only IOException is caught; runtime exceptions from the platform reach the caller.
            Logger.error(TAG, "setWallpaper() Exception=" + e.toString());
            return false;
        }
    }
}
