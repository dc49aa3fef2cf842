package com.lanlarel.android.ui.controller.main.messages

import androidx.recyclerview.widget.LinearLayoutManager
import com.lanlarel.android.adapters.base.BaseAdapter
import com.lanlarel.android.data.messages.AbsMessageEntry

class ChatControllerMessagesAdapter: BaseAdapter<AbsMessageEntry>() {

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return data[position].id
    }

    /**
     * Replaces the current last item with the given messages. The list must be non-empty, because
     * last() throws on an empty list.
     */
    fun appendMessage(messages: List<AbsMessageEntry>) {
        data.removeAt(data.lastIndex)
        data.addAll(messages)
        notifyItemChanged(data.lastIndex - 1)
        notifyItemInserted(data.lastIndex)
        // Own messages always scroll. Incoming ones scroll only if the item before the new last
        // was fully visible.
        if (!messages.last().isMy && (rv.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() != data.lastIndex - 1) return
        rv.smoothScrollToPosition(data.lastIndex)
    }
}
