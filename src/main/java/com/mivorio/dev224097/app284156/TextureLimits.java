/*
 * Shared mutable statics read by PhotoViewerFragment; both stay 0 until set.
 */
package com.mivorio.dev224097.app284156;

/**
 * The largest bitmap a hardware canvas takes, as MaxTextureSizeLinearLayout read it; 0 until known.
 */
final class TextureLimits
{
  static int maxWidth;
  static int maxHeight;
}
