/*
 * Builds, on each call, a fresh array of nine of the activity's views. It reads them from the
 * activity's fields at call time, so those fields must already be set.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

class BanGoneViews(private val activity: VideoChatActivity) :
    () -> Array<View> {
    override fun invoke(): Array<View> =
        arrayOf(
            activity.btnFilter,
            activity.userLeaveLayout,
            activity.partnerFaceContainer,
            activity.videochatControls,
            activity.tooltipAddTime,
            activity.tvFind,
            activity.partnerLayout,
            activity.btnReport,
            activity.textChatLayout
        )
}
