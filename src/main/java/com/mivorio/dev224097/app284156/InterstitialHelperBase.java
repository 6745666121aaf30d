/*
 * Base class for interstitial ad helpers: subclasses supply loading, showing and a timing state,
 * and this class decides when the caller's pending action runs relative to the ad.
 * showInterstitial stores the action and runs it before showing for BEFORE_SHOW. It runs the
 * action after showing when the ad was not shown or the state is AFTER_SHOW, while onResumed and
 * onStopped run it for the ON_RESUME and ON_STOP timings.
 */
package com.mivorio.dev224097.app284156;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase
{
  static Context appContext;
  static AudioItem lastAudioItem;
  static LocalBroadcastManager localBroadcastManager;
  static boolean awaitingAudioItem;
  static AudioServiceReceiver audioReceiver;
  boolean isEnabled = true;
  private Runnable pendingAction;

  /**
   * Runs the stored action at most once and clears it afterwards, so a later callback in the same
   * cycle doesn't repeat it.
   */
  private void runPendingAction()
  {
    if (this.pendingAction != null)
    {
      this.pendingAction.run();
      this.pendingAction = null;
    }
  }

  protected abstract boolean isLoaded();

  protected abstract boolean tryShow(Activity activity);

  public final boolean showInterstitial(Activity activity, Runnable pendingAction)
  {
    this.pendingAction = pendingAction;
    if (InterstitialTiming.BEFORE_SHOW == getState())
    {
      runPendingAction();
      AdManager.onInterstitialDone();
    }
    boolean shown = this.doShow(activity);
    // A failed show still runs the action, so the caller's flow goes on without an ad.
    if ((!shown) || (InterstitialTiming.AFTER_SHOW == getState()))
    {
      runPendingAction();
      AdManager.onInterstitialDone();
    }
    return shown;
  }

  protected abstract boolean isSupported(Context context);

  protected abstract int getState();

  protected abstract boolean doShow(Activity activity);

  protected abstract void load();

  protected void onShown(Activity activity)
  {
  }

  protected final void onResumed()
  {
    // ON_STOP actions also run here if onStopped has not already used them; after clearing,
    // runPendingAction does nothing.
    if ((getState() == InterstitialTiming.ON_RESUME) || (getState() == InterstitialTiming.ON_STOP))
      runPendingAction();
    AdManager.onInterstitialDone();
  }

  protected final void onStopped()
  {
    if (getState() == InterstitialTiming.ON_STOP)
      runPendingAction();
    AdManager.onInterstitialDone();
  }

  /**
   * Only while awaitingAudioItem is set does a Paused broadcast store its parcelable item in
   * lastAudioItem. The flag is then cleared, so only the first such item is kept.
   */
  public static class AudioServiceReceiver extends BroadcastReceiver
  {
    public void onReceive(Context context, Intent intent)
    {
      if ((intent != null) && ("".equals(intent.getAction())))
      {
        AudioPlayer.State state = AudioPlayer.State.valueOf(intent.getStringExtra(""));
        switch (state)
        {
        case Preparing:
        case Stopped:
        case Playing:
          break;
        case Paused:
          if (InterstitialHelperBase.awaitingAudioItem)
          {
            lastAudioItem = intent.getParcelableExtra("");
            awaitingAudioItem = false;
            return;
          }
          break;
        default:
          return;
        }
      }
    }
  }

}
