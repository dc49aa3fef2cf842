package com.lanlarel.android.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.adapters.holder.chat.BaseChatMessageHolder
import com.lanlarel.android.data.messages.MessageBlockType

/**
 * Spaces the chat rows: a run of messages from one sender stays close together, a new run (TOP or
 * SINGLE) or any other row starts further down.
 */
class UserChatItemDecoration : RecyclerView.ItemDecoration() {

    private val blockSpace = Screen.dp(8)
    private val innerSpace = Screen.dp(2)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val holder = parent.getChildViewHolder(view)
        outRect.top = when ((holder as? BaseChatMessageHolder<*>)?.blockType) {
            MessageBlockType.MIDDLE, MessageBlockType.BOTTOM -> innerSpace
            else -> blockSpace
        }
    }
}
