/*
 * Moves video chat views in response to keyboard height changes. A positive height marks the
 * keyboard open and lifts the controls, tooltip and anchor views. A height of zero or less resets
 * them, hides the system UI and clears focus. Both branches write isKeyboardOpen, which the
 * activity's touch handling reads.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.Gravity
import android.view.View
import com.lanlarel.android.utils.KeyboardHeightObserver
import com.lanlarel.android.utils.Screen
import kotlin.LazyThreadSafetyMode

class KeyboardObserver(val activity: VideoChatActivity) : KeyboardHeightObserver {

    /**
     * The array is built once, on first use, without synchronisation, so only one thread should
     * call this observer.
     */
    private val keyboardAnchorViews: Array<View> by lazy(
        LazyThreadSafetyMode.NONE,
        KeyboardAnchorViews(this)
    )

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        if (height > 0) {
            activity.isKeyboardOpen = true

            activity.videochatControls.translationY =
                -(Screen.height / 2).toFloat() + VideoChatActivity.CONTROLS_TOP_MARGIN

            activity.tooltipAddTime.translationY =
                -((Screen.height / 2).toFloat() - activity.tooltipAddTime.measuredHeight / 2 - Screen.dp(
                    64
                ))
            activity.tooltipAddTime.setGravity(Gravity.BOTTOM)

            // Each anchor view moves up by exactly the keyboard height; for example, a height of
            // 800 gives a translationY of -800.
            keyboardAnchorViews.forEach { it.translationY = (-height).toFloat() }
        } else {
            activity.isKeyboardOpen = false

            activity.videochatControls.translationY = 0f

            activity.tooltipAddTime.translationY =
                -(activity.tvTimer.measuredHeight + VideoChatActivity.TOOLTIP_MARGIN).toFloat()
            activity.tooltipAddTime.setGravity(Gravity.TOP)

            keyboardAnchorViews.forEach { it.translationY = 0f }

            activity.hideSystemUI()
            activity.currentFocus?.clearFocus()
        }
    }
}
