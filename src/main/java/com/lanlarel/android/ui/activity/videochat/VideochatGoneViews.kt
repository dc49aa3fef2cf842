/*
 * Returns the user-leave, search, partner and ban layouts as ViewGroups, read from the activity
 * each time it is invoked.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.ViewGroup

class VideochatGoneViews(private val activity: VideoChatActivity) : () -> Array<ViewGroup> {
    override fun invoke(): Array<ViewGroup> {
        return arrayOf(
            activity.userLeaveLayout,
            activity.searchLayout,
            activity.partnerLayout,
            activity.banLayout
        )
    }
}
