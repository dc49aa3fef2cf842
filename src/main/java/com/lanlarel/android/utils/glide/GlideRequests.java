/*
 * RequestManager subclass that hands out GlideRequest builders and keeps its stored request
 * options as GlideOptions.
 */
package com.lanlarel.android.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {

  public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Builds a GlideRequest bound to this manager's Glide and Context for the requested resource
   * class.
   */
  public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
    return new GlideRequest(this.glide, this, resourceClass, this.context);
  }

  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest)super.asBitmap();
  }

  public void setRequestOptions(RequestOptions requestOptions) {
    if(requestOptions instanceof GlideOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      // A plain RequestOptions is applied onto a new GlideOptions, so the stored options keep that
      // type.
      super.setRequestOptions((new GlideOptions()).apply(requestOptions));
    }

  }
}
