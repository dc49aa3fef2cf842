/*
 * Touch listener that closes an open keyboard. Otherwise, during a video chat with more than
 * MIN_CHAT_TIME left, it toggles the controls' visibility.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.MotionEvent
import android.view.View
import com.lanlarel.android.utils.hideKeyboard

class RegisterClickForKeyboard(private val activity: VideoChatActivity) :
    View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (activity.isKeyboardOpen) {
            activity.hideKeyboard()
        } else if (activity.chatMode == ChatMode.VIDEOCHAT &&
            activity.timeLeft > VideoChatActivity.MIN_CHAT_TIME
        ) {
            activity.controlsVisibility = !activity.controlsVisibility
        }

        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false
    }
}
