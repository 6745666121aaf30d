/*
 * Holds the app-wide ad state in static fields. start() wires InterstitialHelperBase's shared
 * context, broadcast manager and receiver, then starts the network, whose callback comes later.
 * Until that callback sets ready, loadBanner only queues the asking screen. The callback then
 * loads the first interstitial and calls onDelayedAdLoad on every queued screen still alive. An
 * interstitial that actually shows marks InterstitialHelperBase as awaiting an audio item, and
 * onInterstitialDone loads the next one.
 */
package com.mivorio.dev224097.app284156;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the ad network (AdNetworkStub here): banners, the interstitial, and the audio
 * receiver that InterstitialHelperBase keeps.
 */
final class AdManager
{
  static InterstitialHelperBase interstitial;

  private static boolean ready;

  /** Screens that asked for a banner before the ad network had started. */
  private static final List<WeakReference<MivorioActivity>> waitingScreens = new ArrayList<WeakReference<MivorioActivity>>();

  static void start(Context context)
  {
    InterstitialHelperBase.appContext = context.getApplicationContext();
    InterstitialHelperBase.localBroadcastManager = LocalBroadcastManager.getInstance(context);
    InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
    InterstitialHelperBase.localBroadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
    interstitial = new AdNetworkStub.Interstitial();
    // Reset on every start(), so a second start makes banners wait again for the new callback.
    ready = false;
    AdNetworkStub.initialize(context, new Runnable()
    {
      public void run()
      {
        ready = true;
        interstitial.load();
        for (WeakReference<MivorioActivity> reference : waitingScreens)
        {
          MivorioActivity screen = reference.get();
          // A screen collected while it waited has a cleared reference and is skipped.
          if (screen != null)
            screen.onDelayedAdLoad();
        }
        waitingScreens.clear();
      }
    });
  }

  /**
   * Puts the placement's banner into layout, replacing an earlier one; before the network has
   * started, the screen's onDelayedAdLoad() asks again once it has.
   */
  static void loadBanner(Activity activity, LinearLayout layout, AdConfig.Placement placement)
  {
    if (!ready)
    {
      // The cast requires the asking activity to be a MivorioActivity.
      waitingScreens.add(new WeakReference<MivorioActivity>((MivorioActivity) activity));
      return;
    }
    layout.removeAllViews();
    layout.addView(AdNetworkStub.createBanner(activity, placement.name()));
  }

  static void showInterstitial(Activity activity, Runnable pendingAction)
  {
    // awaitingAudioItem is set only when showInterstitial reports that the ad was shown; otherwise
    // the flag keeps its earlier value.
    if (interstitial.showInterstitial(activity, pendingAction))
      InterstitialHelperBase.awaitingAudioItem = true;
  }

  static void onInterstitialDone()
  {
    interstitial.load();
  }
}
