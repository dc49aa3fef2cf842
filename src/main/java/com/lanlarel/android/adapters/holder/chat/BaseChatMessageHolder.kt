/*
 * Base for chat-bubble holders. bind copies the entry's block type and its time and ownership
 * flags into properties, shows the time label when the entry asks for it, and loads a small
 * circular avatar only when the entry makes it visible. flush hides the time label again, and bind
 * never hides it. Subclasses call super.bind first and then fill their own views.
 */
package com.lanlarel.android.adapters.holder.chat

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.messages.AbsMessageEntry
import com.lanlarel.android.data.messages.MessageBlockType
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.loadAvatarCircle
import com.lanlarel.android.utils.show
import kotlin.LazyThreadSafetyMode

@Suppress("LeakingThis")
abstract class BaseChatMessageHolder<T : AbsMessageEntry>(view: View) : BaseViewHolder<T>(view) {

    /**
     * Assigned only in bind, so reading it before the first bind throws.
     */
    lateinit var blockType: MessageBlockType
    var isTime = false
        private set
    var isMy = false
        private set

    // Height of the time label plus its bottom margin
    val tvTimeOffset by lazy(LazyThreadSafetyMode.NONE) {
        // Computed on the first read and then cached. measuredHeight is zero before layout, so
        // read this only after the item has been measured, or zero is kept for good.
        val height = itemView.findViewById<TextView>(R.id.tvTime).measuredHeight
        val params = itemView.findViewById<TextView>(R.id.tvTime).layoutParams as ViewGroup.MarginLayoutParams
        height + params.bottomMargin
    }

    private val avatar = view.findViewById<ImageView>(R.id.ivAvatar)

    override fun bind(entry: T) {
        blockType = entry.blockType
        isTime = entry.isTime
        isMy = entry.isMy

        if (entry.isTime) {
            itemView.findViewById<TextView>(R.id.tvTime).text = entry.time
            itemView.findViewById<TextView>(R.id.tvTime).show()
        }
        avatar.visibility = entry.avatarVisibility
        // A GONE or INVISIBLE avatar skips the image load.
        if (avatar.visibility == View.VISIBLE) {
            avatar.loadAvatarCircle(entry.avatars, Photo.Size.SMALL)
        }
    }

    override fun flush() {
        itemView.findViewById<TextView>(R.id.tvTime).gone()
    }
}
