/*
 * Shows a locked liked-me user as a blurred, rounded photo tile. Init sizes and rounds the view
 * once. Bind loads the entry's small photo through Glide as a blurred bitmap.
 */
package com.lanlarel.android.adapters.holder.liked_me

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.liked_me.LikedMeUserEntry
import com.lanlarel.android.utils.getGlideRequestManager
import com.lanlarel.android.utils.setOutline
import com.lanlarel.android.utils.glide.transformations.BlurTransformation

class LikedMeUserLockedHolder(view: View): BaseViewHolder<LikedMeUserEntry.LikedMeUserLockedEntry>(view) {
    init {
        // Size is set once per holder from the shared LikedMeSizeHelper instance, not on every
        // bind.
        LikedMeSizeHelper.INSTANCE.calculateAndSetSize(view)
        view.setOutline(12)
    }

    override fun flush() {

    }

    override fun bind(entry: LikedMeUserEntry.LikedMeUserLockedEntry) {
        itemView.apply {
            // The item view itself must be an ImageView, or the cast fails. CenterCrop runs before
            // the 32f blur, so the blur covers the cropped image. The result cross-fades in over
            // 150 ms.
            context.getGlideRequestManager()
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .load(entry.photo.smallUrl)
                .centerCrop()
                .transform(CenterCrop(), BlurTransformation(32f))
                .transition(BitmapTransitionOptions.withCrossFade(150))
                .into(this as ImageView)
        }
    }


}
