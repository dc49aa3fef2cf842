/*
 * Returns the activity's text chat layout and masks button, reached through the observer, for
 * KeyboardObserver to shift.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

class KeyboardAnchorViews(private val observer: KeyboardObserver) :
    () -> Array<View> {
    override fun invoke(): Array<View> =
        arrayOf(observer.activity.textChatLayout, observer.activity.btnMasks)
}
