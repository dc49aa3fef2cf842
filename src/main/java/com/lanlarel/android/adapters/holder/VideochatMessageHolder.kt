/*
 * Shows one videochat message with a round avatar and emoji-rendered text, and removes it after a
 * delay. Each bind schedules a fade 8 seconds later on the main thread; the fade lasts one second,
 * then hides the view and removes the bound message from the adapter's data. flush makes a hidden
 * view visible again for reuse.
 */
package com.lanlarel.android.adapters.holder

import android.os.Handler
import android.os.Looper
import android.view.View
import com.lanlarel.android.adapters.base.BaseAdapter
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.VideochatMessage
import com.lanlarel.android.telegram.emoji.Emoji
import com.lanlarel.android.utils.hide
import com.lanlarel.android.utils.loadCircle
import com.lanlarel.android.utils.show
import kotlinx.android.synthetic.main.item_videochat_message.*

class VideochatMessageHolder(view: View, val adapter: BaseAdapter<VideochatMessage>) : BaseViewHolder<VideochatMessage>(view) {

    private companion object

    private val handler = Handler(Looper.getMainLooper())

    // The 8-second timer starts at bind, so it runs once per bound message.

    private lateinit var item: VideochatMessage

    override fun bind(item: VideochatMessage) {
        this.item = item
        // Cancels the timer of a previously bound message so a reused holder does not fade the new
        // one early.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ animateAndRemove() }, 8000)

        ivAvatar.loadCircle(item.avatar)
        tvMessage.apply {
            // Emoji are sized from the text view's font metrics and text size.
            text = Emoji.replaceEmoji(
                item.message,
                paint.fontMetricsInt,
                textSize.toInt(),
                false
            )
        }
    }

    override fun flush() {
        itemView.show()
    }

    fun animateAndRemove() {
        // During the fade the holder is marked not recyclable; at the end it is hidden, its alpha
        // is restored to 1 for reuse, and the bound message is removed from the adapter if it is
        // still in its data.
        itemView.animate()
            .setDuration(1000)
            .alpha(0f)
            .withStartAction { setIsRecyclable(false) }
            .withEndAction {
                setIsRecyclable(true)
                itemView.hide()
                itemView.alpha = 1f
                // Matches by equality with the item bound when the fade ends; if no element
                // matches, nothing is removed.
                adapter.data
                    .firstOrNull { it == item }
                    ?.let { adapter -= it }
            }
            .start()
    }
}
