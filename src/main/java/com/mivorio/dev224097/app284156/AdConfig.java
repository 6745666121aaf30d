/*
 * Lists banner placements; loadBanner sends a placement's name() to the network, so renaming a
 * constant changes what is requested.
 */
package com.mivorio.dev224097.app284156;

final class AdConfig
{
  enum Placement
  {
    CONTENT
  }
}
