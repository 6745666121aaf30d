/*
 * Four distinct int codes, 0 to 3, compared against the helper's state; each value must stay
 * unique.
 */
package com.mivorio.dev224097.app284156;

/**
 * When an interstitial's pending action runs (InterstitialHelperBase.getState()).
 */
final class InterstitialTiming
{
  static final int BEFORE_SHOW = 0;
  static final int AFTER_SHOW = 1;
  static final int ON_RESUME = 2;
  static final int ON_STOP = 3;
}
