package com.lanlarel.android.ui.activity.videochat

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import com.lanlarel.android.utils.Screen

class VideoChatViewsCreatorSpecialInlinedApplyLambda6(
  private val view_: View,
  private val activity: VideoChatActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
  override fun onGlobalLayout() {
        // Waits for a nonzero measured size, then detaches, so the offset is computed once from
        // real dimensions.
        if (view_.measuredWidth > 0 && view_.measuredHeight > 0) {
            view_.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // Throws ClassCastException unless view_ is an ImageButton.
            val view = view_ as ImageButton
            // Shifts the wave view so its center lines up with the button's center
            activity.waveView.translationX = -(Screen.width() - view.x - (view.width / 2) - (activity.waveView.width / 2))
        }
    }
}
