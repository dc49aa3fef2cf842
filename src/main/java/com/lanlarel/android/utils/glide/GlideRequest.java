/*
 * RequestBuilder subclass typed by TranscodeType, the resource class a load delivers. Its
 * overrides call the parent and cast the result back to GlideRequest, so option, listener,
 * transition and load calls chain without losing the type. Instances come from GlideRequests.as,
 * which passes its own Glide, manager and Context. The raw casts are unchecked and hold while the
 * parent returns this builder or a clone of it, both of this runtime class.
 */
package com.lanlarel.android.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Package-private, so builders are created only within this package, as GlideRequests.as does.
   */
  GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Glide rejects multipliers outside 0 to 1; for example, 0.5 loads a 200x100 target at 100x50.
   */
  public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
    return (GlideRequest)super.sizeMultiplier(sizeMultiplier);
  }

  public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequest)super.useAnimationPool(flag);
  }

  public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideRequest)super.diskCacheStrategy(strategy);
  }

  public GlideRequest<TranscodeType> priority(Priority priority) {
    return (GlideRequest)super.priority(priority);
  }

  public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
    return (GlideRequest)super.placeholder(drawable);
  }

  public GlideRequest<TranscodeType> error(int resourceId) {
    return (GlideRequest)super.error(resourceId);
  }

  public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
    return (GlideRequest)super.skipMemoryCache(skip);
  }

  public GlideRequest<TranscodeType> override(int width, int height) {
    return (GlideRequest)super.override(width, height);
  }

  public GlideRequest<TranscodeType> signature(Key signature) {
    return (GlideRequest)super.signature(signature);
  }

  /**
   * The type parameter Y ties the value to its Option, so a mismatched pair fails to compile.
   */
  public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y value) {
    return (GlideRequest)super.set(option, value);
  }

  public GlideRequest<TranscodeType> decode(Class<?> resourceClass) {
    return (GlideRequest)super.decode(resourceClass);
  }

  public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat compressFormat) {
    return (GlideRequest)super.encodeFormat(compressFormat);
  }

  public GlideRequest<TranscodeType> encodeQuality(int quality) {
    return (GlideRequest)super.encodeQuality(quality);
  }

  public GlideRequest<TranscodeType> format(DecodeFormat format) {
    return (GlideRequest)super.format(format);
  }

  public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
    return (GlideRequest)super.downsample(strategy);
  }

  public GlideRequest<TranscodeType> optionalCenterCrop() {
    return (GlideRequest)super.optionalCenterCrop();
  }

  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest)super.centerCrop();
  }

  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest)super.optionalFitCenter();
  }

  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest)super.optionalCenterInside();
  }

  public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
    return (GlideRequest)super.transform(transformation);
  }

  public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> other) {
    return (GlideRequest)super.apply(other);
  }

  /**
   * Transition options typed for a supertype of TranscodeType are also accepted, so one built for
   * Object fits a request of any type.
   */
  public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest)super.transition(transitionOptions);
  }

  /**
   * Adds this listener to any that are already registered instead of replacing them, unlike
   * RequestBuilder.listener.
   */
  public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
    return (GlideRequest)super.addListener(requestListener);
  }

  /**
   * Each load overload records the model to fetch; the typed overloads reach the parent's matching
   * overload, which can add options of its own for that model kind.
   */
  public GlideRequest<TranscodeType> load(Object model) {
    return (GlideRequest)super.load(model);
  }

  public GlideRequest<TranscodeType> load(String string) {
    return (GlideRequest)super.load(string);
  }

  public GlideRequest<TranscodeType> load(File file) {
    return (GlideRequest)super.load(file);
  }

  public GlideRequest<TranscodeType> load(Integer resourceId) {
    return (GlideRequest)super.load(resourceId);
  }

  /**
   * For byte arrays, Glide also turns off disk caching and memory caching unless the options
   * already set them.
   */
  public GlideRequest<TranscodeType> load(byte[] model) {
    return (GlideRequest)super.load(model);
  }

  /**
   * Returns an independent builder of the same runtime class, so one base request can be copied
   * and then varied, for example for a thumbnail.
   */
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest)super.clone();
  }
}
