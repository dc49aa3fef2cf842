/*
 * Waits for a layout pass in which the timer has a nonzero size, then detaches itself and lifts
 * the add-time tooltip above the timer.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View
import android.view.ViewTreeObserver

class TimerLayoutListener(
  private val timer: View,
  private val activity: VideoChatActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
  override fun onGlobalLayout() {
        if (timer.measuredWidth > 0 && timer.measuredHeight > 0) {
            // Detaching here applies the offset only once.
            timer.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // Places the tooltip above the timer
            activity.tooltipAddTime.translationY = -(activity.tvTimer.measuredHeight + VideoChatViewsCreator.dp16).toFloat()
        }
    }
}
