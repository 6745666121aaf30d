/*
 * Defers startActivity to an interstitial: the Runnable handed to AdManager.showInterstitial
 * starts the intent, so the screen opens whenever the ad code runs that pending action.
 */
package com.mivorio.dev224097.app284156;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen behind an interstitial: starting it is the interstitial's pending action.
 */
final class ActivityStarter
{
  static void start(final Activity activity, final Intent intent)
  {
    AdManager.showInterstitial(activity, new Runnable()
    {
      public void run()
      {
        activity.startActivity(intent);
      }
    });
  }
}
