/*
 * Keeps the running Application in a static field and starts ads when the process starts.
 */
package com.mivorio.dev224097.app284156;

import android.app.Application;

/**
 * The app's Application: gives static access to itself and starts the ad code.
 */
public class MivorioApplication extends Application
{
  private static MivorioApplication instance;

  public static MivorioApplication getInstance()
  {
    return instance;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // getInstance() returns null until this line has run.
    instance = this;
    AdManager.start(this);
  }
}
