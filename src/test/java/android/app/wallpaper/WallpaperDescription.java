package android.app.wallpaper;

/**
 * Test stand-in: Robolectric 4.18.1's WallpaperManager shadow names this class of API 36 in its
 * method signatures, and android-all for SDK 35 lacks it, so WallpaperManager can't load without it.
 */
public final class WallpaperDescription {
}
