/*
 * Returns the report and lock buttons, wave view, video chat controls, add-time tooltip and text
 * chat layout, read from the activity at each call.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

class VideochatShowViews(private val activity: VideoChatActivity) : () -> Array<View> {
    override fun invoke(): Array<View> {
        return arrayOf(
            activity.btnReport,
            activity.btnLock,
            activity.waveView,
            activity.videochatControls,
            activity.tooltipAddTime,
            activity.textChatLayout
        )
    }

}
