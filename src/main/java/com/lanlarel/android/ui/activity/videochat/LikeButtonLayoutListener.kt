package com.lanlarel.android.ui.activity.videochat

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import com.lanlarel.android.utils.Screen

class LikeButtonLayoutListener(
  private val likeButton: View,
  private val activity: VideoChatActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
  override fun onGlobalLayout() {
        // Waits for a nonzero measured size, then detaches, so the offset is computed once from
        // real dimensions.
        if (likeButton.measuredWidth > 0 && likeButton.measuredHeight > 0) {
            likeButton.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // Throws ClassCastException unless likeButton is an ImageButton.
            val view = likeButton as ImageButton
            // Shifts the wave view so its center lines up with the button's center
            activity.waveView.translationX = -(Screen.width() - view.x - (view.width / 2) - (activity.waveView.width / 2))
        }
    }
}
