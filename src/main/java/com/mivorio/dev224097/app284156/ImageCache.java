/*
 * Wraps an LruCache as a lazily created singleton; a miss starts the caller's ThumbnailLoader,
 * which decodes off the main thread and puts its result back here.
 */
package com.mivorio.dev224097.app284156;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded thumbnails, keyed by asset path and holding an eighth of the
 * app's memory class.
 */
final class ImageCache
{
  private static ImageCache instance;

  private final LruCache<String, BitmapDrawable> drawables;

  private ImageCache(Context context)
  {
    int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    // The capacity is in bytes, e.g. a 64 MB memory class gives 64 * 1024 * 1024 / 8 = 8,388,608.
    drawables = new LruCache<String, BitmapDrawable>(memoryClass * 1024 * 1024 / 8)
    {
      @Override
      protected int sizeOf(String path, BitmapDrawable drawable)
      {
        // Weighs each entry by its bitmap's byte count, so the limit counts bytes rather than
        // entries.
        return drawable.getBitmap().getByteCount();
      }
    };
  }

  static synchronized ImageCache getInstance(Context context)
  {
    // The application context keeps the singleton from holding on to an activity.
    if (instance == null)
      instance = new ImageCache(context.getApplicationContext());
    return instance;
  }

  /**
   * The cached drawable for path; null when there is none yet, and then loader is started.
   */
  BitmapDrawable getDrawable(String path, ThumbnailLoader loader)
  {
    BitmapDrawable drawable = drawables.get(path);
    if (drawable == null)
      loader.execute();
    return drawable;
  }

  void put(String path, BitmapDrawable drawable)
  {
    drawables.put(path, drawable);
  }
}
