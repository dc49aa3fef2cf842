/*
 * Returns a fresh two-view array, holding the filter button and the find text, on each call.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

class PartnerFoundGoneViews(private val activity: VideoChatActivity) :
    () -> Array<View> {
    override fun invoke(): Array<View> = arrayOf(activity.btnFilter, activity.tvFind)
}
