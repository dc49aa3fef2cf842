/*
 * Shows a photo attachment in a chat bubble. It loads the medium image uncropped, with corners
 * rounded by RADIUS, over a placeholder sized from the photo's width and height. Taps on the photo
 * go to the click listener.
 */
package com.lanlarel.android.adapters.holder.chat

import android.view.View
import android.widget.ImageView
import com.lanlarel.android.R
import com.lanlarel.android.data.messages.PhotoAttachMessageEntry
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.utils.load
import com.lanlarel.android.utils.onClickWithLock

class PhotoMessageHolder(view: View) : BaseChatMessageHolder<PhotoAttachMessageEntry>(view) {
    private companion object {
        /**
         * Converted from dp once, when the companion is first initialised.
         */
        private val RADIUS = Screen.dp(8)
    }

    override fun bind(entry: PhotoAttachMessageEntry) {
        super.bind(entry)

        itemView.findViewById<ImageView>(R.id.ivPhoto).load(
                entry.photo.mediumUrl,
                drawable = ViewsHelper.getMessagesPhotoAttachPlaceholder(entry.photo.width, entry.photo.height, RADIUS.toFloat()),
                crop = false,
                rounded = RADIUS
        )
    }

    init {
        itemView.findViewById<ImageView>(R.id.ivPhoto).onClickWithLock {
            // adapterPosition is read at tap time, so it follows moves made since bind. A null
            // clickListener ignores the tap.
            clickListener?.onItemClick(adapterPosition)
        }
    }
}
