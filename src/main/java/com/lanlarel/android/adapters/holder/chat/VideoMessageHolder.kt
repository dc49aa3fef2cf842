/*
 * Displays a chat message carrying a video attachment. The click handler is attached once, when
 * the holder is created. Each bind loads the video thumbnail into that same image view with 8 dp
 * rounded corners, using a placeholder sized from the video's width and height.
 */
package com.lanlarel.android.adapters.holder.chat

import android.view.View
import android.widget.ImageView

import com.lanlarel.android.R
import com.lanlarel.android.data.messages.VideoAttachMessageEntry
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.utils.load
import com.lanlarel.android.utils.onClickWithLock

class VideoMessageHolder(view: View) : BaseChatMessageHolder<VideoAttachMessageEntry>(view) {
    private companion object {
        private val RADIUS = Screen.dp(8)
    }

    init {
        with(itemView.findViewById<ImageView>(R.id.ivVideo)) {
            // adapterPosition is read when the click happens, so a recycled holder reports its
            // current row; with no listener set, the click is ignored.
            onClickWithLock { clickListener?.onItemClick(adapterPosition) }
        }
    }

    override fun bind(data: VideoAttachMessageEntry) {
        super.bind(data)
        with(itemView.findViewById<ImageView>(R.id.ivVideo)) {
            load(
                data.video.thumb, drawable = ViewsHelper.getMessagesPhotoAttachPlaceholder(
                    data.video.width, data.video.height, RADIUS.toFloat()
                ), rounded = RADIUS
            )
        }
    }
}
