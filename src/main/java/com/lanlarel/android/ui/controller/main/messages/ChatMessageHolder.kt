package com.lanlarel.android.ui.controller.main.messages

/**
 * A message row whose media follows the list's scrolling; the chat hands each visible one the
 * scrolled distance.
 */
interface ChatMessageHolder {
    val media: Media?

    interface Media {
        fun onScroll(dy: Int)
    }
}
