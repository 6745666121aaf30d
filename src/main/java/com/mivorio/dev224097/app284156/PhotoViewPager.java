/*
 * A ViewPager with a package-visible activeView field for other code to set; the two-argument
 * constructor is the one XML inflation calls.
 */
package com.mivorio.dev224097.app284156;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager.
 */
public class PhotoViewPager extends ViewPager
{
  View activeView;

  public PhotoViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
