/*
 * Function object that returns whatever the activity's setupAnimator produces, each time it is
 * invoked.
 */
package com.lanlarel.android.ui.activity.videochat

import android.animation.ObjectAnimator

class SetupAnimator(private val activity: VideoChatActivity) : () -> ObjectAnimator {
    override fun invoke(): ObjectAnimator {
        return activity.setupAnimator()
    }
}
