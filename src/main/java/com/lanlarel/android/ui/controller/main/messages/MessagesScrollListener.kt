/*
 * Asks the controller for more messages on scroll while none are loading and pages remain.
 */
package com.lanlarel.android.ui.controller.main.messages

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MessagesScrollListener(private val controller: ChatController, private val lm: LinearLayoutManager): RecyclerView.OnScrollListener() {

    override fun onScrolled(rv: RecyclerView, dX: Int, dY: Int) {
        rv.computeVerticalScrollOffset()
        val currentItems = lm.childCount
        val totalItems = lm.itemCount
        val scrolledItemsCount = controller.messagesAdapter.itemCount - lm.findFirstVisibleItemPosition()
        // Loads only once at least 50 items are present; for example, 60 items with 8 on screen
        // and the first visible at 5 gives 55, and 8 + 55 = 63 ≥ 60.
        if (!controller.isLoading && !controller.isLastPage && currentItems + scrolledItemsCount >= totalItems  && scrolledItemsCount >= 0 && totalItems >= 50) {
            controller.loadMessages()
        }
    }
}
