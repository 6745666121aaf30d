/*
 * Maps a resource string to a caption mode and builds the shown text from a title and a caption.
 */
package com.mivorio.dev224097.app284156;

import android.content.Context;

import java.util.Locale;

/**
 * Which text a photo's caption shows, named by R.string.caption_source.
 */
enum CaptionSource
{
  TITLE, CAPTION, BOTH;

  static CaptionSource from(Context context)
  {
    // Locale.US keeps the upper-casing the same in every locale; a name that matches no constant
    // makes valueOf throw IllegalArgumentException.
    return valueOf(context.getString(R.string.caption_source).toUpperCase(Locale.US));
  }

  String text(String title, String caption)
  {
    switch (this)
    {
    case TITLE:
      return title;
    case CAPTION:
      return caption;
    default:
      return title + "\n" + caption;
    }
  }
}
