/*
 * Records, on its first hardware-accelerated draw, the canvas's maximum bitmap width and height
 * into TextureLimits. LinearLayout skips onDraw by default, so the constructors enable drawing.
 */
package com.mivorio.dev224097.app284156;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout
{
  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setWillNotDraw(false);
  }

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setWillNotDraw(false);
  }

  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if ((Build.VERSION.SDK_INT >= 14) && (canvas.isHardwareAccelerated()))
    {
      TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
      TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
    }
    // Drawing is turned off even after a software draw or one below API 14, so the limits are
    // recorded only if the first draw is hardware accelerated.
    setWillNotDraw(true);
  }
}
