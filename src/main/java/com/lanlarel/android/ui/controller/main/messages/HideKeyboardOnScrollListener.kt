/*
 * Hides the keyboard when the user starts dragging the message list.
 */
package com.lanlarel.android.ui.controller.main.messages

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.utils.hideKeyboard

class HideKeyboardOnScrollListener(private val controller: ChatController, private val lm: LinearLayoutManager): RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        // Only the start of a drag reacts; settling after a fling and returning to idle do not.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            controller.hideKeyboard()
        }
    }
}
