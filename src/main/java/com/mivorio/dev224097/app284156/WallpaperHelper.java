/*
 * Answers by asking the package manager whether any activity handles an intent, and opens a
 * chooser for ACTION_SET_WALLPAPER.
 */
package com.mivorio.dev224097.app284156;

import android.app.Activity;
import android.content.Intent;

/**
 * Which apps can take a photo as wallpaper.
 */
final class WallpaperHelper
{
  private static boolean resolves(Intent intent)
  {
    // An empty list of matching activities gives false.
    return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
  }

  static boolean supportsAttachData()
  {
    return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
  }

  static boolean hasCustomHandler()
  {
    return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
  }

  static void openCustomHandler(Activity activity)
  {
    // The chooser, with the app's title, lets the user pick among several wallpaper apps.
    activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
  }
}
