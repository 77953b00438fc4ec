package android.app.wallpaper;

/**
 * Placeholder for an SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * method signatures. SDK 35's android-all lacks it, so WallpaperManager could not initialise under
 * Robolectric without it (Robolectric issue 11520). Test class path only.
 */
public final class WallpaperDescription {
}
