/*
 * Runs as an AsyncTask. doInBackground reads the bounds, picks a sample size, decodes the asset
 * and stores the drawable in ImageCache. onPostExecute then hands it to the view on the main
 * thread. ImageCache.getDrawable starts it on a cache miss.
 */
package com.mivorio.dev224097.app284156;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, scaled down towards the view's size, and caches it. The
 * view only gets it while its tag still names this path, since a recycled view may wait for
 * another photo by then.
 */
final class ThumbnailLoader extends AsyncTask<Void, Void, BitmapDrawable>
{
  private final ImageView view;
  private final String path;

  ThumbnailLoader(ImageView view, String path)
  {
    this.view = view;
    this.path = path;
  }

  @Override
  protected BitmapDrawable doInBackground(Void... params)
  {
    Context context = view.getContext();
    ViewGroup.LayoutParams size = view.getLayoutParams();
    try
    {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // The bounds-only pass returns no bitmap but fills outWidth and outHeight; each decode opens
      // the asset again, since a stream is used up.
      decode(context, options);
      // The largest power of two that keeps the bitmap at least as large as the view.
      options.inSampleSize = 1;
      // The loop compares against the layout params' width and height. E.g. a 1000 x 800 asset for
      // a 200 x 200 view: 500 x 400 and 250 x 200 both fit but 125 x 100 does not, so the sample
      // size is 4 and the bitmap 250 x 200.
      while ((options.outWidth / (options.inSampleSize * 2) >= size.width)
          && (options.outHeight / (options.inSampleSize * 2) >= size.height))
        options.inSampleSize *= 2;
      options.inJustDecodeBounds = false;
      BitmapDrawable drawable = new BitmapDrawable(context.getResources(), decode(context, options));
      ImageCache.getInstance(context).put(path, drawable);
      return drawable;
    }
    catch (IOException e)
    {
      // A failed open or read yields null, which onPostExecute ignores.
      e.printStackTrace();
      return null;
    }
  }

  private Bitmap decode(Context context, BitmapFactory.Options options) throws IOException
  {
    InputStream stream = context.getAssets().open(path);
    try
    {
      return BitmapFactory.decodeStream(stream, null, options);
    }
    finally
    {
      stream.close();
    }
  }

  @Override
  protected void onPostExecute(BitmapDrawable drawable)
  {
    if ((drawable != null) && path.equals(view.getTag()))
    {
      view.setImageDrawable(drawable);
      // Clearing the tag keeps any other loader for this path from setting the image again.
      view.setTag(null);
    }
  }
}
