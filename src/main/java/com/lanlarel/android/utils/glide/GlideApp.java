package com.lanlarel.android.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {

  /**
   * Returns the Glide singleton, which is built on first use.
   */
  public static Glide get(Context context) {
    return Glide.get(context);
  }
}
