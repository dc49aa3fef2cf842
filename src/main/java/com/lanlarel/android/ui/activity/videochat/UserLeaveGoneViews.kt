/*
 * Returns a new array of ten activity views, from the partner face container to the filter button,
 * read from the activity at each call.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

class UserLeaveGoneViews(private val activity: VideoChatActivity) : () -> Array<View> {
    override fun invoke(): Array<View> {
        return arrayOf(
            activity.partnerFaceContainer,
            activity.videochatControls,
            activity.tooltipAddTime,
            activity.searchLayout,
            activity.banLayout,
            activity.btnReport,
            activity.btnLock,
            activity.textChatLayout,
            activity.partnerLayout,
            activity.btnFilter
        )
    }
}
