package android.app.wallpaper;

/**
 * Test-host placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
 * method signatures, and the SDK 35 runtime jar lacks it, so WallpaperManager fails to load without it.
 */
public final class WallpaperDescription
{
}
