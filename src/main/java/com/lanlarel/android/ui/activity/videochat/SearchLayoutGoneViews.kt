/*
 * Builds, on each call, a fresh array of ten of the activity's views, read at call time. Unlike
 * the ban set, it includes matchAvatars, banLayout and btnLock.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

class SearchLayoutGoneViews(private val activity: VideoChatActivity) :
    () -> Array<View> {
    override fun invoke(): Array<View> =
        arrayOf(
            activity.userLeaveLayout,
            activity.partnerFaceContainer,
            activity.matchAvatars,
            activity.videochatControls,
            activity.tooltipAddTime,
            activity.partnerLayout,
            activity.banLayout,
            activity.btnReport,
            activity.btnLock,
            activity.textChatLayout
        )
}
