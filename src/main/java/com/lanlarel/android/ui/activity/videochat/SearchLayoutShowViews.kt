/*
 * Returns a new array of the activity's search layout, find label and filter button, read from the
 * activity at each call.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

class SearchLayoutShowViews(private val activity: VideoChatActivity) : () -> Array<View> {
    override fun invoke(): Array<View> {
        return arrayOf(
            activity.searchLayout,
            activity.tvFind,
            activity.btnFilter
        )
    }
}
