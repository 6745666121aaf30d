/*
 * Asks the platform whether this app may set a wallpaper at all.
 */
package com.mivorio.dev224097.app284156;

import android.app.WallpaperManager;
import android.os.Build;

final class DeviceCheck
{
  /**
   * True when the device's WallpaperManager says wallpapers are unsupported or not allowed.
   */
  static boolean isWallpaperUnsupported()
  {
    WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
    // Each check runs only from the API level that added its method, 23 and 24; below 23 the
    // result is always false.
    return ((Build.VERSION.SDK_INT >= 23) && (!manager.isWallpaperSupported()))
        || ((Build.VERSION.SDK_INT >= 24) && (!manager.isSetWallpaperAllowed()));
  }
}
