/*
 * Reads display facts from resources: a flag for adaptive grid columns and the display's shorter
 * side.
 */
package com.mivorio.dev224097.app284156;

import android.content.Context;
import android.util.DisplayMetrics;

final class DisplayUtils
{
  static boolean useAdaptiveColumns(Context context)
  {
    return context.getResources().getBoolean(R.bool.adaptive_columns);
  }

  /**
   * The smaller side of the display in pixels.
   */
  static int getReferenceWidth(Context context)
  {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // The minimum is the same in portrait and landscape, e.g. 1080 for a 1080 x 1920 display.
    return Math.min(metrics.widthPixels, metrics.heightPixels);
  }
}
