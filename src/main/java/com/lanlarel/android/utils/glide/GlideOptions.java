/*
 * RequestOptions subclass whose overrides each call the parent method and cast the result to
 * GlideOptions, so fluent chains keep this type. The casts succeed while the parent returns this
 * object or a clone of it, since Object.clone keeps the runtime class. GlideRequests depends on
 * this type when it wraps plain options.
 */
package com.lanlarel.android.utils.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {

  /**
   * Glide rejects multipliers outside 0 to 1; for example, 0.5 loads a 200x100 target at 100x50.
   */
  public final GlideOptions sizeMultiplier(float sizeMultiplier) {
    return (GlideOptions)super.sizeMultiplier(sizeMultiplier);
  }

  public final GlideOptions useAnimationPool(boolean flag) {
    return (GlideOptions)super.useAnimationPool(flag);
  }

  public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideOptions)super.diskCacheStrategy(strategy);
  }

  public final GlideOptions priority(Priority priority) {
    return (GlideOptions)super.priority(priority);
  }

  public final GlideOptions placeholder(Drawable drawable) {
    return (GlideOptions)super.placeholder(drawable);
  }

  public final GlideOptions error(int resourceId) {
    return (GlideOptions)super.error(resourceId);
  }

  public final GlideOptions skipMemoryCache(boolean skip) {
    return (GlideOptions)super.skipMemoryCache(skip);
  }

  public final GlideOptions override(int width, int height) {
    return (GlideOptions)super.override(width, height);
  }

  public final GlideOptions signature(Key signature) {
    return (GlideOptions)super.signature(signature);
  }

  /**
   * The copy comes from super.clone, which keeps the runtime class and makes the cast valid;
   * changes to the copy leave the original untouched.
   */
  public final GlideOptions clone() {
    return (GlideOptions)super.clone();
  }

  public final <Y> GlideOptions set(Option<Y> option, Y value) {
    return (GlideOptions)super.set(option, value);
  }

  public final GlideOptions decode(Class<?> resourceClass) {
    return (GlideOptions)super.decode(resourceClass);
  }

  public final GlideOptions encodeFormat(Bitmap.CompressFormat compressFormat) {
    return (GlideOptions)super.encodeFormat(compressFormat);
  }

  public final GlideOptions encodeQuality(int quality) {
    return (GlideOptions)super.encodeQuality(quality);
  }

  public final GlideOptions format(DecodeFormat format) {
    return (GlideOptions)super.format(format);
  }

  public final GlideOptions downsample(DownsampleStrategy strategy) {
    return (GlideOptions)super.downsample(strategy);
  }

  public final GlideOptions optionalCenterCrop() {
    return (GlideOptions)super.optionalCenterCrop();
  }

  public final GlideOptions centerCrop() {
    return (GlideOptions)super.centerCrop();
  }

  public final GlideOptions optionalFitCenter() {
    return (GlideOptions)super.optionalFitCenter();
  }

  public final GlideOptions optionalCenterInside() {
    return (GlideOptions)super.optionalCenterInside();
  }

  public final GlideOptions transform(Transformation<Bitmap> transformation) {
    return (GlideOptions)super.transform(transformation);
  }

  /**
   * Merges the other options into this one and returns a GlideOptions even when other is a plain
   * RequestOptions, which GlideRequests.setRequestOptions needs.
   */
  public final GlideOptions apply(BaseRequestOptions<?> other) {
    return (GlideOptions)super.apply(other);
  }

  /**
   * In Glide, any later change to a locked object throws unless autoClone is on; with autoClone,
   * each change is made on a clone, so the cast still holds.
   */
  public final GlideOptions lock() {
    return (GlideOptions)super.lock();
  }

  public final GlideOptions autoClone() {
    return (GlideOptions)super.autoClone();
  }
}
