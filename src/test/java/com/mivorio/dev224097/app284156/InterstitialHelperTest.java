/*
 * Tests, in Robolectric, the order in which the interstitial flow runs its pending action, shows
 * the ad and loads the next one, and how it tracks audio while an ad is up. The inner Network
 * subclass records each doShow and load call in the shared events list. AdManager.showInterstitial
 * adds the action's own entry when it runs the Runnable. Each test reads that list or the static
 * audio fields of InterstitialHelperBase after driving the flow.
 */
package com.mivorio.dev224097.app284156;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperTest
{
  /**
   * One list shared by every Network instance, so it holds the call order across show, onResumed
   * and onStopped. show() clears it at the start of each round.
   */
  private final List<String> events = new ArrayList<String>();

  /** A network whose interstitial has the given timing and shows or fails as told. */
  private final class Network extends InterstitialHelperBase
  {
    private final int state;
    private final boolean shows;

    Network(int state, boolean shows)
    {
      this.state = state;
      this.shows = shows;
      // Registering in the constructor is what makes AdManager.showInterstitial reach this
      // instance, so the newest Network built is the one used.
      AdManager.interstitial = this;
    }

    protected boolean isLoaded()
    {
      return false;
    }

    protected boolean tryShow(Activity activity)
    {
      return shows;
    }

    protected boolean isSupported(Context context)
    {
      return true;
    }

    protected int getState()
    {
      return state;
    }

    protected boolean doShow(Activity activity)
    {
      events.add("show");
      return shows;
    }

    protected void load()
    {
      events.add("load");
    }

    List<String> show()
    {
      events.clear();
      AdManager.showInterstitial(null, new Runnable()
      {
        public void run()
        {
          events.add("action");
        }
      });
      // A copy is returned, so later lifecycle calls that append to events do not change the list
      // a test already holds.
      return new ArrayList<String>(events);
    }
  }

  @Test
  public void pendingActionRunsOnceWhenTheTimingSaysThenTheNextAdLoads()
  {
    // The timing alone decides the order: BEFORE_SHOW runs the action before anything else,
    // AFTER_SHOW runs it after the show. An ON_RESUME ad that fails to show runs the action at
    // once, like AFTER_SHOW.
    assertEquals(Arrays.asList("action", "load", "show"), new Network(InterstitialTiming.BEFORE_SHOW, true).show());
    assertEquals(Arrays.asList("show", "action", "load"), new Network(InterstitialTiming.AFTER_SHOW, true).show());
    assertEquals(Arrays.asList("show", "action", "load"), new Network(InterstitialTiming.ON_RESUME, false).show());

    Network onResume = new Network(InterstitialTiming.ON_RESUME, true);
    assertEquals(Arrays.asList("show"), onResume.show());
    // With ON_RESUME, the action and the next load wait for onResumed. The expected list shows
    // onStopped then adds one more load but never a second action.
    onResume.onResumed();
    onResume.onStopped();
    assertEquals(Arrays.asList("show", "action", "load", "load"), events);

    Network onStop = new Network(InterstitialTiming.ON_STOP, true);
    assertEquals(Arrays.asList("show"), onStop.show());
    // ON_STOP mirrors ON_RESUME: the action waits for onStopped, and the later onResumed adds only
    // a load.
    onStop.onStopped();
    onStop.onResumed();
    assertEquals(Arrays.asList("show", "action", "load", "load"), events);
  }

  private static void broadcast(AudioPlayer.State state)
  {
    Intent intent = new Intent("").putExtra("", state.name());
    // The state name travels as an extra over the local broadcast manager.
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
    // Idling the main looper delivers the broadcast before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void onlyTheFirstPauseWhileAwaitingKeepsItsItem()
  {
    AudioItem earlier = new AudioItem();
    InterstitialHelperBase.lastAudioItem = earlier;
    InterstitialHelperBase.awaitingAudioItem = false;
    // AFTER_SHOW showing the ad sets awaitingAudioItem; only a Paused state clears it.
    new Network(InterstitialTiming.AFTER_SHOW, true).show();
    assertTrue(InterstitialHelperBase.awaitingAudioItem);
    broadcast(AudioPlayer.State.Playing);
    broadcast(AudioPlayer.State.Stopped);
    assertTrue(InterstitialHelperBase.awaitingAudioItem);
    assertSame(earlier, InterstitialHelperBase.lastAudioItem);

    // The first Paused after the show ends the wait and drops the stored item.
    broadcast(AudioPlayer.State.Paused);
    assertFalse(InterstitialHelperBase.awaitingAudioItem);
    assertNull(InterstitialHelperBase.lastAudioItem);

    InterstitialHelperBase.lastAudioItem = earlier;
    // Once the wait is over, a further Paused leaves whatever item is stored.
    broadcast(AudioPlayer.State.Paused);
    assertSame(earlier, InterstitialHelperBase.lastAudioItem);
  }
}
