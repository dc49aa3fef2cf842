/*
 * Handles each countdown tick. It stores the remaining time, shows it as MM:SS and derives the
 * elapsed seconds into timeAgo. Below MIN_CHAT_TIME it hides the keyboard once and forces the
 * controls visible; above that, it resets the timer text to white.
 */
package com.lanlarel.android.ui.activity.videochat

import com.lanlarel.android.utils.DateUtils
import com.lanlarel.android.utils.hideKeyboard
import com.lanlarel.android.utils.millisToSec

class OnTickTimer(private val activity: VideoChatActivity) : (Long) -> Unit {
    override fun invoke(timeLeft: Long) {
        activity.timeLeft = timeLeft
        activity.tvTimer.text = DateUtils.MM_SS(timeLeft)
        activity.timeAgo = (VideoChatActivity.TIME_VIDEOCHAT - timeLeft).millisToSec()

        // The isTimeAnimating check keeps the animator from restarting on every low-time tick.
        if (timeLeft < VideoChatActivity.MIN_CHAT_TIME) {
            if (!activity.isHideOnceKeyboard) {
                activity.hideKeyboard()
                activity.isHideOnceKeyboard = true
            }

            if (!activity.controlsVisibility) {
                activity.controlsVisibility = true
            }

            if (!activity.isTimeAnimating) {
                activity.timeLeftAnimator.start()
            }

        } else {
            activity.timeLeftAnimator.cancel()
            activity.tvTimer.setTextColor(0xFFFFFFFF.toInt())
        }

        activity.checkTooltipVisibility()

        // This fires only on the tick where timeAgo is exactly 11 in an invite chat, so if that
        // tick is skipped, nothing is sent.
        if (activity.timeAgo == 11L && activity.videochatType == "invite") {
            activity.sendReport(-1)
        }
    }
}
