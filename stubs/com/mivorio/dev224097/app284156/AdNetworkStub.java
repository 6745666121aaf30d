/*
 * STAND-IN for the ad network, which is not part of this project and is not rebuilt here. It
 * starts asynchronously (on the next turn of the main looper), its banner is a plain view with the
 * word "Ad", and its interstitial never has an ad to show, so every pending action runs at once.
 */
package com.mivorio.dev224097.app284156;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class AdNetworkStub
{
  static void initialize(Context context, Runnable onReady)
  {
    new Handler(Looper.getMainLooper()).post(onReady);
  }

  static View createBanner(Context context, String placement)
  {
    TextView banner = new TextView(context);
    banner.setText("Ad");
    banner.setContentDescription(placement);
    banner.setGravity(Gravity.CENTER);
    banner.setTextColor(Color.BLACK);
    banner.setBackgroundColor(0xFFFFD54F);
    banner.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics()));
    return banner;
  }

  static final class Interstitial extends InterstitialHelperBase
  {
    @Override
    protected boolean isLoaded()
    {
      return false;
    }

    @Override
    protected boolean tryShow(Activity activity)
    {
      return false;
    }

    @Override
    protected boolean isSupported(Context context)
    {
      return true;
    }

    @Override
    protected int getState()
    {
      return InterstitialTiming.AFTER_SHOW;
    }

    @Override
    protected boolean doShow(Activity activity)
    {
      return false;
    }

    @Override
    protected void load()
    {
    }
  }
}
