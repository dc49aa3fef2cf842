/*
 * Shows a text message whose emoji are replaced using the text view's font metrics and text size.
 * It listens for the emoji-loaded notification so the view is redrawn once emoji become available.
 * The holder registers for that notification when it is built and again on each bind. The
 * registration is dropped when the holder is recycled.
 */
package com.lanlarel.android.adapters.holder.chat

import android.view.View
import android.widget.TextView
import com.lanlarel.android.R
import com.lanlarel.android.data.messages.CommonMessageEntry
import com.lanlarel.android.telegram.emoji.Emoji
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.NotificationCenter.NotificationCenterDelegate

class CommonMessageHolder(view: View) : BaseChatMessageHolder<CommonMessageEntry>(view),
                                          NotificationCenterDelegate {

    /**
     * Registers for the emoji-loaded event. onViewRecycled removes the
     * registration and bind restores it.
     */
    init {
        NotificationCenter.add(this to NotificationCenter.emojiDidLoad)
    }

    override fun bind(entry: CommonMessageEntry) {
        super.bind(entry)
        NotificationCenter.add(this to NotificationCenter.emojiDidLoad)

        itemView.findViewById<TextView>(R.id.tvText).apply {
            val messageText = entry.text
            text = Emoji.replaceEmoji(messageText, paint.fontMetricsInt, textSize.toInt(), false)
        }
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (id == NotificationCenter.emojiDidLoad) {
            // Only invalidates the view; the text set in bind is not rebuilt here.
            itemView.findViewById<TextView>(R.id.tvText).invalidate()
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        NotificationCenter.remove(this to NotificationCenter.emojiDidLoad)
    }
}
