package com.torlezo.android.modiverse.activities;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/**
 * Lets the framework's own WallpaperManager run: Robolectric 4.18's shadow of it names a class
 * of API 36 and cannot load on API 35.
 */
@Implements(WallpaperManager.class)
public class PlainWallpaperManagerShadow {
}
