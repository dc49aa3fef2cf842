package com.lanlarel.android.utils;

public final class ShakeDetectorHelper
{
  /**
   * Stateless singleton, built once in the static initializer.
   */
  public static final ShakeDetectorHelper INSTANCE;

  private ShakeDetectorHelper() {
  }

  static {
    ShakeDetectorHelper instance = new ShakeDetectorHelper();
    INSTANCE = instance;
  }
}
