/*
 * Names the four playback states as a nested enum.
 */
package com.mivorio.dev224097.app284156;

final class AudioPlayer
{
  enum State
  {
    Preparing, Playing, Paused, Stopped
  }
}
