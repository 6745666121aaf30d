/*
 * A Parcelable with no state of its own: it writes nothing to the parcel and reports 0, meaning it
 * holds no file descriptors.
 */
package com.mivorio.dev224097.app284156;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item that a Paused broadcast carries.
 */
class AudioItem implements Parcelable
{
  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
  }
}
