/*
 * Sets Glide's app-wide default request options when Glide is initialised: decoding to 32-bit
 * ARGB_8888, and writing encoded bitmaps as WEBP at quality 100.
 */
package com.lanlarel.android.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public final class LanlarelAppGlideModule extends AppGlideModule {

  public final void applyOptions(Context context, GlideBuilder builder) {
    super.applyOptions(context, builder);
    RequestOptions options = new RequestOptions();
    options.format(DecodeFormat.PREFER_ARGB_8888);
    options.encodeFormat(Bitmap.CompressFormat.WEBP);
    options.encodeQuality(100);
    builder.setDefaultRequestOptions(options);
  }
}
